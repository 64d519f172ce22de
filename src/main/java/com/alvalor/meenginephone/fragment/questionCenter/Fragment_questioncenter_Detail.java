/*
 * Shows one question and a paged list of its replies, and lets the user post a new reply.
 * onCreateView inflates the layout and binds the views through findViews, then starts two
 * independent requests: one for the question and one for the first page of replies. Reply rows are
 * inflated into replyRoot with a divider after each; a pull-down clears and reloads from page 1,
 * and a pull-up appends the next page. The field page is shared by the refresh listeners, the
 * reply-send callback and the failure rollback. The question body is HTML rendered through an
 * ImageGetter that reads images from a cache file, downloads any that are missing and re-renders
 * the body when a download finishes.
 */
package com.alvalor.meenginephone.fragment.questionCenter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.alvalor.meenginephone.bean.QuestionInfos;
import com.alvalor.meenginephone.bean.ReplyInfos;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.alvalor.meenginephone.widget.MyVoice;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 问题详情页：显示问题内容及回复列表
 */
public class Fragment_questioncenter_Detail extends FragmentBase {
	private WebView question_content_webview;
	private TextView question_title;
	private ImageLoader imageLoader;
	private ImageView mHeadImg;
	private LinearLayout replyRoot;// 回复
	private Button sendReply;
	private EditText replyEditText;
	private TextView question_date, question_content;
	private ImageView question_image;
	private MyVoice questionVoice;
	private String askid;
	View fragView;
	PullToRefreshScrollView mPullRefreshScrollView;// 回复列表
	/**
	 * 1-based page number sent with every reply-list request; callers set it before calling
	 * getReplyData.
	 */
	int page = 1;
	final int PAGESIZE = 20;

	public Fragment_questioncenter_Detail() {

	}

	/**
	 * askid is passed to the question, reply-list and reply-send requests; the no-argument
	 * constructor leaves it null.
	 */
	public Fragment_questioncenter_Detail(String askid) {
		this.askid = askid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_zxdy_sub_detailview,
				container, false);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		findViews();
		// The two requests run independently, so either one may finish first.
		getQustionData();// 获取问题数据
		getReplyData(false);// 获取回复数据

