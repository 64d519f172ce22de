/*
 * Hosts two swipeable pages, the user's albums and album creation, under a tab strip with an
 * underline indicator, and offers an upload action in the options menu. onCreateView rebuilds
 * allFragments, and AlbumFunAdapter serves pages from that list. Choosing upload first fetches the
 * album list through Api. With at least one album it opens UploadPICActivity; otherwise it shows a
 * toast and switches to the creation page. The creation page receives a callback that refreshes
 * the album page after an album operation.
 */
package com.alvalor.meenginephone.fragment.zjmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.UploadPICActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.AlbumsSimple;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.album.Fragment_ZJ_Sub_Album_MyAlbum;
import com.alvalor.meenginephone.fragment.zjmodule.album.Fragment_ZJ_Sub_Album_NewAlbum;
import com.alvalor.meenginephone.fragment.zjmodule.album.callback.OnAlbumOperationCallback;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.alvalor.meenginephone.widget.UnderlinePageIndicatorEx;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

// 相册页：ViewPager 中左边是我的相册，右边是新建相册；ActionBar 菜单负责上传图片


public class Fragment_ZJ_Sub_Album extends FragmentBase {


ViewPager pager;
	View fragView;

	/**
	 * Page fragments in tab order: index 0 lists albums and index 1 creates them. The adapter and
	 * the refresh callback index into this list directly.
	 */
	ArrayList<Fragment> allFragments=new ArrayList<Fragment>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes items added elsewhere so that only this fragment's menu is shown.
		menu.clear();

		inflater.inflate(R.menu.main_foralbum, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean item_selected = true;
		switch (item.getItemId()) {
		case R.id.upload_pic_action:
			// Upload does not open directly; the album check in getAlbumList decides what happens.
			getAlbumList();
			break;
		default:
			item_selected = super.onOptionsItemSelected(item);
			break;
		}

		return item_selected;
	}
	
	private void gotoUploadPicActivity() {
		Intent mIntent = new Intent(getActivity(), UploadPICActivity.class);
		startActivity(mIntent);		
	}

	/**
	 * The call is asynchronous: the outcome is handled in the callback, and the caller gets
	 * nothing back.
	 */
	public void getAlbumList(){
		final String token = mainApp.getToken();

		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				AlbumsSimple albumsSimple = JSONUtils.fromJson(t.toString(),
						AlbumsSimple.class);
				// Uploading needs an existing album, so with zero albums the user is sent to page
				// 1 to create one first.
				if(albumsSimple.size()>0){
					//判定，没有相册的情况，要求先去相册部分完成相册创建
					gotoUploadPicActivity();
				}else{
					ToastUtil.ToastMessage(getActivity(), "暂无相册，请先创建");
					pager.setCurrentItem(1);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.ToastMessage(getActivity(), "相册获取失败");
			}});
		api.getUserAllAlbumSimpleList(token);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_sub_album_viewpagerimpl, container, false);
		
		Log.i("zuji", "fragment_album");

		// Cleared first so that a recreated view does not add a second pair of pages.
		allFragments.clear();

		allFragments.add(new Fragment_ZJ_Sub_Album_MyAlbum());
		allFragments.add(new Fragment_ZJ_Sub_Album_NewAlbum(new OnAlbumOperationCallback() {

			@Override
			public void onAlbumRefreshCallback() {
				// Refreshes the album list page when the creation page reports a change.
				if (allFragments.get(0) != null
						&& allFragments.get(0) instanceof Fragment_ZJ_Sub_Album_MyAlbum)
					((Fragment_ZJ_Sub_Album_MyAlbum) allFragments.get(0)).refreshAlbums();
			}
		}));


		FragmentStatePagerAdapter adapter = new AlbumFunAdapter(
				getChildFragmentManager());

		pager = (ViewPager) fragView
				.findViewById(R.id.zj_radiogroup_album_pager);
		pager.setAdapter(adapter);
		// With only two pages, a limit of 3 keeps both pages created while either is shown.
		pager.setOffscreenPageLimit(3);// 预加载
		TabPageIndicator indicator = (TabPageIndicator) fragView
				.findViewById(R.id.zj_radiogroup_album_indicator);
		indicator.setViewPager(pager);

		// 添加UnderlineIndicator
		UnderlinePageIndicatorEx mUnderlinePageIndicator = (UnderlinePageIndicatorEx) fragView
				.findViewById(R.id.zj_radiogroup_album_underline_indicator);
		mUnderlinePageIndicator.setViewPager(pager);
		mUnderlinePageIndicator.setFades(false);
		// The tab indicator listens to the pager and forwards page changes to the underline
		// indicator.
		indicator.setOnPageChangeListener(mUnderlinePageIndicator);

		return fragView;
	}

	class AlbumFunAdapter extends FragmentStatePagerAdapter {

		public AlbumFunAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return allFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions other than 0 and 1 get an empty title.
			String title = "";
			switch (position) {
			case 0:
				title = "我的相册";
				break;
			case 1:
				title = "新建相册";
				break;
			}
			return title;
		}

		@Override
		public int getCount() {
			// Follows the list size, which is 2 after onCreateView.
			return allFragments.size();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		StatService.onPause(this);
	}
}
