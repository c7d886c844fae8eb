// Stand-in for AndroidX AppCompat's AppCompatActivity: a framework Activity whose support action bar is the window's own.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    // The framework action bar of this window, or null when the theme has none.
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
