/*
 * Holds app-wide state that every screen reaches through getInstance: one private preferences file
 * behind typed get and set helpers, the current user, and three working directories. onCreate
 * stores the static instance and opens the preferences, so getInstance returns null and every
 * helper fails until the platform has run it. The token and the login mode are ordinary string
 * preferences under fixed keys.
 */
package com.alvalor.meenginephone;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alvalor.meenginephone.bean.Users;

import java.io.File;

/**
 * 应用对象：保存本地设置（一个 SharedPreferences 文件，按写入的类型读回）、当前用户和本地目录。
 */
public class MyApplication extends Application {

	/**
	 * Assigned in onCreate and never cleared, so it stays valid for as long as the process lives.
	 */
	private static MyApplication instance;

	private static final String PREFERENCES = "meengine_preferences";

	/** 当前用户信息，由个人信息页面读取后设置 */
	public Users.User user;

	private SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void setPreference(String key, String value) {
		// commit writes to disk synchronously on the calling thread, and its success flag is
		// ignored. The three setters behave the same way.
		preferences.edit().putString(key, value).commit();
	}

	public void setPreference(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void setPreference(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * @return 保存的字符串，未保存过时为 null
	 */
	public String getPreference(String key) {
		return preferences.getString(key, null);
	}

	public boolean getBooleanPreference(String key) {
		// An unset key reads as false here and as 0 in getIntPreference, so a stored false or 0
		// looks the same as nothing stored.
		return preferences.getBoolean(key, false);
	}

	public int getIntPreference(String key) {
		return preferences.getInt(key, 0);
	}

	public String getToken() {
		return getPreference("local.token");
	}

	/**
	 * @return 登录方式 "mode.jxt" 或 "mode.normal"，未登录过时为 null
	 */
	public String getModePreference() {
		return getPreference("local.loginmode");
	}

	public String getCachePath() {
		return filesSubDir("cache").getAbsolutePath();
	}

	/**
	 * 以 "/" 结尾，调用者直接在后面加文件名。
	 */
	public String getImageCachePath() {
		return filesSubDir("imagecache").getAbsolutePath() + "/";
	}

	public String getUploadMediaPath() {
		return filesSubDir("upload").getAbsolutePath();
	}

	/** 应用文件目录（有外部存储时用外部的）下的一个目录，不存在时创建 */
	private File filesSubDir(String name) {
		// getExternalFilesDir returns null when external storage is not available. In that case
		// the internal files directory is used, and the paths handed out differ between the two
		// cases.
		File base = getExternalFilesDir(null);
		if (base == null)
			base = getFilesDir();
		File dir = new File(base, name);
		// mkdirs returns false when the directory already exists. The result is ignored, so an
		// existing directory is reused as it is.
		dir.mkdirs();
		return dir;
	}
}
