// Stand-in for the wearable support library's GridViewPager: shows the adapter's page (row, column), pages on a swipe and tells its listener.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {

        void onPageScrolled(int row, int column, float rowOffset, float columnOffset,
                            int rowOffsetPixels, int columnOffsetPixels);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }

    private GridPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int row = 0;
    private int column = 0;

    private final GestureDetector gestures;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings change pages here, one step at a time; the library's pager also
                // follows slow drags with the finger.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    setCurrentItem(row, column + (velocityX < 0 ? 1 : -1));
                } else {
                    setCurrentItem(row + (velocityY < 0 ? 1 : -1), 0);
                }
                return true;
            }
        });
    }

    public void setAdapter(GridPagerAdapter adapter) {
        this.adapter = adapter;
        row = 0;
        column = 0;
        if (adapter.getRowCount() > 0 && adapter.getColumnCount(0) > 0) {
            adapter.showPage(this, 0, 0);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int newRow, int newColumn) {
        if (adapter == null || newRow < 0 || newRow >= adapter.getRowCount()
                || newColumn < 0 || newColumn >= adapter.getColumnCount(newRow)
                || (newRow == row && newColumn == column)) {
            return;
        }
        row = newRow;
        column = newColumn;
        if (listener != null) {
            // The page switches at once and reports zero offsets between SETTLING and IDLE,
            // whereas the library's pager scrolls smoothly, reports fractional offsets and reports
            // DRAGGING while the user drags.
            listener.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
        }
        adapter.showPage(this, row, column);
        if (listener != null) {
            listener.onPageScrolled(row, column, 0f, 0f, 0, 0);
            listener.onPageSelected(row, column);
            listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        return super.dispatchTouchEvent(event) || handled;
    }
}
