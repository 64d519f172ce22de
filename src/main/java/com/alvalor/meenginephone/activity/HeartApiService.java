/*
 * A bound service that sends an online heartbeat on a fixed interval for the whole time it is
 * alive. onCreate starts a Timer whose background task posts message 1 to mHandler. The handler
 * calls getHeartApi on the main thread, but only when both stored credentials exist. getHeartApi
 * signs a request and sends it through Api. If the reply's retCode is not "0", showSysDialog tells
 * the user they were logged in elsewhere and shuts the app down. setCt must be called before that
 * dialog is confirmed.
 */
package com.alvalor.meenginephone.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.client.CallBack;
import com.alvalor.meenginephone.utils.MD5Encode;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线心跳包
 */
public class HeartApiService extends Service {
	public static final String ACTION = "com.alvalor.meenginephone.activity.HeartApiService";
	public static final String TAG = "ServiceDemo";
	public Timer timer;
	public ActivityManager am;
	public MyApplication mainApp;
	/**
	 * Default interval in milliseconds, one minute (1*60*1000 = 60000), used when no interval
	 * preference is stored.
	 */
	public int time=1*60*1000;
	/**
	 * Returned from onBind so bound clients can reach this service, for example to call setCt.
	 */
	public Binder b = new MyBinder();

	@Override
	public IBinder onBind(Intent t) {
		Log.v(TAG, "ServiceDemo onBind");
		return b;
	}

	@Override
	public void onCreate() {
		Log.v(TAG, "ServiceDemo onCreate");
		super.onCreate();
		mainApp = (MyApplication) getApplication();
        am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        if (mainApp.getPreference("local.jianquantime")!=null) {
        	 // The stored interval is in seconds, so "30" becomes 30000 ms; a non-numeric value
        	 // throws NumberFormatException.
        	 time = Integer.parseInt(mainApp.getPreference("local.jianquantime"))*1000;  //请求时间间隔
		}
       

        timer = new Timer();
        // Timer tasks run on the Timer's own thread, so the task only posts a message and the
        // handler does the work.
        TimerTask task = new TimerTask() {   //定时发消息到主线程处理
            public void run() {   
                Log.d("debug", "run方法所在的线程："+Thread.currentThread().getName()); 
               Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        // The first tick comes 1000 ms after creation, then one every time ms.
        timer.schedule(task, 1000, time); // 1s后启动任务，每n秒执行一次

	}
	 /**
	  * Built without a Looper argument, it binds to the thread creating the service, so
	  * handleMessage runs on the main thread.
	  */
	 Handler mHandler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		Log.d("debug", "handleMessage方法所在的线程："+Thread.currentThread().getName());
	            if(msg.what == 1){
	            	if(mainApp.getPreference("local.jxtcode")!=null && mainApp.getPreference("local.jianquan")!= null){
						Log.i("getHeartApirtj", new StringBuilder(String.valueOf(mainApp.getPreference("local.jxtcode"))).append("....").append(mainApp.getPreference("local.jianquan")).toString());
	            		getHeartApi();
	            	}
	         
	            }
	    	}

	    };
	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "ServiceDemo onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "ServiceDemo onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	public class MyBinder extends Binder {
		public HeartApiService getService() {
			return HeartApiService.this;
		}
	}
	/**
	 * 在线心跳包
	 */
	public void getHeartApi(){
		final String appid = "YOUR_APP_ID";
		final String appkey = "YOUR_APP_KEY";
		final String src = "zxyq"; 
		Log.i("nnnnnnn", "hhhhhhhhhh");
		// The MD5 input is the literal prefix, appid, jxtcode, jianquan, src and appkey joined in
		// that order; the handler's null check keeps "null" out of it.
		String sign = MD5Encode.md5("token.sso"+appid+mainApp.getPreference("local.jxtcode")+mainApp.getPreference("local.jianquan")+src+appkey);
		new Api(HeartApiService.this.getApplicationContext(),new CallBack(){
			@Override
			public void onSuccess(String info) {
				Log.i("getHeartApi",info.toString());
				try {
					JSONObject content=new JSONObject(info);
					String retCode=content.getString("retCode");
					// Any code other than "0" is treated as a forced logout; a reply without
					// retCode throws JSONException, which is only printed.
					if(!"0".equals(retCode)){
						showSysDialog(HeartApiService.this.getApplicationContext());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(String error) {

			}
		}).heartJumping(appid,appkey,src,sign,mainApp.getPreference("local.jxtcode"),mainApp.getPreference("local.jianquan"),mainApp.getPreference("local.clientip"),"zxyqandroid");
	}
	//提示框
	public void showSysDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("系统提示");
        builder.setMessage("您的账号在另外一台设备登录，您被迫下线!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which){
            	dialog.dismiss();
            	// Cancelling the timer first stops further heartbeats and repeated dialogs while
            	// the service stops.
            	timer.cancel();
        		stopSelf();
            	// ct comes from setCt; MainActivity is started from it rather than from the
            	// service.
            	Intent i = new Intent(ct,MainActivity.class);
        		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		ct.startActivity(i);
        		System.exit(0);
        		Intent intent = new Intent(Intent.ACTION_MAIN);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		intent.addCategory(Intent.CATEGORY_HOME);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(intent); 
        		android.os.Process.killProcess(android.os.Process.myPid()); 
        		System.exit(1);
            }
        });
        // The dialog is built on the application context, which has no activity window, hence the
        // system window type set below.
        AlertDialog dialog = builder.create();
     // 设置为系统提示框类型
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
	}
	private Context ct;
	public void setCt(Context ct) {
		this.ct = ct;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer thread is not tied to the service, so it must be cancelled here or ticks
		// continue after destroy.
		timer.cancel();
		Log.i("destroy", "destroy");
	}
}
