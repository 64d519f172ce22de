/*
 * Platform list with an int total and null-safe indexed access that returns a blank inner App on a
 * bad index. The inner App is a separate type from the top-level bean App.
 */
package com.alvalor.meenginephone.bean;

import java.util.ArrayList;

/***
 * 益智平台列表
 * 
 */
public class Apps {
	public int total;
	public ArrayList<App> APPS;

	public int size() {
		return APPS == null ? 0 : APPS.size();
	}

	public App get(int i) {
		if (i < 0 || size() == 0 || i >= size()) {
			return new App();
		}
		return APPS.get(i);
	}

	public class App {
		public String SAPPNAME;// 益智平台名称
		public String SAPPNOTE;// 益智平台描述
		public String SAPPID;// 益智平台编号
		public String ICON;// 平台图标
		public String APPJB;// 平台价格
		public String FEETYPENAME;// 平台收费类型
		public String FEECODE;// 平台收费类型编号
		public String WEBSITE;// 官方网址
		public String APPVERSION;// 平台版本号
		public String CREATEDTIME;// 平台上传时间
		public String ISBUY;// 是否已购买 '0'未购买'1'已购买'2'收费'3'过期 '4'申请试用
		public String PACKAGENAME;// 申请的试用包名称

		@Override
		public String toString() {
			// Returns the name alone, so a display using toString shows just the name, or null if
			// unset.
			return SAPPNAME;
		}
	}
}
