/*
 * Serializable wrapper for one album's details, held in the inner AlbumInfoBean. getAlbumInfo
 * never returns null: when the field is unset it returns a new empty bean without storing it, so
 * each such call yields a fresh object and writes to it are not kept.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

public class AlbumInfo implements Serializable {
	public AlbumInfoBean AlbumInfo;

	public AlbumInfoBean getAlbumInfo() {
		if (AlbumInfo == null) {
			return new AlbumInfoBean();
		}
		return AlbumInfo;
	}

	@Override
	public String toString() {
		// Prints the bean's own bracketed field list, or the text null when unset.
		return "AlbumInfo  " + AlbumInfo;
	}

	public class AlbumInfoBean {
		public String AID;
		public String USERID;// 所属用户标志
		public String ATYPE;// 专辑类型
		public String ANAME;// 专辑名
		public String ACOMMENT;// 相册说明
		public String PHOTONUM;// 照片数量
		/**
		 * Compared as a string, not a number.
		 */
		public String ISPUBLIC;// 是否公开'0'默认'1' 私有'2'加密
		public String APASS;// 专辑加密码
		public String STATUES;// 状态
		public String CREATEDTIME;// 创建时间
		public String UPDATEDTIME;// 最后一次上传时间

		@Override
		public String toString() {
			return " [AID=" + AID + ", USERID=" + USERID + ", ATYPE=" + ATYPE
					+ ", ANAME=" + ANAME + ", ACOMMENT=" + ACOMMENT
					+ ", PHOTONUM=" + PHOTONUM + ", ISPUBLIC=" + ISPUBLIC
					+ ", APASS=" + APASS + ", STATUES=" + STATUES
					+ ", CREATEDTIME=" + CREATEDTIME + ", UPDATEDTIME="
					+ UPDATEDTIME + "]";
		}
	}
}
