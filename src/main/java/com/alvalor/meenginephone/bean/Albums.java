/*
 * Serializable album list with total kept as a string. size and get guard against a null list or a
 * bad index by returning 0 or a new empty Album.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 空间专辑列表
 * 
 * 
 */
public class Albums implements Serializable {
	private static final long serialVersionUID = 1L;
	public String total;
	public ArrayList<Album> MyAlbum;

	public int size() {
		return MyAlbum == null ? 0 : MyAlbum.size();
	}

	public Album get(int i) {
		if (i < 0 || size() == 0 || i >= size()) {
			return new Album();
		}
		return MyAlbum.get(i);
	}
}
