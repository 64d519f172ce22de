/*
 * Shows one Dynamics.Dynamic in full and lets the user read and post replies to it. onCreateView
 * finds the views, binds the dynamic's avatar, name, HTML content, photo, date and source, then
 * loads the first page of replies into a LinearLayout. The page counter is shared by pull-down
 * refresh, pull-up paging and reply submission. After a reply is posted, page is reset to 1 and
 * the reply list is rebuilt. The inline-image getter caches downloaded images on disk and
 * re-renders the content when a download finishes.
 */
package com.alvalor.meenginephone.fragment.zjmodule.dynamic;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.DynamicComments;
import com.alvalor.meenginephone.bean.Dynamics;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_ZJ_Sub_Dynamic_DetailDync extends FragmentBase {
	View fragView;
	private ImageLoader imageLoader;
	ImageView mHeadImg ;
	TextView mTitleTV,mContentTV,mDate,mSrc;
	ImageView mContentImg;
	LinearLayout replyRoot;
	private EditText replyEditText;
	private Button sendReply;
	PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * 1-based page of replies; pull-up increments it before the request and a failed append rolls
	 * it back.
	 */
	int page = 1;
	final int PAGESIZE = 20;
	/**
	 * Used only by myImageGetter to download inline content images into the cache path.
	 */
	FinalHttp fh = new FinalHttp();
	

	public Fragment_ZJ_Sub_Dynamic_DetailDync() {
	}
	/**
	 * Only this constructor sets dynamic; with the no-arg constructor onCreateView returns the
	 * bare layout.
	 */
	public Fragment_ZJ_Sub_Dynamic_DetailDync(Dynamics.Dynamic dynamic) {
		super();
		this.dynamic = dynamic;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_sub_dynamic_fun_detaildynamic,
				container, false);
		L.i("详细动态");

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		findViews();
		// bindDynamicData and getReplyData both dereference dynamic, so without one nothing is
		// bound or loaded.
		if (dynamic == null)
			return fragView;
		bindDynamicData();
		getReplyData(false);
		return fragView;
	}
	
	/**
	 * Requests page `page` of PAGESIZE replies for dynamic.DCID. A refresh replaces the shown
	 * replies, while an append adds the new rows below the existing ones.
	 */
	private void getReplyData(final boolean isRefresh){
		
		String token = mainApp.getToken();
		new Api(getActivity(), new AjaxCallBack<Object>(){
			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				// Clearing happens only after a successful response, so a failed refresh leaves
				// the old replies visible.
				if(isRefresh)
					replyRoot.removeAllViews();
				
				DynamicComments reply = JSONUtils.fromJson(result.toString(), DynamicComments.class);
				
				for(int i=0;i<reply.size();i++){
				
					RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_reply, null);
					ImageView replyHeadimg = (ImageView)layout.findViewById(R.id.reply_avatar);
					TextView content = (TextView)layout.findViewById(R.id.relpy_content);
					TextView date = (TextView)layout.findViewById(R.id.relpy_date);
					imageLoader.displayImage(reply.get(i).HEADIMG, replyHeadimg);
					// A missing nickname is shown as the literal text "null". Only the nickname is
					// HTML-escaped; CONTENT is concatenated unchanged and then parsed by
					// Html.fromHtml.
					String nickname = reply.get(i).NICKNAME == null ? "null" : reply.get(i).NICKNAME;
					String name ="<font color='#009'>"+TextUtils.htmlEncode(nickname)+"</font>:";
					String text=name+reply.get(i).CONTENT;
					content.setText(Html.fromHtml(text));
					
					date.setText("时间:"+reply.get(i).CREATEDTIME);
					
					// Each reply adds two children to replyRoot: the row and the 1px divider after
					// it.
					replyRoot.addView(layout);
					
					// divider line between replies
					View line = new View(getActivity());
					line.setBackgroundColor(Color.parseColor("#e9e9e9"));
					line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
					replyRoot.addView(line);
				}
				
				// Ends the pull indicator for both pull directions.
				mPullRefreshScrollView.onRefreshComplete();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undo the pull-up increment. For example, if a pull-up to page 3 fails, page goes
				// back to 2, so the next pull-up asks for 3 again. Refreshes already use page 1,
				// so it is left alone.
				if (!isRefresh && page > 1)
					page -= 1;
				mPullRefreshScrollView.onRefreshComplete();
			}
		}).getDynamicReplyList(token,dynamic.DCID , page, PAGESIZE);
	}

	private void bindDynamicData() {
		imageLoader.displayImage(dynamic.HEADIMG, mHeadImg);
		mTitleTV.setText(dynamic.NICKNAME);
		
		// myImageGetter is called synchronously for each img tag. Images not yet cached show the
		// loading drawable until their download re-renders the text.
		mContentTV.setText(Html.fromHtml(dynamic.CONTENT, myImageGetter, null));
		
		// The photo view is hidden when PHOTOURL is null or empty.
		boolean hasimg = !TextUtils.isEmpty(dynamic.PHOTOURL);
		if (hasimg){
			imageLoader.displayImage(dynamic.PHOTOURL, mContentImg);
			mContentImg.setVisibility(View.VISIBLE);
		}else{
			mContentImg.setVisibility(View.GONE);
		}
		mDate.setText(dynamic.CREATEDTIME);
		mSrc.setText("来自:"+dynamic.SRCINFO);
		
	}

	private void findViews() {
		 mHeadImg = (ImageView) fragView.findViewById(R.id.dync_avatar);
		 mTitleTV = (TextView) fragView.findViewById(R.id.dync_nickname);
		 mContentTV = (TextView) fragView.findViewById(R.id.dync_content);
		 mContentImg = (ImageView) fragView.findViewById(R.id.dync_img);
		 mDate = (TextView) fragView.findViewById(R.id.dync_date);
		 mSrc = (TextView) fragView.findViewById(R.id.dync_src);
		 replyRoot = (LinearLayout)fragView.findViewById(R.id.reply_layout_root);
		this.sendReply = (Button) fragView.findViewById(R.id.send_reply);
		this.replyEditText = (EditText) fragView.findViewById(R.id.send_reply_content);
		sendReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = replyEditText.getText().toString();
				// Blank input only shows a toast and sends nothing.
				if(TextUtils.isEmpty(content)){
					Toast.makeText(getActivity(), "请输入回复内容后提交", Toast.LENGTH_SHORT).show();
				}else{
					String  token = mainApp.getToken();
					
					new Api(getActivity(), new AjaxCallBack<Object>(){
						
						@Override
						public void onSuccess(Object result) {
							L.i("回复完成"+result.toString());
							replyEditText.setText("");
							// Restart from page 1 with a refresh so the rebuilt list includes the
							// new reply.
							page = 1;
							getReplyData(true);
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							ToastUtil.ToastMessage(getActivity(), "回复失败");
						}
					}).replyDync(token, dynamic.DCID,content);
				}
			}
		});
		
		 mPullRefreshScrollView = (PullToRefreshScrollView) fragView.findViewById(R.id.pull_refresh_scrollview);
		// OnRefreshListener2 separates the two pull directions, so each can choose between
		// replacing and appending.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page=1;
				getReplyData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page += 1;
				getReplyData(false);
				refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
			}
		});

		
	}
	
	/**
	 * Read by the reply callbacks and the image getter long after construction.
	 */
	Dynamics.Dynamic dynamic;

	/**
	 * Renders arbitrary HTML through the same caching image getter as the dynamic's content.
	 */
	public void testMethod(String htmlText){
		mContentTV.setText(Html.fromHtml(htmlText,myImageGetter, null));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so page time is tracked per fragment.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// Loads inline HTML images from the local cache, downloading them and re-rendering the content when missing
	Html.ImageGetter myImageGetter = new Html.ImageGetter() {
		@Override
		        public Drawable getDrawable(String source) {
			String path = mainApp.getImageCachePath();
			// The cache file name is the cache path plus the decimal hashCode of the image URL.
			// For example, a hash of -12345 gives path + "-12345".
			final String fileString = path + String.valueOf(source.hashCode());
			L.i(fileString + "");
			L.i(source + "");
			File ff = new File(fileString);
			Drawable drawable = null;
			if (ff.exists()) {
				L.i(fileString + "  exists");
				drawable = Drawable.createFromPath(fileString);
				// Bounds are set to the intrinsic size so the image draws at its natural
				// dimensions inside the TextView.
				if (drawable != null)
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
			} else {
				L.i(fileString + " Do not exists");
				// When the download finishes, dynamic.CONTENT is parsed again. This second pass
				// finds the cached file and loads it, and each missing image triggers its own
				// re-render.
				fh.download(source, fileString, new AjaxCallBack<File>() {
					@Override
					public void onSuccess(File t) {
						if (mContentTV != null) {
							try{
								mContentTV.setText(Html.fromHtml(dynamic.CONTENT, myImageGetter, null));
							}catch(Exception e){
								e.printStackTrace();
								mContentTV.setText(Html.fromHtml(dynamic.CONTENT));
							}
						}
					}
				});
				// Returned at once as a placeholder while the download runs.
				drawable = getResources().getDrawable(R.drawable.img_loading);
			}
			return drawable;
		}
	};
	
}
