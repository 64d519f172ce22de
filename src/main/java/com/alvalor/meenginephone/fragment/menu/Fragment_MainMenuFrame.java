/*
 * Builds the main menu screen as a fragment. onCreateView inflates the grid layout through
 * gridViewImpl, fills a pull-to-refresh grid with the selector menu items and returns the inflated
 * root. Taps on grid items are logged, and the item at position 6 hands a new Fragment_Main_Caiyi
 * to the OnMenuClickCallBack given to the constructor, if there is one. listViewImpl builds a list
 * form of the menu with a back-to-top button that shows or hides as the list scrolls. onResume and
 * onPause report the fragment to StatService.
 */
package com.alvalor.meenginephone.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.MainMenuGridAdapter;
import com.alvalor.meenginephone.adapter.MainMenuListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.MainMenuItem;
import com.alvalor.meenginephone.constant.MainMenuItemsData;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Caiyi;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

public class Fragment_MainMenuFrame extends FragmentBase {

    /**
     * Root view inflated by whichever setup method ran; onCreateView returns it, so setup must
     * finish before the return.
     */
    View fragView;

    //加载主菜单列表或表格的容器
    PullToRefreshListView mPTRListview;
    PullToRefreshGridView mPTRGridview;

    //处理内容逻辑的后台实现
    ArrayList<MainMenuItem> mMenuData;
    /**
     * The adapters and the click listeners share mMenuData, so a clicked position indexes the same
     * list the adapter shows.
     */
    MainMenuListAdapter mMenuAdapter;
    MainMenuGridAdapter mMenuGridAdapter;

    ListView actualListView;
    GridView actualGridView;

    /**
     * 返回顶部按钮
     */
    ImageView mBackTop;

    public Fragment_MainMenuFrame() {
    }

    /**
     * With the no-argument constructor callBack stays null, and tapping grid item 6 then only
     * logs.
     */
    public Fragment_MainMenuFrame(OnMenuClickCallBack mCallBack){
        callBack = mCallBack;
    }

    /**
     * Lets the host receive the fragment that a menu tap should open.
     */
    public interface OnMenuClickCallBack{
        void onMenuClickCallBack(FragmentBase frg);
    }

    OnMenuClickCallBack callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        gridViewImpl(inflater, container);

        return fragView;
    }


    private void listViewImpl(LayoutInflater inflater, ViewGroup container){
        //加载主菜单布局
        fragView = inflater.inflate(R.layout.fragment_main_menu_content_frame, container, false);
        //初始化主菜单列表结构
        mPTRListview = (PullToRefreshListView) fragView.findViewById(R.id.mainmenu_item_listview);
        //初始化主菜单数据源
        mMenuData = MainMenuItemsData.getMainMenuItemList();
        //初始化主菜单数据适配器
        mMenuAdapter = new MainMenuListAdapter(getActivity(), mMenuData);
        //从可刷新的容器中获取对应的列表视图
        actualListView = mPTRListview.getRefreshableView();

        //把适配器关联到列表
        actualListView.setAdapter(mMenuAdapter);
        //为列表设置监听器（监听单击某一列表项的事件）
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The list position is shifted down by one before indexing, so position 1 logs the
                // title of menu item 0.
                L.i(pos + " " + getText(mMenuData.get(pos - 1).titleRes));
            }
        });

        mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
        mBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting row 0 brings the list back to its first item.
                actualListView.setSelection(0);
            }
        });

        // The back-to-top button's visibility follows the scroll position on every scroll
        // callback.
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            /**
             * 滚动状态改变时调用
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            /**
             * 滚动时调用
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //firstVisibleItem 第一个可以看见的item
                //visibleItemCount 一个显示多少个item
                //totalItemCount 一共多少个item
                if (firstVisibleItem == 0){
                    L.e("滑到顶部");
                    // The button is hidden while the first row is on screen.
                    mBackTop.setVisibility(View.GONE);
                }else{
                    // The bottom is reached when the visible rows end at the last one, e.g. first
                    // 10 plus 5 visible equals a total of 15.
                    if ((visibleItemCount+firstVisibleItem)==totalItemCount){
                        L.e("滑到底部");
                    }
                    // Any position past the first row shows the button, including the bottom.
                    mBackTop.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    private void gridViewImpl(LayoutInflater inflater, ViewGroup container){
        //加载主菜单布局
        fragView = inflater.inflate(R.layout.fragment_main_menu_content_frame_gridimpl, container, false);
        //初始化主菜单列表结构
        mPTRGridview = (PullToRefreshGridView) fragView.findViewById(R.id.mainmenu_item_gridview);
        //初始化主菜单数据源
        mMenuData = MainMenuItemsData.getMainMenuItemList_Selector();
        //初始化主菜单数据适配器
        mMenuGridAdapter = new MainMenuGridAdapter(getActivity(), mMenuData);
        //从可刷新的容器中获取对应的列表视图
        actualGridView = mPTRGridview.getRefreshableView();

        //把适配器关联到列表
        actualGridView.setAdapter(mMenuGridAdapter);
        actualGridView.setSelector(android.R.color.transparent);//去除点击选中效果
        //为表格设置监听器（监听单击某一列表项的事件）
        actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Unlike the list, the grid indexes mMenuData with pos unchanged, so position 0 is
                // item 0.
                L.i(pos + " " + getText(mMenuData.get(pos).titleRes));
                switch (pos){
                    // Only position 6 opens a fragment; every other position only logs its title.
                    case 6:
                        if (callBack != null) {
                            callBack.onMenuClickCallBack(new Fragment_Main_Caiyi());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with StatService.onPause in onPause so each resume-to-pause span of this fragment
        // is reported.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
