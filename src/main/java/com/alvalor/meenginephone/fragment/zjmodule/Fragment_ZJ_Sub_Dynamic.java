/*
 * Hosts three child pages in a swipeable pager with a tab strip and an underline indicator.
 * onCreateView inflates the layout, rebuilds allFragments and hands it to ZJFunAdapter, which
 * serves pages by list index. The third page receives an OnRefreshCallback that refreshes the page
 * at index 1 and switches the pager to it. List order therefore has to match the adapter's titles
 * and the index used in that callback.
 */
package com.alvalor.meenginephone.fragment.zjmodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.fragment.zjmodule.dynamic.Fragment_ZJ_Sub_Dynamic_FriendDync;
import com.alvalor.meenginephone.fragment.zjmodule.dynamic.Fragment_ZJ_Sub_Dynamic_MyDync;
import com.alvalor.meenginephone.fragment.zjmodule.dynamic.Fragment_ZJ_Sub_Dynamic_PublishDync;
import com.alvalor.meenginephone.widget.UnderlinePageIndicatorEx;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class Fragment_ZJ_Sub_Dynamic extends FragmentBase {

    View fragView;
    /**
     * Shared by the adapter and the publish callback. Index equals pager position, so the order
     * set in initFragments (friend 0, mine 1, publish 2) must stay in step with getPageTitle and
     * the hard-coded index 1.
     */
    ArrayList<FragmentBase> allFragments = new ArrayList<FragmentBase>();
    /**
     * Kept as a field rather than a local so the publish callback can change the visible page
     * after onCreateView returns.
     */
    ViewPager pager;

    /**
     * Lets the publish page ask this host to refresh and show another page without holding a
     * reference to that page.
     */
    public interface OnRefreshCallback {
        void onRefreshAction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragView = inflater.inflate(R.layout.fragment_czzj_sub_dynamic_viewpagerimpl, container, false);
        // onCreateView can run again on the same instance when its view is rebuilt. Without
        // clearing, the list would grow to six entries while getItem kept returning the first
        // three old instances.
        allFragments.clear();
        initFragments();
        FragmentStatePagerAdapter adapter = new ZJFunAdapter(getChildFragmentManager());
        pager = (ViewPager) fragView.findViewById(R.id.zj_radiogroup_dynamic_pager);
        pager.setAdapter(adapter);
        // With three pages, any limit of 2 or more keeps every page alive from any position, so no
        // page is destroyed and rebuilt while swiping.
        pager.setOffscreenPageLimit(3);
        TabPageIndicator indicator = (TabPageIndicator) fragView.findViewById(R.id.zj_radiogroup_dynamic_indicator);
        indicator.setViewPager(pager);
        UnderlinePageIndicatorEx mUnderlinePageIndicator = (UnderlinePageIndicatorEx) fragView.findViewById(R.id.zj_radiogroup_dynamic_underline_indicator);
        mUnderlinePageIndicator.setViewPager(pager);
        mUnderlinePageIndicator.setFades(false);
        // The tab indicator relays page-change events to the underline indicator so both follow
        // the pager.
        indicator.setOnPageChangeListener(mUnderlinePageIndicator);
        return fragView;
    }

    private void initFragments() {
        FragmentBase friend = new Fragment_ZJ_Sub_Dynamic_FriendDync();
        FragmentBase mine = new Fragment_ZJ_Sub_Dynamic_MyDync();
        // The callback reads pager when it fires, not when it is created. pager is only assigned
        // after initFragments returns, so the callback relies on firing after onCreateView
        // completes.
        FragmentBase publish = new Fragment_ZJ_Sub_Dynamic_PublishDync(new OnRefreshCallback() {
            @Override
            public void onRefreshAction() {
                // after publishing, reload "my" page and switch to it
                if (allFragments.get(1) instanceof Fragment_ZJ_Sub_Dynamic_MyDync)
                    ((Fragment_ZJ_Sub_Dynamic_MyDync) allFragments.get(1)).refreshAction();
                pager.setCurrentItem(1);
            }
        });
        allFragments.add(friend);
        allFragments.add(mine);
        allFragments.add(publish);
    }

    class ZJFunAdapter extends FragmentStatePagerAdapter {
        public ZJFunAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating one. Positions outside 0..2 make
            // get throw IndexOutOfBoundsException.
            return allFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String s;
            switch (position) {
                case 0:
                    s = "好友动态";
                    break;
                case 1:
                    s = "我的动态";
                    break;
                case 2:
                    s = "发布动态";
                    break;
                default:
                    s = "";
                    break;
            }
            return s;
        }

        @Override
        public int getCount() {
            // Must equal allFragments.size() and the number of titled cases above. It is fixed
            // rather than read from the list.
            return 3;
        }

        // pages are always rebuilt when the data set changes
        @Override
        public int getItemPosition(Object object) {
            // For FragmentStatePagerAdapter, POSITION_NONE makes notifyDataSetChanged remove each
            // current page and request it again through getItem.
            return POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so Baidu Mobile Stats records the span during
        // which this fragment is resumed.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
