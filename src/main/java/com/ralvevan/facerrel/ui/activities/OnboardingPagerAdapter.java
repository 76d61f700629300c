/*
 * Supplies the four onboarding pages to a view pager, building a DeviceSelectFragment for each
 * position. Pages 0, 2 and 3 are plain layouts. Page 1 also gets the activity's device click
 * listener so the user can pick a watch there. Pages are rebuilt rather than reused whenever the
 * pager refreshes.
 */
package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.FacerLog;
import com.ralvevan.facerrel.ui.fragments.DeviceSelectFragment;

class OnboardingPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final OnboardingActivity activity;

    public OnboardingPagerAdapter(OnboardingActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        DeviceSelectFragment frag;
        // Positions 0 to 3 map to welcome, device, watchface and free gift, in that order; only
        // the first three log which page was built.
        switch (position) {
            case 0:
                FacerLog.debug("Onboarding Adapter", "Displayed PAGE_WELCOME");
                frag = DeviceSelectFragment.withLayout(R.layout.fragment_onboarding_welcome);
                break;
            case 1:
                FacerLog.debug("Onboarding Adapter", "Displayed PAGE_WATCH_STYLE");
                // Only this page gets a click handler, taken from the activity, so taps on the
                // watch buttons there reach the activity.
                frag = DeviceSelectFragment.newInstance(R.layout.fragment_onboarding_device, activity.deviceClickListener);
                break;
            case 2:
                FacerLog.debug("Onboarding Adapter", "Displayed PAGE_WATCHFACE");
                frag = DeviceSelectFragment.withLayout(R.layout.fragment_onboarding_watchface);
                break;
            case 3:
                frag = DeviceSelectFragment.withLayout(R.layout.fragment_onboarding_free_gift);
                break;
            // Any position outside 0 to 3 falls back to the welcome layout instead of failing.
            default:
                frag = DeviceSelectFragment.withLayout(R.layout.fragment_onboarding_welcome);
        }
        return frag;
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem; raising it without adding a case
        // shows the welcome page again.
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // Position none: pages are always recreated
        return -2;
    }
}
