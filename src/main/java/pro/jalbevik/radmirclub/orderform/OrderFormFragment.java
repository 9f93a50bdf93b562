/*
 * Builds the order form screen as two tabs over a ViewPager. The first tab shows ExpressFragment
 * and the second shows AdressFragment. Tab taps move the pager, and pager swipes move the tab
 * indicator, so the two stay in step. The pages are child fragments managed by
 * FragmentStatePagerAdapter. The view is inflated once and reused, and resuming sets the "new
 * order" title.
 */
package pro.jalbevik.radmirclub.orderform;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.R;

public class OrderFormFragment extends Fragment {

    private MainActivity mainActivity;

    public String TAG = OrderFormFragment.class.getSimpleName();

    private View view;



    View createFooter() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        return inflater.inflate(R.layout.footer, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reusing the cached view skips rebuilding the tabs and the adapter when the fragment's
        // view is requested again.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_order_form, container, false);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        // The order the tabs are added must match the positions in PagerAdapter.getItem: the first
        // tab is position 0.
        TabLayout.Tab firstTab = tabLayout.newTab().setText("Самовывоз");
        tabLayout.addTab(firstTab);
        TabLayout.Tab secondTab = tabLayout.newTab().setText("Доставка ");
        tabLayout.addTab(secondTab);
        final ViewPager pager = view.findViewById(R.id.pager);
        // The page count is read once, here, when there are two tabs. Tabs added later would not
        // change the adapter's count. The child fragment manager makes the pages owned by this
        // fragment.
        PagerAdapter adapter = new PagerAdapter
                (getChildFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(adapter);
        // This listener covers the pager-to-tab direction, and the listener below covers
        // tab-to-pager. Without both, a swipe or a tap would leave the other one out of step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mainActivity = (MainActivity) getActivity();

        return view;
    }
    /**
     * Inner class, so each instance holds a reference to the enclosing fragment.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 gives ExpressFragment and 1 gives AdressFragment. Any other position
            // returns null, so the count passed in must not exceed 2.
            switch (position) {
                case 0:
                    return new ExpressFragment();
                case 1:
                    return new AdressFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mainActivity is assigned only when the view is first built in onCreateView.
        mainActivity.application.setTitleActionBar(getString(R.string.new_order));
    }
}
