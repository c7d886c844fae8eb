// Stand-in for AndroidX RecyclerView: shows every item of its Adapter in a scrolling row, column or grid (no recycling).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int NO_POSITION = -1;

    private LayoutManager layout;
    private Adapter adapter;
    private LinearLayout content;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        // Makes the attached RecyclerView rebind every row on the main thread's next pass, as the
        // library does in its next layout, so what the caller sets just after this call is seen.
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.post(recyclerView::dataChanged);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    // Orientation and span are read by RecyclerView itself.
    public abstract static class LayoutManager {
        int orientation = LinearLayout.VERTICAL;
        int spanCount = 1;
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Every row has the same size here, so this changes nothing.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        removeAllViews();
        boolean horizontal = layout.orientation == LinearLayout.HORIZONTAL;
        FrameLayout scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        content = new LinearLayout(getContext());
        content.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(content, horizontal ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeRows();
    }

    // A new adapter replaces all rows.
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        holders.clear();
        placeRows();
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        dataChanged();
    }

    @SuppressWarnings("unchecked")
    private void dataChanged() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count != holders.size()) {
            while (holders.size() > count) {
                holders.remove(holders.size() - 1);
            }
            while (holders.size() < count) {
                holders.add(adapter.onCreateViewHolder(this, 0));
            }
            placeRows();
        }
        for (int i = 0; i < count; i++) {
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    // Puts the row views in the scroll container: in one line, or spanCount to a line for a grid,
    // where each row gets an equal share of the line.
    private void placeRows() {
        if (content == null) {
            return;
        }
        content.removeAllViews();
        boolean horizontal = layout.orientation == LinearLayout.HORIZONTAL;
        int span = layout.spanCount;
        LinearLayout line = null;
        for (int i = 0; i < holders.size(); i++) {
            View item = holders.get(i).itemView;
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            ViewGroup.LayoutParams p = item.getLayoutParams();
            LinearLayout.LayoutParams lp = p instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) p)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (span <= 1) {
                content.addView(item, lp);
                continue;
            }
            if (i % span == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                line.setWeightSum(span);
                content.addView(line, horizontal ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                        : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (horizontal) {
                lp.height = 0;
            } else {
                lp.width = 0;
            }
            lp.weight = 1;
            line.addView(item, lp);
        }
    }

    // x and y are in this view's coordinates, as in the MotionEvents it receives. Gives the row
    // view drawn at that point, taking scrolling into account, or null.
    public View findChildViewUnder(float x, float y) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            View item = holders.get(i).itemView;
            float left = 0, top = 0;
            View v = item;
            while (v != this) {
                View parent = (View) v.getParent();
                left += v.getLeft() + v.getTranslationX() - parent.getScrollX();
                top += v.getTop() + v.getTranslationY() - parent.getScrollY();
                v = parent;
            }
            if (x >= left && x < left + item.getWidth() && y >= top && y < top + item.getHeight()) {
                return item;
            }
        }
        return null;
    }

    // The adapter position of a row view, or NO_POSITION.
    public int getChildAdapterPosition(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return NO_POSITION;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    // Each touch goes first to the item touch listeners, before the rows get it.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
