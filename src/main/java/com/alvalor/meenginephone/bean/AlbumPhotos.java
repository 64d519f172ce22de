/*
 * Serializable list of an album's photos with null- and range-safe access. size counts a null list
 * as zero, and get returns a new blank AlbumPhotoBean for a negative or too-large index.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumPhotos implements Serializable {
	public ArrayList<AlbumPhotoBean> AlbumPhoto;

	public int size() {
		return AlbumPhoto == null ? 0 : AlbumPhoto.size();
	}

	public AlbumPhotoBean get(int i) {
		if (i < 0 || size() == 0 || i >= size()) {
			return new AlbumPhotoBean();
		}
		return AlbumPhoto.get(i);
	}
	
	@Override
	public String toString() {
		return "AlbumPhotos [AlbumPhoto=" + AlbumPhoto + "]";
	}

	/**
	 * An inner Serializable class; serializing one entry also writes the enclosing AlbumPhotos,
	 * because inner instances keep a reference to it.
	 */
	public class AlbumPhotoBean implements Serializable {
		public String PID;// 图片标识
		public String AID;// 专辑标志
		public String PNAME;// 图片名
		public String PCOMMENT;// 说明
		public String PURL;// 图片地址
		public String BROWSETIMES;// 浏览时间
		public String ISINDEX;// 是否封面
		public String STATUES;// 图片状态，'0'正常'1'删除
		public String CREATEDTIME;// 图片上传时间
	}
}
