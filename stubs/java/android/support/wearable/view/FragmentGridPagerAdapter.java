// Stand-in for the wearable support library's FragmentGridPagerAdapter: each page of the grid is a Fragment.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentGridPagerAdapter extends GridPagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int column);

    @Override
    void showPage(ViewGroup container, int row, int column) {
        // Replaces the container's only fragment on each page change, where the library's adapter
        // keeps a fragment for each page.
        fragmentManager.beginTransaction()
                .replace(container.getId(), getFragment(row, column))
                .commitAllowingStateLoss();
    }
}
