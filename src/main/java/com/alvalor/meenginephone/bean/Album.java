/*
 * Serializable album summary with public string fields. serialVersionUID is fixed at 1, so stored
 * instances remain readable as long as the field set stays compatible. toString prints only the
 * identifier, name, photo count, public flag and thumbnail, leaving out creation time, owner and
 * password.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/***
 * 专辑信息
 * 
 * 
 */
public class Album implements Serializable {
	private static final long serialVersionUID = 1L;

	public String AID;// 专辑编号
	public String ANAME;// 专辑名称
	public String PHOTONUM;// 照片数量
	public String ISPUBLIC;// 公开与否
	public String PURL;// 专辑缩略图
	public String CREATEDTIME;// 专辑建立时间
	public String USERID;// 所属用户标志
	public String APASS;// 专辑密码

	@Override
	public String toString() {
		return "Alnum [AID=" + AID + ", ANAME=" + ANAME + ", PHOTONUM="
				+ PHOTONUM + ", ISPUBLIC=" + ISPUBLIC + ", PURL=" + PURL + "]";
	}
}