		return fragView;
	}

	/**
	 * With isRefresh true, existing rows are dropped once the response arrives; with false, rows
	 * are appended, e.g. page 2 lands below page 1.
	 */
	private void getReplyData(final boolean isRefresh) {
		new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (isRefresh) {
					// Rows are cleared only on success, so the old list stays visible while the
					// request runs and after it fails.
					replyRoot.removeAllViews();
				}
				ReplyInfos reply = JSONUtils
						.fromJson(t.toString(), ReplyInfos.class);
				for (int i = 0; i < reply.size(); i++) {
					RelativeLayout layout = (RelativeLayout) LayoutInflater
							.from(getActivity()).inflate(
									R.layout.listitem_reply, null);// 动态创建回复layout
					ImageView replyHeadimg = (ImageView) layout
							.findViewById(R.id.reply_avatar);
					TextView content = (TextView) layout
							.findViewById(R.id.relpy_content);
					TextView date = (TextView) layout
							.findViewById(R.id.relpy_date);
					imageLoader.displayImage(reply.get(i).HEADIMG,
							replyHeadimg);
					// The nickname is wrapped in a font tag and joined with the content before
					// Html.fromHtml, so any markup in the reply content is also interpreted.
					String name = "<font color='#009'>" + reply.get(i).NICKNAME
							+ "</font>:";
					String text = name + reply.get(i).CONTENT;
					content.setText(Html.fromHtml(text));
					date.setText("时间:" + reply.get(i).CREATEDTIME);
					replyRoot.addView(layout);
					// One-pixel-high divider placed after every reply row.
					View line = new View(getActivity());
					line.setBackgroundColor(Color.parseColor("#e9e9e9"));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1);
					line.setLayoutParams(lp);
					replyRoot.addView(line);
				}
				// Ends the pull indicator; the failure path does the same, so the indicator does
				// not hang.
				mPullRefreshScrollView.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undoes the increment from a failed pull-up: page goes 2 to 3, the load fails,
				// page returns to 2, and the next pull-up asks for 3 again. A refresh stays at
				// page 1.
				if (!isRefresh && page > 1) {
					page--;
				}
				mPullRefreshScrollView.onRefreshComplete();
			}
		}).getQustionReplyList(askid, page, PAGESIZE);
	}

	private void getQustionData() {
		new Api(getActivity(),
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						QuestionInfos questionInfos = JSONUtils.fromJson(
								t.toString(), QuestionInfos.class);
						// Only the first entry is shown; an empty result leaves the views as the
						// layout set them.
						if (questionInfos.size() > 0) {
							QuestionInfos.QuestionInfoBean qBean = questionInfos.get(0);
							question_title.setText(qBean.TITLE);
							// Kept in a field so the image download callback can parse the same
							// HTML again.
							htmlTextReal=qBean.CONTENT;
							question_content.setText(Html.fromHtml(htmlTextReal, myImageGetter, null));
							question_date.setText(qBean.CREATEDTIME);
							question_date.setVisibility(View.VISIBLE);
							imageLoader.displayImage(qBean.HEADIMG, mHeadImg);
							String imageUrl = qBean.IMAGEURL;

							// The image view and the voice widget are shown only when their URL is
							// non-empty and are hidden otherwise.
							if (!TextUtils.isEmpty(imageUrl)) {
								imageLoader.displayImage(imageUrl,
										question_image);
								question_image.setVisibility(View.VISIBLE);
								L.i("图像路径" + imageUrl);
							} else {
								question_image.setVisibility(View.GONE);
							}
							String voiceUrl = qBean.AUDIOURL;
							if (!TextUtils.isEmpty(voiceUrl)) {
								questionVoice.setVoiceUrl(voiceUrl);
								questionVoice.setVisibility(View.VISIBLE);
								L.i("音频路径" + voiceUrl);
							} else {
								questionVoice.setVisibility(View.GONE);
							}

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				}).getQuestionInfo(askid);
	}

	private void findViews() {
		mHeadImg = (ImageView) fragView.findViewById(R.id.user_avatar);
		question_title = (TextView) fragView.findViewById(R.id.question_title);
		question_date = (TextView) fragView.findViewById(R.id.question_date);
		question_content = (TextView) fragView
				.findViewById(R.id.question_content);
		question_content_webview = (WebView) fragView
				.findViewById(R.id.question_content_webview);
		// WebView takes the initial scale as a percentage, here 98.
		question_content_webview.setInitialScale(98);
		question_image = (ImageView) fragView
				.findViewById(R.id.question_image);
		questionVoice = (MyVoice) fragView
				.findViewById(R.id.question_voice_content);
		replyRoot = (LinearLayout) fragView.findViewById(R.id.reply_layout_root);
		sendReply = (Button) fragView.findViewById(R.id.send_reply);
		replyEditText = (EditText) fragView.findViewById(R.id.send_reply_content);
		sendReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = replyEditText.getText().toString();
				// Empty input only shows a short toast, and no request is sent.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(getActivity(), "请输入回复内容后提交", 0).show();
				} else {
					String token = mainApp.getToken();
					new Api(getActivity(), new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							L.i("回复完成" + t.toString());
							replyEditText.setText("");
							// After a successful post, the list reloads from page 1 and clears old
							// rows, so the new reply appears.
							page=1;
							getReplyData(true);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							ToastUtil.ToastMessage(getActivity(), "回复失败");
						}
					}).replyQuestion(token, content, askid);
				}

			}
		});
		mPullRefreshScrollView = (PullToRefreshScrollView) fragView
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull-down always starts again from the first page.
						page = 1;
						getReplyData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The page is advanced before the request; onFailure rolls it back.
						page++;
						getReplyData(false);
						refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					}
				});
	}

	/**
	 * One FinalHttp instance serves all image downloads started by the getter.
	 */
	FinalHttp fh = new FinalHttp();
	String htmlTextReal;
	/**
	 * Html.fromHtml calls this once for each img tag and uses the returned drawable in place of
	 * the image.
	 */
	Html.ImageGetter myImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			String savePath = mainApp.getImageCachePath();
			// The cache file name is the decimal hashCode of the source URL, appended to the cache
			// path, and may be negative, e.g. "-1234".
			String filepath = savePath + String.valueOf(source.hashCode());// 临时文件路径，处理文件
			L.i(filepath);
			L.i(source);
			if (new File(filepath).exists()) {
				L.i(filepath + "  exists");
				// When the file exists, its bounds are set to its intrinsic size.
				drawable = Drawable.createFromPath(filepath);
				// An undecodable file gives null, which Html shows as its unknown image.
				if (drawable != null)
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
			} else {
				// When the file is missing, a download starts and a placeholder is returned for
				// now.
				L.i(filepath + " Do not exists");
				// 下载完成后重新解析内容以显示图片
				fh.download(source, filepath, new AjaxCallBack<File>() {
					@Override
					public void onSuccess(File t) {
						if (question_content != null) {
							try {
								// Parsing again calls the getter, which now finds the saved file;
								// if parsing throws, the text is shown without images.
								question_content.setText(Html.fromHtml(htmlTextReal,
										myImageGetter, null));
							} catch (Exception e) {
								e.printStackTrace();
								question_content.setText(Html.fromHtml(htmlTextReal));
							}
						}
					}
				});

				// Placeholder drawable used while the download runs.
				drawable = getResources().getDrawable(R.drawable.img_loading);
			}
			return drawable;
		}
	};

	/**
	 * Renders the given HTML through the same getter but does not update htmlTextReal, so a later
	 * download finishing re-renders htmlTextReal instead.
	 */
	public void testMethod(String htmlText) {
		question_content.setText(Html.fromHtml(htmlText, myImageGetter,
				null));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume here and pause below are reported to StatService as a pair for each visible
		// period.
		StatService.onResume(this); 
	}
 
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); 
	}
}
