/*
 * Shows a video topic's preview image and, when play is tapped, asks the server for a playback URL
 * for topic.EQID using the token from mainApp. The reply is parsed into a VodURL. Off Wi-Fi, a
 * confirmation dialog is shown first; on Wi-Fi, TencentPlayActivity starts directly, but only when
 * isOnline is "1". Playback starts from the play flow are each preceded by uploadVideoRecord,
 * which only sends when both bmid and psid are non-empty. Those two ids are set only by the
 * three-argument constructor.
 */
package com.alvalor.meenginephone.fragment.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.MediaPlayerActivity;
import com.alvalor.meenginephone.activity.TencentPlayActivity;
import com.alvalor.meenginephone.base.FragmentContentBase;
import com.alvalor.meenginephone.bean.Topic;
import com.alvalor.meenginephone.bean.VodURL;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.client.CallBack;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_Content_Video extends FragmentContentBase {
	View fragView;
	Topic topic;
	ImageView mRealIV;// 预览图
	ImageView mPlayBtn;
	ImageView back;// 返回按钮
	/**
	 * Set only by the three-argument constructor; if either is empty, uploadVideoRecord sends
	 * nothing.
	 */
	String bmid;
	String psid;
	private ImageLoader imageLoader;

	public Fragment_Content_Video() {
	}

	public Fragment_Content_Video(String bmid, String psid, Topic topic) {
		this.bmid = bmid;
		this.psid = psid;
		this.topic = topic;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (topic == null) {
			getActivity().finish();
			return null;
		}
		fragView = inflater.inflate(R.layout.fragment_content_video, container,
				false);
		// 图片缓存
		imageLoader = ImageLoader.getInstance();
		// The shared loader is initialised with a default configuration each time the view is
		// created, before the preview is displayed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		mRealIV = (ImageView) fragView.findViewById(R.id.video_image_realiv);
		mPlayBtn = (ImageView) fragView.findViewById(R.id.video_play_btn);
		back = (ImageView) fragView.findViewById(R.id.backpro);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		if (imageLoader != null) {
			// Loads the topic's PREVIEW address into the preview image.
			imageLoader.displayImage(topic.PREVIEW, mRealIV);
		}
		mPlayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getPlayURL();
			}
		});

		return fragView;
	}

	/**
	 * 1000 * 60 * 3 = 180000 milliseconds.
	 */
	final int intergralTime = 1000 * 60 * 3;// 3分钟

	// 获取视频播放地址
	private void getPlayURL() {

		String mToken = mainApp.getToken();
		
		System.out.println("********************************************8");
		
		AjaxCallBack<Object> callback = new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The reply can arrive after the fragment has been detached, when there is no
				// activity to use for toasts, dialogs or intents.
				if (getActivity() == null) {
					return;
				}
				Log.i("myInfo1", t.toString());
				VodURL result = JSONUtils.fromJson(t.toString(), VodURL.class);
				// The parsed result and its url must be non-null; an empty url only shows a toast.
				String rtspUrl = result.url.toString();
				L.i("rtsp---->" + rtspUrl);
				if (TextUtils.isEmpty(rtspUrl)) {
					Toast.makeText(getActivity(), "没有获取到视频地址", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (!isWifi(getActivity())) {
						showWifiTipDialog(result);
					} else {
						// On Wi-Fi, any isOnline value other than "1", including null, starts
						// nothing and shows no message.
						if ("1".equals(result.isOnline)) {
							uploadVideoRecord();// 上传播放记录
							Intent i1 = new Intent(getActivity(),
									TencentPlayActivity.class);
							i1.putExtra("vu", result.url);
							startActivity(i1);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				// Failures are only logged; the user gets no feedback.
				Log.i("myInfo", t.getMessage() + "  " + strMsg);

			}
		};
		Api api = new Api(getActivity(), callback);

		// Asynchronous; the result comes back through the callback defined above.
		api.getVodUrlLETV(mToken,topic.EQID);
	}

	/**
	 * Both overloads upload a view record. The String overload opens MediaPlayerActivity with
	 * "path", the VodURL overload TencentPlayActivity with "vu".
	 */
	public void showWifiTipDialog(final String rtspURL) {
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage(R.string.wifi_watch_tip)
				.setPositiveButton("开始观看",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								uploadVideoRecord();// 上传播放记录
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										MediaPlayerActivity.class);
								L.i("获取到地址" + rtspURL);
								intent.putExtra("path", rtspURL);
								startActivity(intent);
							}

						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancelling only closes the dialog; no view record is uploaded.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
/**
 * Unlike the Wi-Fi branch of getPlayURL, confirming here starts playback without checking
 * isOnline.
 */
public void showWifiTipDialog(final VodURL vodURL) {
	new AlertDialog.Builder(getActivity())
			.setTitle("提示")
			.setMessage(R.string.wifi_watch_tip)
			.setPositiveButton("开始观看",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							 uploadVideoRecord();// 上传播放记录
							 Intent i1 = new Intent(getActivity(),
									 TencentPlayActivity.class);
							 i1.putExtra("vu", vodURL.url);
							 startActivity(i1);
							
						}

					})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
}
	/**
	 * 
	 * 上传视频看课记录
	 * 
	 * */
	public void uploadVideoRecord() {
		// Both ids are needed; if either is empty the method returns without contacting the
		// server.
		if (TextUtils.isEmpty(bmid))
			return;
		if (TextUtils.isEmpty(psid))
			return;
		String mToken = mainApp.getToken();
		// The callback has no overrides, so the server's reply to the record upload is not handled
		// here.
		AjaxCallBack<Object> callback = new AjaxCallBack<Object>() {};
		Api api = new Api(getActivity(), callback);
		api.setErrorOff();
		api.saveVideoRecord(mToken, bmid, psid, topic.EQID);
	}
	/**
	 * Sends op "78" with the username stored under the local preference key; success and failure
	 * are only logged.
	 */
	public void addIntergral( ) {

		Api api = new Api(getActivity(),new CallBack()
		{
			@Override
			public void onSuccess(String json)
			{
				Log.i("addsuccess",json);
			}

			@Override
			public void onFailure(String exception)
			{
				Log.i("addfail",exception);
			}
				});
		String op = "78";
	    String username =mainApp.getPreference("local.jxt.username");
		api.addIntergral(op, username);
} 
	private Handler handler;
	private Runnable runnable;
	boolean shouldStop=false;
	@Override
	public void onResume() {
		super.onResume();
		   StatService.onResume(this);  
		// Cancels any pending runnable on the handler, but only once both fields have been
		// assigned.
		if (handler != null && runnable != null) {
			try {
				handler.removeCallbacks(runnable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	   @Override
	   public void onPause() {
	       super.onPause();
	       // Stops the statistics page timer that onResume started.
	       StatService.onPause(this);
	   }
}
