// Stand-in for AndroidX DrawerLayout: a FrameLayout whose left/right gravity children are drawers, hidden until opened.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    private final List<DrawerListener> listeners = new ArrayList<>();

    /**
     * This stub has only open and close callbacks, unlike the library listener, which also has
     * slide and state-change callbacks.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    // Drawers start closed.
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerSide(sideOf(((LayoutParams) child.getLayoutParams()).gravity))) {
            child.setVisibility(GONE);
        }
    }

    /**
     * A gravity with no matching drawer makes this stub return quietly, unlike DrawerLayout, which
     * throws IllegalArgumentException. The drawer appears at once, with no slide.
     */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || drawer.getVisibility() == VISIBLE) {
            return;
        }
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || drawer.getVisibility() != VISIBLE) {
            return;
        }
        drawer.setVisibility(GONE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerClosed(drawer);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    // START and LEFT (or END and RIGHT) name the same side in a left-to-right layout.
    private View findDrawer(int gravity) {
        int side = sideOf(gravity);
        if (!isDrawerSide(side)) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side == sideOf(((LayoutParams) child.getLayoutParams()).gravity)) {
                return child;
            }
        }
        return null;
    }

    private static boolean isDrawerSide(int side) {
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private int sideOf(int gravity) {
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
