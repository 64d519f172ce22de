/*
 * Sends POST requests to one fixed base URL through a single static FinalHttp shared by all
 * callers, setting a 20-second timeout before each request. The signed overload first settles a
 * device identifier. It then builds a signature over the identifier, method, source, timestamp and
 * version, adds these as request parameters and posts them. The unsigned overload posts with no
 * parameters. Both resolve the relative path against BASE_URL, treating an empty path as the base
 * itself.
 */
package com.alvalor.meenginephone.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.StringFormatters;

import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PicClient
{

	private static final String TAG = "Client";
	private static final String SECRET_CODE = "YOUR_SECRET_CODE";
	private static final String SOURCE = "androidPhone";
	private static final String VERSION = "2.0";

	private static final String BASE_URL = "http://pic.portal.example/info/";

	private static FinalHttp fh = new FinalHttp();

	public static void post(Context context, String relativeUrl, AjaxCallBack<?> responseHandler)
	{
		fh.configTimeout(20 * 1000);
		fh.post(getAbsoluteUrl(relativeUrl), responseHandler);
	}

	public static void post(Context context, String relativeUrl, String method, AjaxParams params,
			AjaxCallBack<?> responseHandler)
	{
		String signstring = "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// 以MAC地址作为设备标识，取不到时使用本地保存的随机标识
		String macAddress = info.getMacAddress();
		String imei = macAddress;
		// When the MAC is empty or equals the fixed value compared here, the identifier comes from
		// preferences. A random one is generated and committed only when none is stored, so the
		// device keeps the same identifier on later calls.
		if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equals(macAddress))
		{
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			imei = mPrefs.getString("imei", null);
			if (TextUtils.isEmpty(imei))
			{
				Random ran = new Random(System.currentTimeMillis());
				imei = "random_imei_" + ran.nextInt(1000000);
				mPrefs.edit().putString("imei", imei).commit();
			}
		}

		// The signed string has the secret at both ends and each field name right before its
		// value, in a fixed order. The same timestamp variable is also sent in params, so the
		// signed and sent values match.
		signstring += SECRET_CODE;
		signstring += "imei" + imei;
		signstring += "method" + method;
		signstring += "source" + SOURCE;
		long timestamp = System.currentTimeMillis();
		signstring += "timestamp" + timestamp;
		signstring += "v" + VERSION;
		String sign = StringFormatters.md5(signstring + SECRET_CODE);

		params.put("method", method);
		params.put("imei", imei);
		params.put("timestamp", timestamp + "");
		params.put("v", VERSION);
		params.put("source", SOURCE);
		params.put("sign", sign);

		fh.configTimeout(20 * 1000);
		L.d("连接接口post地址--->" + FinalHttp.getUrlWithQueryString(relativeUrl, params));
		fh.post(getAbsoluteUrl(relativeUrl), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl)
	{
		return TextUtils.isEmpty(relativeUrl) ? BASE_URL : BASE_URL + relativeUrl;
	}
}
