/*
 * Shows three child pages in a pager with a tab strip and an underline indicator that track the
 * current page. onCreateView rebuilds allFragments, wraps it in FriendFunAdapter and attaches both
 * indicators to the pager. The pages at index 1 and 2 each receive an OnRefreshFriendCallback that
 * refreshes the list page at index 0. After a change made on either of those pages, page 0 is
 * reloaded without the pages referencing one another.
 */
package com.alvalor.meenginephone.fragment.zjmodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.fragment.zjmodule.friend.Fragment_ZJ_Sub_Friend_AddFriend;
import com.alvalor.meenginephone.fragment.zjmodule.friend.Fragment_ZJ_Sub_Friend_DelFriend;
import com.alvalor.meenginephone.fragment.zjmodule.friend.Fragment_ZJ_Sub_Friend_MyFriend;
import com.alvalor.meenginephone.fragment.zjmodule.friend.callback.OnRefreshFriendCallback;
import com.alvalor.meenginephone.widget.CustomViewPager;
import com.alvalor.meenginephone.widget.UnderlinePageIndicatorEx;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class Fragment_ZJ_Sub_Friend extends FragmentBase {

    View fragView;
    /**
     * Index equals pager position. Both callbacks assume the list page sits at index 0, and
     * getPageTitle assumes the order 0, 1, 2 used in initFragments.
     */
    ArrayList<FragmentBase> allFragments  = new ArrayList<>();




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragView = inflater.inflate(R.layout.fragment_czzj_sub_friend_viewpagerimpl, container, false);
        // A rebuilt view calls onCreateView again on the same fragment. Clearing keeps the list at
        // exactly three entries, so getItem serves the instances that carry the current callbacks.
        allFragments.clear();
        initFragments();
        FragmentStatePagerAdapter adapter=new FriendFunAdapter(getChildFragmentManager());
        CustomViewPager pager=(CustomViewPager)fragView.findViewById(R.id.zj_radiogroup_friend_pager);
        pager.setAdapter(adapter);
        // Three pages with a limit of 2: from page 0 the other two are both within two positions,
        // so all pages stay alive and none is rebuilt while swiping.
        pager.setOffscreenPageLimit(2);
        TabPageIndicator indicator = (TabPageIndicator)fragView.findViewById(R.id.zj_radiogroup_friend_indicator);
        indicator.setViewPager(pager);
        UnderlinePageIndicatorEx mUnderlinePageIndicator = (UnderlinePageIndicatorEx)fragView.findViewById(R.id.zj_radiogroup_friend_underline_indicator);
        mUnderlinePageIndicator.setViewPager(pager);
        mUnderlinePageIndicator.setFades(false);
        // The tab indicator forwards page changes to the underline indicator so the underline
        // moves with the selected tab.
        indicator.setOnPageChangeListener(mUnderlinePageIndicator);





        return fragView;
    }
    private void initFragments() {
        FragmentBase myfriend=new Fragment_ZJ_Sub_Friend_MyFriend();
        // Both callbacks do the same thing, reloading the page 0 list after this page has changed
        // friend data.
        FragmentBase addfriend=new Fragment_ZJ_Sub_Friend_AddFriend(new OnRefreshFriendCallback() {
            @Override
            public void onRefreshFriendCallback() {
                // The refresh runs only when slot 0 holds the list page. If the list order
                // changed, the call is skipped silently rather than failing.
                if(allFragments.get(0)!=null&&allFragments.get(0) instanceof Fragment_ZJ_Sub_Friend_MyFriend)
                    ((Fragment_ZJ_Sub_Friend_MyFriend)allFragments.get(0)).refreshFriendList();
            }
        });
        FragmentBase delfriend=new Fragment_ZJ_Sub_Friend_DelFriend(new OnRefreshFriendCallback() {
            @Override
            public void onRefreshFriendCallback() {
                if(allFragments.get(0)!=null&&allFragments.get(0) instanceof Fragment_ZJ_Sub_Friend_MyFriend)
                    ((Fragment_ZJ_Sub_Friend_MyFriend)allFragments.get(0)).refreshFriendList();
            }
        });
        allFragments.add(myfriend);
        allFragments.add(addfriend);
        allFragments.add(delfriend);

    }
    class FriendFunAdapter extends FragmentStatePagerAdapter
    {
        public FriendFunAdapter(FragmentManager fm)
        {
            super(fm);
        }
        @Override
        public Fragment getItem(int position)
        {
            // Hands back the stored instance for the position. A position of 3 or more would throw
            // IndexOutOfBoundsException.
            return allFragments.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position)
        {
            // Each case's title must describe the page at the same index in allFragments. Unknown
            // positions get an empty title instead of null.
            String s;
            switch (position)
            {
                case 0:
                    s="我的好友";
                    break;
                case 1:
                    s="添加好友";
                    break;
                case 2:
                    s="删除好友";
                    break;
                default:
                    s="";
                    break;
            }
            return s;
        }
        @Override
        public int getCount()
        {
            // Hard-coded to match the three entries added in initFragments. Changing the page set
            // means updating this, the titles and the list together.
            return 3;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with StatService.onPause so Baidu Mobile Stats measures how long this fragment
        // stays resumed.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
