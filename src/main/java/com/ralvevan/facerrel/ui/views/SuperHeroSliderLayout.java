/*
 * Pages through hero images, one per collection of a SuperHeroSection. Tapping an image hands its
 * collection to a CollectionButtonListener. setSuperHeroSection copies the collections into a list
 * and installs a new inner adapter. That adapter builds each page from the list when the pager
 * asks for it and removes the page when the pager drops it.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.store.CollectionInfo;
import com.ralvevan.facerrel.model.store.SuperHeroSection;
import com.ralvevan.facerrel.ui.adapters.CollectionButtonListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The slider at the top of the store: one hero image per collection of the superhero section;
 * a tap opens that collection.
 */
public class SuperHeroSliderLayout extends ViewPager {

    /**
     * Shared with the inner adapter, which reads its size and entries. It is refilled only in
     * setSuperHeroSection, just before a new adapter is set.
     */
    private final List<CollectionInfo> collections = new ArrayList<>();

    public SuperHeroSliderLayout(Context context) {
        super(context);
    }

    public SuperHeroSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSuperHeroSection(SuperHeroSection section) {
        collections.clear();
        // The section is iterated directly, so it must not be null. Its collections are kept in
        // iteration order, which becomes page order.
        for (CollectionInfo collection : section) {
            collections.add(collection);
        }
        // A new adapter on every call makes the pager rebuild all pages from the refilled list,
        // instead of keeping pages built from the old one.
        setAdapter(new HeroPagerAdapter());
    }

    private class HeroPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return collections.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so this is an identity
            // check.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final CollectionInfo collection = collections.get(position);
            final ImageView hero = new ImageView(container.getContext());
            // CENTER_CROP fills the page and crops whatever overflows.
            hero.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Without hero art, no load starts: the page stays a blank image that still opens its
            // collection when tapped.
            if (collection.getHeroArt() != null) {
                // Picasso loads the image in the background. On failure it shows the square
                // preview drawable instead.
                Picasso.with(container.getContext()).load(collection.getHeroArt().getURI())
                        .error(R.drawable.facer_preview_square).into(hero);
            }
            hero.setOnClickListener(new CollectionButtonListener(null, container.getContext(), collection));
            // The adapter, not ViewPager, must add the page to the container.
            container.addView(hero);
            return hero;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, so the cast always holds.
            container.removeView((View) object);
        }
    }
}
