// Stand-in for the wearable support library's GridPagerAdapter: the rows and columns of pages a GridViewPager shows.
package android.support.wearable.view;

import android.view.ViewGroup;

public abstract class GridPagerAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /**
     * The library's adapter has instantiateItem, destroyItem and isViewFromObject in place of this
     * showPage hook.
     */
    abstract void showPage(ViewGroup container, int row, int column);
}
