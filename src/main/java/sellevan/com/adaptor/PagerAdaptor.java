/*
 * Supplies a view pager with up to two fixed pages: position 0 builds a new leftFragment and
 * position 1 a new rightFragment, while the page count is whatever tab count the constructor
 * receives.
 */
package sellevan.com.adaptor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import sellevan.com.fragment.leftFragment;
import sellevan.com.fragment.rightFragment;

public class PagerAdaptor extends FragmentStatePagerAdapter {

    /**
     * Page count reported to the pager, set once in the constructor.
     */
    int mNumOfTabs;

    public PagerAdaptor(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {


        switch (position) {
            case 0:
                return new leftFragment();
            case 1:
                return new rightFragment();

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
