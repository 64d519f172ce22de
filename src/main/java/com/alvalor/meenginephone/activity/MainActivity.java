/*
 * Hosts the main screen inside a two-sided sliding menu. onCreate sets up image loading, places
 * the left and right menu fragments and the first content fragment, then either jumps straight to
 * the question center or runs the update and scholarship checks and opens the left menu after a
 * delay. Menu clicks come back through switchContent, which records pos, swaps the content
 * fragment, sets touch and up-button behaviour and picks the action bar title. The update path
 * compares the remote version code with the installed one, downloads the package behind a shared
 * progress dialog whose cancel button stops the shared httpHandler, and then hands the file to the
 * system installer.
 */
package com.alvalor.meenginephone.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.base.SlidingMenuMainActivityBase;
import com.alvalor.meenginephone.bean.AccountResponse;
import com.alvalor.meenginephone.bean.App;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.dialogfragment.WishJFFragment_Type1;
import com.alvalor.meenginephone.fragment.dialogfragment.WishJFFragment_Type2;
import com.alvalor.meenginephone.fragment.dialogfragment.WishJFFragment_Type3;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_QuestionCenter;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections;
import com.alvalor.meenginephone.fragment.menu.Fragment_MainMenuFrame_LayoutImpl;
import com.alvalor.meenginephone.fragment.menu.Fragment_MainSecondaryMenuFrame;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.lecloud.common.cde.LeCloud;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面activity
 * 
 */
public class MainActivity extends SlidingMenuMainActivityBase {

	Intent mIntent;
	private ImageLoader imageLoader;
	/**
	 * Horizontal download progress dialog, built by initDownloadProgress only on the normal launch
	 * path; checkUpdate's dialog button and download callbacks use it, and checkUpdate only runs
	 * after it has been built.
	 */
	ProgressDialog m_pDialog;
	FinalHttp fh = new FinalHttp();

