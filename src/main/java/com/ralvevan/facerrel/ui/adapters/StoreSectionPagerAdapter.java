/*
 * Pages a section's watchfaces for a ViewPager, grouping them through WatchfacePage.paginate with
 * 4 and showing each group in a freshly inflated StoreSectionView. Each page's view is also its
 * key object, which matches the identity check in isViewFromObject and the removal in destroyItem.
 * updateSections appends to the current pages, so callers clear first, as SectionListAdapter does.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.ui.views.StoreSectionView;

import java.util.ArrayList;
import java.util.List;

public class StoreSectionPagerAdapter extends PagerAdapter {
    private static final String logTag = StoreSectionPagerAdapter.class.getSimpleName();
    private final List<WatchfacePage> sections = new ArrayList<>();

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        return createSectionView(container, position);
    }

    public StoreSectionPagerAdapter(final List<? extends Watchface2> watchfaces) {
        super();
        this.addSections(watchfaces);
    }

    private void addSections(final List<? extends Watchface2> watchfaces){
        this.sections.addAll(WatchfacePage.paginate(watchfaces, 4));
    }

    public void clearSections(){
        this.sections.clear();
    }

    public void updateSections(final List<? extends Watchface2> watchfaces){
        this.addSections(watchfaces);
    }

    @Override
    public int getCount() {
        return(this.sections.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 80% of the pager width, leaving part of the next page visible.
        return 0.8f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so a cleared and
        // refilled adapter shows the new watchfaces.
        return POSITION_NONE;
    }
    public View createSectionView(final ViewGroup parent, final int position) {
        StoreSectionView sectionView = null;
        if(sectionView == null){
            sectionView = (StoreSectionView)((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_section_view, null);
        }
        parent.addView(sectionView, 0);
        sectionView.setWatchfaces(this.sections.get(position).getItems());
        sectionView.refresh();
        sectionView.setPosition(position);
        return sectionView;
    }
}
