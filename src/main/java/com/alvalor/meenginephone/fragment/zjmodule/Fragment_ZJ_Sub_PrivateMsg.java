/*
 * Shows two child pages in a pager whose tab strip and underline indicator follow the current
 * page. onCreateView rebuilds allFragments, wraps it in PrivateMsgFunAdapter and wires the
 * indicators to the pager. The second page receives an OnRefreshPrivateMsgCallback that reloads
 * the first page. Work done on one tab is then reflected on the other without the two pages
 * referencing each other.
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
import com.alvalor.meenginephone.fragment.zjmodule.privatemsg.Fragment_ZJ_Sub_PrivateMsg_MyPrivateMsg;
import com.alvalor.meenginephone.fragment.zjmodule.privatemsg.Fragment_ZJ_Sub_PrivateMsg_SendPrivateMsg;
import com.alvalor.meenginephone.fragment.zjmodule.privatemsg.callback.OnRefreshPrivateMsgCallback;
import com.alvalor.meenginephone.widget.UnderlinePageIndicatorEx;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class Fragment_ZJ_Sub_PrivateMsg extends FragmentBase {

    View fragView;
    /**
     * Index equals pager position. The callback expects the message list at index 0, and getCount
     * assumes exactly two entries.
     */
    ArrayList<FragmentBase> allFragments = new ArrayList<FragmentBase>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragView = inflater.inflate(R.layout.fragment_czzj_sub_privatemsg_viewpagerimpl, container, false);
        // onCreateView may run again on this instance when its view is recreated. Clearing first
        // keeps the list at two entries so indices 0 and 1 point to the freshly built pages.
        allFragments.clear();
        initFragments();
        FragmentStatePagerAdapter adapter = new PrivateMsgFunAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) fragView.findViewById(R.id.zj_radiogroup_privatemsg_pager);
        pager.setAdapter(adapter);
        // With two pages and a limit of 2, the other page is always within range, so neither is
        // torn down and its state survives swiping.
        pager.setOffscreenPageLimit(2);
        TabPageIndicator indicator = (TabPageIndicator) fragView.findViewById(R.id.zj_radiogroup_privatemsg_indicator);
        indicator.setViewPager(pager);
        UnderlinePageIndicatorEx mUnderlinePageIndicator = (UnderlinePageIndicatorEx) fragView.findViewById(R.id.zj_radiogroup_privatemsg_underline_indicator);
        mUnderlinePageIndicator.setViewPager(pager);
        mUnderlinePageIndicator.setFades(false);
        // Lets the tab indicator pass page changes on to the underline indicator so both stay
        // aligned with the pager.
        indicator.setOnPageChangeListener(mUnderlinePageIndicator);


        return fragView;
    }

    private void initFragments() {
        FragmentBase myPrivateMsg = new Fragment_ZJ_Sub_PrivateMsg_MyPrivateMsg();
        // Once the second page signals a change, this reloads the page 0 list, but only if slot 0
        // still holds that list type.
        FragmentBase sendPrivateMsg = new Fragment_ZJ_Sub_PrivateMsg_SendPrivateMsg(new OnRefreshPrivateMsgCallback() {
            @Override
            public void onRefreshPrivateMsgCallback() {
                if (allFragments.get(0) != null && allFragments.get(0) instanceof Fragment_ZJ_Sub_PrivateMsg_MyPrivateMsg)
                    ((Fragment_ZJ_Sub_PrivateMsg_MyPrivateMsg) allFragments.get(0)).refreshMsg();
            }
        });
        // Adding order decides each page's position. Swapping these lines would make the
        // callback's instanceof test fail and skip the refresh.
        allFragments.add(myPrivateMsg);
        allFragments.add(sendPrivateMsg);

    }


    class PrivateMsgFunAdapter extends FragmentStatePagerAdapter {
        public PrivateMsgFunAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Serves the stored page rather than a new instance. Any position other than 0 or 1
            // makes get throw IndexOutOfBoundsException.
            return allFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the list order, and any position beyond 1 gets an empty title.
            String s;
            switch (position) {
                case 0:
                    s = "我的私信";
                    break;
                case 1:
                    s = "发送私信";
                    break;
                default:
                    s = "";
                    break;
            }
            return s;
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the entries added in initFragments. A third page would need
            // this, the titles and the list changed together.
            return 2;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause so Baidu Mobile Stats records the period this fragment
        // is resumed.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
