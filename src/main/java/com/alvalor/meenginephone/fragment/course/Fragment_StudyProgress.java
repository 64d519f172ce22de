/*
 * Builds one tappable row per study-process entry passed to the constructor and marks entries
 * whose IsCharge is "0" with a badge. A tap runs two chained requests. The first checks the
 * account's package for the entry's BMID and PSID, and only its success triggers the second. The
 * second loads the question list and opens either the paper screen or the study screen. If the
 * check fails, an InvalidPackageDialogFragment shows the server message instead.
 */
package com.alvalor.meenginephone.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.EQContentActivity_Paper;
import com.alvalor.meenginephone.activity.EQContentActivity_Study;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.PSNames;
import com.alvalor.meenginephone.bean.Topics;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.dialogfragment.InvalidPackageDialogFragment;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.alvalor.meenginephone.widget.BadgeView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_StudyProgress extends FragmentBase{
	/**
	 * Set only by the second constructor; the no-arg constructor leaves it null, and then no rows
	 * are built.
	 */
	ArrayList<PSNames> psNamesArray;
	View fragView;
	LinearLayout btnContainer;
	public Fragment_StudyProgress(){}
	public Fragment_StudyProgress(ArrayList<PSNames> psNamesArray){
		this.psNamesArray = psNamesArray;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		fragView = inflater.inflate(R.layout.fragment_studyprogress_container, container, false);
		
		btnContainer = (LinearLayout)fragView.findViewById(R.id.studyprogress_btncontainer);
		
		// Runs on every view creation, so the rows are rebuilt from psNamesArray whenever the view
		// is recreated.
		createStudyProgressBtns(inflater);
		
		return fragView;
	}

	private void createStudyProgressBtns(LayoutInflater inflater){
		// The container is cleared first so that a rebuild never duplicates rows.
		btnContainer.removeAllViews();
		if(psNamesArray == null){
			return;
		}
		for(int i=0;i< psNamesArray.size();i++){
			final PSNames ps = psNamesArray.get(i);
			 TextView cur = (TextView)inflater.inflate(R.layout.listitem_studyprogress, null);
			cur.setText(ps.NAME);
			L.i("c Btns---->"+ps.toString());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// LayoutParams margins are raw pixels, so there is a 10-pixel gap below each row.
			param.bottomMargin = 10;
			cur.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					L.i(ps +" -------------pressed");
					checkUserAccountHasPackage(ps);//检查后跳转
				}
			});
			// The row is added to the container before the badge is created, because the badge
			// takes this row as its target.
			btnContainer.addView(cur, param);
			// Only the exact string "0" gets the badge; null or any other value leaves the row
			// plain.
			if("0".equals(ps.IsCharge)){
				BadgeView bv = new BadgeView(getActivity(), cur);
				bv.setBadgePosition(2);
				bv.setText("免费");
	         	bv.setGravity(Gravity.CENTER);
	         	bv.setTextSize(10);
				bv.show();
			}
		}
	}
	
	/**
	 * Each tap issues a fresh request with the current token, so repeated taps can each open a
	 * screen.
	 */
	private void checkUserAccountHasPackage(final PSNames ps) {
		String token = mainApp.getToken();
		
		Api api = new Api(getActivity(), new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				getEQLIST(ps);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				L.i("failed---->" +strMsg);
				// The failed request's strMsg becomes the dialog text; the host activity must be a
				// SherlockFragmentActivity or the cast throws.
				InvalidPackageDialogFragment newFragment = InvalidPackageDialogFragment.newInstance(strMsg);
				newFragment.show(((SherlockFragmentActivity)getActivity()).getSupportFragmentManager(), "dialog");
			}
		});
		api.setErrorOff();
		api.checkAccountPackageInTBStudy(token, ps.BMID,ps.PSID);
	}
	private void getEQLIST(PSNames ps){
		String token = mainApp.getToken();
		final PSNames ps1 = ps;
		Api api = new Api(getActivity(), new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The response string is parsed here only for the null and size checks; on the
				// study path the raw string itself is passed as intent.eqlist.
				Topics topics = JSONUtils.fromJson(t.toString(),Topics.class);
				if(topics != null){
					if(topics.size() >0){
						Intent mIntent = new Intent();
						String iscp = ps1.ISCP;
						// The match on "1" ignores case; a null or empty ISCP falls through to the
						// study screen.
						if(!TextUtils.isEmpty(iscp)&&iscp.equalsIgnoreCase("1")){
							//试卷
							mIntent.setClass(getActivity(), EQContentActivity_Paper.class);
							Log.i("where", "paper");
						}else{
							Log.i("where", "study");
							//章节练习
							mIntent.setClass(getActivity(), EQContentActivity_Study.class);
							mIntent.putExtra("intent.eqlist",t.toString());
						}
						
						mIntent.putExtra("intent.pstitle", ps1.NAME);
						mIntent.putExtra("intent.bmid", ps1.BMID);
						mIntent.putExtra("intent.psid", ps1.PSID);
						
						startActivity(mIntent);
						L.i("eqlist--->"+topics.EQLIST);
					}else{
						ToastUtil.ToastMessage(getActivity(), "该学习过程暂无题目");
					}
				}else{
					ToastUtil.ToastMessage(getActivity(),"发生错误");
				}
				
			}
		});
	    api.getStudyContentForPad_CancelOrder(token, ps.BMID, ps.PSID);
	}
	@Override
	public void onResume() {
		super.onResume();
	    // Paired with StatService.onPause below so the Baidu statistics SDK can time this
	    // fragment's visible period.
	    StatService.onResume(this);
	  }
	  @Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	  }
}
