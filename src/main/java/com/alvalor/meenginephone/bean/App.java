/*
 * Serializable update descriptor holding the download URL, version code and force flag as strings;
 * the no-argument constructor leaves all three null.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

public class App implements Serializable {
	public String url;//最新版下载地址
	public String appcode;// 最新版版本号 例如（1.7.7.2）
	public String isforce;// 是否强制更新 0不强制更新 1强制更新

	public App() {
	};

	public App(String url, String appcode, String isforce) {
		this.url = url;
		this.appcode = appcode;
		this.isforce = isforce;
	}

}