	// 监听根据url下载的方法
	Handler handler = new Handler() {
		// Expects the message's data bundle to hold the address under "urlStr", and streams it to
		// MyDownload/zxyq.apk on external storage. The copy runs on a new background thread so
		// that the blocking network read stays off the thread that handles this Handler's
		// messages.
		@Override
		public void handleMessage(Message msg) {
			String urlDownload = msg.getData().getString("urlStr");

			// 这里创建线程是不是不是和好。。。。。。。。。
			new Thread() {
				public void run() {
					try {
						URL url = new URL(urlDownload);
						URLConnection con = url.openConnection();
						InputStream is = con.getInputStream();
						/**
						 *存储长传apk的文件夹
						 * 
						 */

						String dirName = Environment
								.getExternalStorageDirectory() + "/MyDownload/";
						// mkdir creates only the last directory level, so the external storage
						// root must already exist.
						File f = new File(dirName);
						if (!f.exists()) {
							f.mkdir();
						}
						String newFilename = "zxyq.apk";

						newFilename = dirName + newFilename;

						File file = new File(newFilename);
						// Any earlier copy with the same name is deleted before the new one is
						// written.
						if (file.exists()) {
							file.delete();
						}
						try {
							// Copies in 1024-byte chunks until read returns -1 at the end of the
							// stream; errors during the copy are only printed.
							byte[] bs = new byte[1024];
							int len;
							OutputStream os = new FileOutputStream(newFilename);
							while ((len = is.read(bs)) != -1) {
								os.write(bs, 0, len);
							}
							os.close();
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();

		};

	};

	/**
	 * Action of the launching intent; the autoGotoQCenter action skips the update check, the
	 * scholarship check and the delayed menu opening.
	 */
	String action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_content_frame);
		LeCloud.init(getApplicationContext());
		imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Memory cache capped at 5 * 1024 * 1024 = 5,242,880 bytes, disk cache at 50 MB or 100
		// files, three loader threads one step below normal priority, and the newest requests
		// served first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(300, 300)
				.diskCacheExtraOptions(300, 300, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(
						DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
		
		mIntent = getIntent();
		action = mIntent.getAction();
		// Both menus are placed, and the sliding mode set to LEFT_RIGHT, before initContent shows
		// the first content fragment.
		initMenu();
		initSecondaryMenu();
		initContent();
		// The question-center action replaces the initial sections fragment with position 5 and
		// closes the menu. Any other launch builds the progress dialog before checkUpdate, because
		// the update download uses it.
		if ("com.alvalor.meenginephone.autoGotoQCenter".equals(action)) {
			switchContent(5, new Fragment_Main_QuestionCenter(), true);
		}else {
			// 初始化进度条
			initDownloadProgress();	
			// 检查更新
			checkUpdate();
			// 检查是否参加过奖学金计划
			checkIsAttend();
			// After 1500 ms the left menu is opened with animation.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
						getSlidingMenu().showMenu(true);
				}
			}, 1500);
		}
	}
	
	// 点击有礼，显示积分剩余
		private void showJFDialogFragment() {
			// Fetches the account points and picks one of three dialogs, reading only the first
			// account record; all three values must parse as integers. A wish value of 0 shows
			// type1. Points below the wish show type2 with the shortfall, e.g. JFVALUE 40 and
			// WJFVALUE 100 gives 60. Otherwise type3 is shown.
			String token = mainApp.getToken();
			new Api(this, new AjaxCallBack<Object>() {
				@Override public void onSuccess(Object response) {
					L.i(response+"");
					AccountResponse result = JSONUtils.fromJson(response.toString(), AccountResponse.class);
					AccountResponse.Account account = result.get(0);
					String jf = account.JFVALUE;
					String wishjf = account.WJFVALUE;
					String oneweekjf = account.OneWeekJF;
					String lastwjfContent = account.LASTWJFCONTENT;
					int jfValue = Integer.valueOf(jf);
					int wishjfValue = Integer.valueOf(wishjf);
					int oneweekjfValue = Integer.valueOf(oneweekjf);
					if (getSupportFragmentManager() != null) {
						if (wishjfValue == 0) {
							WishJFFragment_Type1 newFragment = WishJFFragment_Type1.newInstance();
							newFragment.show(getSupportFragmentManager(), "type1");
						}else {
							if (jfValue < wishjfValue) {
								WishJFFragment_Type2 newFragment = WishJFFragment_Type2.newInstance(oneweekjfValue+"", (wishjfValue - jfValue)+"", lastwjfContent);
								newFragment.show(getSupportFragmentManager(), "type2");
							}else {
								WishJFFragment_Type3 newFragment = WishJFFragment_Type3.newInstance(lastwjfContent);
								newFragment.show(getSupportFragmentManager(), "type3");
							}
						}
					}
				}
			}).getAccoutJF(token);
		}
	
	/**
	 * Current menu position, set only by the three-argument switchContent; the one-argument form
	 * leaves it unchanged.
	 */
	public int pos = 0;
	
	private void initContent() {
		// Uses the one-argument switchContent, so pos stays 0 and no title is set for this first
		// screen.
		switchContent(new Fragment_Main_Sections(1));
	}

	/**
	 * 初始化右侧menu
	 */

	private void initSecondaryMenu() {
		// LEFT_RIGHT mode adds the right-hand menu beside the left one; its layout and shadow are
		// set before its fragment is placed into the frame.
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setSecondaryMenu(R.layout.fragment_main_secondarymenu_frame);
		sm.setSecondaryShadowDrawable(R.drawable.slidingmenu_shadowright);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_secondarymenu_frame,
				new Fragment_MainSecondaryMenuFrame());
		ft.commit();
	}

	/**
	 * 初始化left menu
	 */

