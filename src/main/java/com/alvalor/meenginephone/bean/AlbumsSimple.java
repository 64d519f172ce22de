/*
 * List of album names and ids used to choose an album, with null-safe size and range-checked get
 * that falls back to a blank bean.
 */
package com.alvalor.meenginephone.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/***
 * 发布图片时用于显示相册选择列表
 * 
 * 
 */
public class AlbumsSimple {
	public ArrayList<AlbumSimpleBean> UserAllAlbum;

	public int size() {
		return UserAllAlbum == null ? 0 : UserAllAlbum.size();
	}

	public AlbumSimpleBean get(int i) {
		if (i < 0 || size() == 0 || i >= size()) {
			return new AlbumSimpleBean();
		}
		return UserAllAlbum.get(i);
	}
	
	@Override
	public String toString() {
		return "AlbumsSimple [UserAllAlbum=" + UserAllAlbum + "]";
	}

	public class AlbumSimpleBean {
		public String ANAME;
		public String AID;
		
		@Override
		public String toString() {
			// Returns an empty string for a null or empty name, so a display that renders these
			// beans through toString never shows null.
			return TextUtils.isEmpty(ANAME)?"":ANAME;
		}
	}
}
