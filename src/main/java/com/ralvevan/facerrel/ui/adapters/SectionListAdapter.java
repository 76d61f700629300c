/*
 * Binds store sections into list rows using two row kinds: SuperHeroSection items get the super
 * hero layout, and all others get the layout passed in. getView inflates a row only when none is
 * recycled, then bindSectionView fills whichever parts the row holds. Those parts are either a
 * super hero slider with a rate prompt, or a hero image and a collection list whose pager adapter
 * is cached in the row's tag and reused. The section's "visual" value decides which parts show,
 * and its collection supplies titles, art and watchfaces.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.store.CollectionInfo;
import com.ralvevan.facerrel.lib.model.store.StoreSection;
import com.ralvevan.facerrel.model.store.SuperHeroSection;
import com.ralvevan.facerrel.ui.views.RateFacerView;
import com.ralvevan.facerrel.ui.views.SuperHeroSliderLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SectionListAdapter extends ArrayAdapter<StoreSection> {
    private static final String logTag = SectionListAdapter.class.getSimpleName();
    private final int layoutResId;

    public SectionListAdapter(Context context, int layoutResourceId,
            List<StoreSection> objects) {
        super(context, layoutResourceId, objects);
        Log.d("sectionListAdapter", "Setting sectionList.. Size: " + objects.size());
        layoutResId = layoutResourceId;
    }

    /**
     * getItemViewType must return values in 0..1 to match this count, so the list view only hands
     * back a recycled row with the same layout.
     */
    @Override
    public int getViewTypeCount(){
        return 2;
    }

    @Override
    public int getItemViewType(int position){
        final StoreSection item = getItem(position);
        if(item !=null && item instanceof SuperHeroSection){
            return 0;
        }
        else{
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation casts the context to an Activity; if no row is recycled and the context is
        // null, convertView stays null and bindSectionView returns null.
        if(convertView == null) {

            final Activity activity = (Activity) getContext();
            if(activity != null) {
                final LayoutInflater inflater = activity.getLayoutInflater();
                if (getItemViewType(position) == 0) {
                    final StoreSection item = getItem(position);
                    if (item != null && item instanceof SuperHeroSection) {
                        convertView = inflater.inflate(R.layout.super_hero_store_item, null, false);
                    }
                } else {
                    convertView = inflater.inflate(layoutResId, null, false);
                }
            }
        }
        // A position past the end binds a null section, which bindSectionView logs before
        // returning the row unbound.
        final StoreSection platformSection = (this.getCount() > position ? this.getItem(position) : null);
        return this.bindSectionView(convertView, platformSection);
    }
    public View bindSectionView(View convertView, final StoreSection platformSection) {
        View v = null;
        if(convertView != null) {
            v = convertView;
            if(platformSection == null) {
                Log.w(getClass().getSimpleName(), "Encountered a null entry in StoreSection list while attempting to initialize view; aborting, copyToDraft entries may appear.");
            } else {
                //Gather section data for bind:
                final Context context = getContext();
                if(context != null) {

                    final CollectionInfo section = platformSection.getCollection();
                    final SuperHeroSliderLayout superHeroSliderLayout = (SuperHeroSliderLayout) v.findViewById(R.id.super_hero_slider);
                    // A row that contains the slider is a super hero row; any other row goes
                    // straight to the hero image and list parts.
                    if(superHeroSliderLayout!=null){

                        // The slider is filled only when the visual is "superhero" and the item
                        // really is a SuperHeroSection, since the cast depends on it.
                        if("superhero".equals(platformSection.getVisual()) && platformSection instanceof SuperHeroSection){
                            superHeroSliderLayout.setSuperHeroSection((SuperHeroSection)platformSection);
                        }

                        final RateFacerView rateFacerView = (RateFacerView) v.findViewById(R.id.rate_facer_view);
                        if(rateFacerView!=null){
                            rateFacerView.checkIfRateDue();
                        }
                    }else {
                        final ImageView heroImage = (ImageView) v.findViewById(R.id.hero_image);
                        if (heroImage != null) {
                            // For the "hero" visual, the art is loaded through Picasso when
                            // present and a tap opens the collection; a null collection gives a
                            // listener that ignores taps.
                            if ("hero".equals(platformSection.getVisual())) {
                                if (section != null && section.getHeroArt() != null) {
                                    Picasso.with(getContext()).load(section.getHeroArt().getURI()).into(heroImage);
                                }
                                heroImage.setOnClickListener(new CollectionButtonListener(this, context, section));
                                heroImage.setVisibility(View.VISIBLE);
                            } else {
                                heroImage.setVisibility(View.GONE);
                            }
                        }
                        final View sectionLayout = v.findViewById(R.id.collection_list_layout);
                        if (sectionLayout != null) {
                            // The list part shows only for the "list" visual with a collection;
                            // otherwise it is hidden so a recycled row does not keep the old
                            // section's content.
                            if ("list".equals(platformSection.getVisual()) && section != null) {
                                final TextView title = (TextView) v.findViewById(R.id.title_view);
                                if (title != null) {
                                    title.setText(section.getTitle());
                                }
                                final TextView desc = (TextView) v.findViewById(R.id.desc_view);
                                if (desc != null) {
                                    desc.setText(section.getDescription());
                                }
                                final Button b = (Button) v.findViewById(R.id.more_button);
                                if (b != null) {
                                    // The community section's more button opens the community
                                    // collection list instead of a single collection's products.
                                    if("CommunityStoreSection".equals(platformSection.getId())){
                                        b.setOnClickListener(new CommunityButtonListener(this, context));
                                    }else {
                                        b.setOnClickListener(new CollectionButtonListener(this, context, section));
                                    }
                                }
                                // The tag holds the pager adapter made on this row's first bind.
                                // On a recycled row it is emptied and refilled with this section's
                                // watchfaces, and the pager jumps to page 0 without animation so
                                // the previous section's pages and scroll position don't show.
                                final Object tag = v.getTag();
                                final ViewPager pager = (ViewPager) v.findViewById(R.id.section_viewpager);
                                if (tag != null && tag instanceof StoreSectionPagerAdapter) {
                                    final StoreSectionPagerAdapter pagerAdapter = (StoreSectionPagerAdapter) tag;
                                    pagerAdapter.clearSections();
                                    pagerAdapter.updateSections(section.getItems());
                                    pagerAdapter.notifyDataSetChanged();
                                    pager.setCurrentItem(0, false);
                                } else if (pager != null) {
                                    // On the first bind of a row, a new adapter is attached and
                                    // stored as the tag for later reuse.
                                    final StoreSectionPagerAdapter pagerAdapter = new StoreSectionPagerAdapter(section.getItems());
                                    pager.setAdapter(pagerAdapter);
                                    v.setTag(pagerAdapter);
                                }
                                sectionLayout.setVisibility(View.VISIBLE);
                            } else {
                                sectionLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
        return v;
    }
}
