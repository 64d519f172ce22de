/*
 * Shows one diary's title, creation time and HTML content, with a menu action that opens
 * DiaryModifyActivity for that diary. The view is filled at once from the diary passed in. Each
 * onResume then refetches the diary by its ID and re-renders it when the reply holds exactly one
 * entry, so the text follows the server's copy whenever the screen returns to the front.
 */
package com.alvalor.meenginephone.fragment.zjmodule.diary;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.DiaryModifyActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Diary;
import com.alvalor.meenginephone.bean.Diarys;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 日记详情
 *
 */
public class Fragment_DiaryDetail extends FragmentBase {
	TextView title;
	TextView createtime;
	TextView content;
	View fragView;
	Diary diary;

	public Fragment_DiaryDetail() {

	}
	
	/**
	 * diary must be non-null. getDiaryByID dereferences it, and the no-arg constructor leaves it
	 * null, so onCreateView then returns the view unfilled.
	 */
	public Fragment_DiaryDetail(Diary diary){
		super();
		this.diary = diary;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items already in the menu, so only the diary detail actions show.
		menu.clear();
		inflater.inflate(R.menu.diarydetail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()){
		case R.id.modify_diary_action:
			gotoModifyDiaryActivity();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void gotoModifyDiaryActivity() {
		Intent mIntent = new Intent(getActivity(),DiaryModifyActivity.class);
		// Passes the diary currently held. After a refresh, that is the refetched copy.
		mIntent.putExtra("diary", diary);
		startActivity(mIntent);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_sub_diary_fun_detaildiary,container,false);
		title = (TextView)fragView.findViewById(R.id.diary_detail_title);
		createtime = (TextView)fragView.findViewById(R.id.diary_detail_createtime);
		content = (TextView)fragView.findViewById(R.id.diary_detail_content);
		if(diary == null)
			return fragView;
		String titleV = diary.DTITLE;
		String createTime = diary.CREATEDTIME;
		String contentStr = diary.DCONTENT;
		// Html.fromHtml turns the stored markup into styled text, so tags in DCONTENT show as
		// formatting.
		Spanned contentV = Html.fromHtml(contentStr);
		
		title.setText(titleV);
		createtime.setText(createTime);
		content.setText(contentV);
		return fragView;
		}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		getDiaryByID();
	}

	public void getDiaryByID(){
		String token = mainApp.getToken();
		new Api(getActivity(), new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				L.i("刷新加载-----!!!!!!");
				L.i(t.toString());
				Diarys diarys = JSONUtils.fromJson(t.toString(), Diarys.class);
				// Zero or several matches leave the shown text and diary unchanged. Only a single
				// match replaces diary, which the next refetch and the modify action then use.
				if(diarys.Diarys != null){
					L.i(diarys.size()+"");
					if(diarys.size() == 1){
						diary = diarys.get(0);
						String titleV = diary.DTITLE;
						String createTime = diary.CREATEDTIME;
						String contentStr = diary.DCONTENT;
						Spanned contentV = Html.fromHtml(contentStr);
						
						title.setText(titleV);
						createtime.setText(createTime);
						content.setText(contentV);
					}
				}
			}
		}).getDiaryByID(token, diary.ID);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
