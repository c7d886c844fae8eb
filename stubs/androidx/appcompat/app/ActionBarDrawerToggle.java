// Stand-in for AndroidX AppCompat's ActionBarDrawerToggle: opens and closes a DrawerLayout's start drawer from the home item.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private boolean indicatorEnabled = true;

    // The two string ids describe the open and closed states; this stand-in shows no such text.
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
                                 int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        indicatorEnabled = enable;
    }

    // Shows the home button on the action bar, if the window has one, while the indicator is enabled.
    public void syncState() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(indicatorEnabled);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    // Only the home item, with the indicator enabled, is handled: it toggles the start drawer.
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home || !indicatorEnabled) {
            return false;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }
}