	public void initMenu() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Menu clicks are routed back into switchContent with the chosen position, the fragment
		// and whether to close the menu.
		FragmentBase menu = new Fragment_MainMenuFrame_LayoutImpl(
				new Fragment_MainMenuFrame_LayoutImpl.OnMenuClickCallBack() {
					@Override
					public void onMenuClickCallBack(int pos,
							FragmentBase fragment, boolean isRefresh) {
						switchContent(pos, fragment, isRefresh);
					}
				});
		ft.replace(R.id.main_menu_frame, menu);
		// commitAllowingStateLoss lets the replace go through even after state has been saved, at
		// the cost of that change being lost if the activity is later restored.
		ft.commitAllowingStateLoss();
	}


	/* 切换fragment
	 * 切换menu的选项
	 * *
	 * pos 被选中的菜单项
	 */
	public void switchContent(
			int pos,
			Fragment fragment,
			boolean isRefreshContent // 是否关闭menu，show Content
	) {
		this.pos = pos;
		// 设置【头像】与【按钮扣的交互
		if (pos == 7 || pos == 8) {
			// Positions 7 and 8 turn off swipe-to-open over the content and show the up arrow;
			// every other position allows full-screen swiping and hides the arrow.
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			actionBar.setDisplayHomeAsUpEnabled(true);
		} else {
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		// 切换fragment
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content_frame, fragment)
				.commitAllowingStateLoss();
		// When isRefreshContent is false, the menu stays open over the new content.
		if (isRefreshContent)
			getSlidingMenu().showContent();

		// 更改标题
		setActionBarTitle(pos);
	}

	/**
	 * 更改标题的数字
	 */
	private void setActionBarTitle(int pos) {
		// Positions without a case keep the previous title; -1 and 106 to 108 are accepted
		// alongside 0 to 8.
		switch (pos) {
		case -1:
			actionBar.setTitle(R.string.mainmenu_title_songliuliang);
			break;
		case 3:
			actionBar.setTitle(R.string.mainmenu_title_holiday);
			break;
		case 4:
			actionBar.setTitle(R.string.mainmenu_title_studyanalysis);
			break;
		case 5:
			actionBar.setTitle(R.string.mainmenu_title_questioncenter);
			break;
		case 6:
			actionBar.setTitle(R.string.mainmenu_title_caiyi);
			break;
		case 7:
			actionBar.setTitle(R.string.mainmenu_title_zuji);
			break;
		case 1:
			actionBar.setTitle(R.string.mainmenu_title_mingshi);
			break;
		case 0:
			actionBar.setTitle(R.string.mainmenu_title_tbstudy);
			break;
		case 2:
			actionBar.setTitle(R.string.mainmenu_title_english);
			break;
		case 8:
			actionBar.setTitle(R.string.mainmenu_title_jifen);
			break;
			
		case 106:
			actionBar.setTitle(R.string.mainmenu_title_insert_zkzfx);
			break;
			
		case 107:
			actionBar.setTitle(R.string.mainmenu_title_insert_gxjd);
			break;

		case 108:
			actionBar.setTitle(R.string.mainmenu_title_insert_ztxl);
			break;

		}
	}

	/**
	 * 替换Activity中的内容fragment 
	 */
	public void switchContent(Fragment fragment) {
		// Uses commit rather than commitAllowingStateLoss, so it must run before the activity
		// saves its state. It always closes the menu and leaves pos and the title unchanged.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Called when a menu item is selected
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home toggles the sliding menu and menu_opensmenu opens the right menu, both consuming
		// the event; any other item gets the base class's result.
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.toggle();
			break;
		case R.id.menu_opensmenu:
			getSlidingMenu().showSecondaryMenu(true);
			break;

		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
	
	
	@Override
	protected void onResume() {
		// The network check runs on every resume, so the prompt reappears each time the user
		// returns without a connection.
		super.onResume();
		// 添加百度统计
		StatService.onResume(this);
		// 提示用户网络连接
		if(!preCheckNetwork()) {
			showGotoSystemNetworkSetting();
		}
	}
	
	/**
	 * With no active network (null), the network counts as unavailable; otherwise the active
	 * network's isAvailable decides.
	 */
	private boolean preCheckNetwork() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if(networkInfo != null) {
			return networkInfo.isAvailable();
		}else {
			return false;
		}
	}
	
	private void showGotoSystemNetworkSetting() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
		.setMessage(R.string.wifi_unavailable_confirm)
		.setPositiveButton(R.string.wifi_setting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system Wi-Fi settings screen; onResume checks the network again when
				// the user comes back.
				Intent intentToNetwork = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intentToNetwork);
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Only logs; request and result codes are not acted on here.
		super.onActivityResult(arg0, arg1, arg2);
		L.i("活动中回调");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//切换长短模式时被调用的函数代码
	}

	/**
	 * 升级的业务代码在这里
	 */
	// 检查更新版本
	private void checkUpdate(){
		// The response is parsed into an App bean; when parsing yields null, the check ends
		// without showing anything.
		Api api = new Api(this, new AjaxCallBack<Object> ()
		{
			@Override
			public void onSuccess(Object s)
			{
				L.i(s+"");
				final App app=getRemoteAppBean(s+"");
				if (app!=null) {
					final String url=app.url;
					Log.i("url", app.url);
					// An appcode that fails to parse leaves remoteCode at 0. An update is offered
					// only when the remote code is strictly greater, e.g. remote 12 against local
					// 11 offers it, while equal codes do not.
					int remoteCode = 0;
					try {
						remoteCode = Integer.valueOf(app.appcode);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					int localCode = getAppCode();
					L.i(localCode+"   "+remoteCode);
					if (remoteCode > localCode) {
						//弹出对话框，有更新
						new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage("有更新，是否下载")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								m_pDialog.show();
								// Downloads to temp.apk under the app cache path. The returned
								// handler is kept in the field so that the progress dialog's
								// cancel button can stop this download.
								String target = mainApp.getCachePath()
										+ "/temp.apk";
								HttpUtils http;
								http = new HttpUtils();
								httpHandler = http.download(url, target,new RequestCallBack<File>() {

									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										L.i("路径---》"+responseInfo.result.getAbsolutePath());
										if (m_pDialog.isShowing()) {
											m_pDialog.dismiss();
										}
										// The installer is started only when the downloaded file
										// exists.
										if(responseInfo.result.exists()){
											startInstallApk(responseInfo.result);
										}
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										if (m_pDialog.isShowing()) {
											m_pDialog.dismiss();
										}
										error.printStackTrace();
										Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onStart() {
										Toast.makeText(MainActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onLoading(long total, long current,
											boolean isUploading) {
										// When the total length is unknown (-1), a fixed estimate
										// of 15,000,000 bytes is used and progress is clamped at
										// 100; e.g. 3,000,000 bytes read gives 20.
										if (total==-1) {
											total = 15 * 1000 * 1000;
										}
										int progress = (int)((float)current / total * 100);
										if (progress > 100) {
											progress = 100;
										}
										if (m_pDialog != null) {
											m_pDialog.setProgress(progress);
										}
										Log.i("progress", current+"/"+total);
									}
								});
							}

						}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).create().show();
					}
				}
			}
		});
		api.appUpgrade();
	}

	private void downLoadTest(String urlStr) {

	}
	
	HttpHandler<File> httpHandler;
	private void initDownloadProgress() {
		// An existing dialog is reused, and its settings are reapplied on each call. It cannot be
		// dismissed with Back; its negative button closes it and cancels httpHandler once a
		// download has started.
		if (m_pDialog == null) {
			m_pDialog = new ProgressDialog(this);
		}
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle("下载进度");
		m_pDialog.setProgress(0);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (httpHandler != null) {
					httpHandler.cancel(true);
				}
			}
		});
	}

	/**
	 * NEW_TASK plus the package-archive MIME type hands the file to the system installer through a
	 * file URI.
	 */
	protected void startInstallApk(File apkFile) {
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(android.content.Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(install);
	}

	// 获得本地版本号
	private int getAppCode(){
		// Returns -1 when the app's own package info cannot be found.
		PackageManager manager = getPackageManager();
		int appCode = -1;
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			appCode=info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appCode;
	}

	// 获得远程的版本号
	private App getRemoteAppBean(String json) {

		// Reads url, appcode and isforce from the "upgrade" object as strings; malformed JSON or a
		// missing key makes the method return null.
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject upgrade=obj.optJSONObject("upgrade");
			String url=upgrade.getString("url");
			String appcode=upgrade.getString("appcode");
			String isforce=upgrade.getString("isforce");
			App app = new App(url, appcode, isforce);
			return app;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;

	}
	
	// 检查是否参加奖学金计划
	public void checkIsAttend() {
		// Sends the token to checkIsAttendScholarShip; both callbacks only defer to the base
		// AjaxCallBack, so the result does not change this screen.
		String token = mainApp.getToken();
		Api api = new Api(this, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		api.checkIsAttendScholarShip(token);
	}
	
	/**
	 * Joins the plan with the given flag and mobile number; on success a toast confirms it, and
	 * showJFDialogFragment then fetches points to choose which dialog to show.
	 */
	public void attendScholarship(String isScholarShip, String MOBILE) {
		String token = mainApp.getToken();
		Api api = new Api(MainActivity.this, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ToastUtil.ToastMessage(MainActivity.this, "参加成功");
				showJFDialogFragment();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		api.addIntoScholarShipPlan(token, isScholarShip, MOBILE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
			// 添加百度统计
			StatService.onPause(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("newIntent", "aa");
		// When the new intent carries FLAG_ACTIVITY_CLEAR_TOP, this activity finishes instead of
		// staying on screen.
		int flag = intent.getFlags();
		if (((flag & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) { // 带CLEAR_TOP标志时结束当前activity
			finish();
		}
	}



}
