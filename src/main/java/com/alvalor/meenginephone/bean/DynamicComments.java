/*
 * Wraps a list of DynamicComment records, each thirteen string fields, with size and get that hide
 * a null list and bad indexes. The record is an inner class, so each instance is bound to an
 * enclosing DynamicComments object, and Dynamics also keeps lists of this type.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论列表
 * 
 * 
 */

public class DynamicComments implements Serializable {

	/**
	 * The field shares its name with the class; inside these methods the simple name resolves to
	 * this field, because Java picks a variable over a type when both could fit.
	 */
	public ArrayList<DynamicComment> DynamicComments;// 评论列表

	public int size() {
		return DynamicComments == null ? 0 : DynamicComments.size();
	}

	public DynamicComment get(int position) {
		// Returns a fresh empty comment for index -1, for any index at or past size(), and when
		// the list is null; that object is never added to the list, so writing to it changes
		// nothing stored.
		return position < 0 || size() == 0 || position >= size() ? new DynamicComment() : DynamicComments.get(position);
	}

	@Override
	public String toString() {
		// Relies on the list's own toString, so every comment is printed in full.
		return "DynamicComments [dynamicComments=" + DynamicComments + "]";
	}
	
	public class DynamicComment implements Serializable {

		public String ID;// 评论编号ID
		public String TYPECODE;// 评论类型:1校友圈(云动态)，2云问答，3技能圈
		public String USERID;// 用户名（登录名）
		public String NICKNAME;// 用户名称(默认为用户名)
		public String CONTENT;// 评论内容(限制字数，网站约束代码处加限制)
		public String STATUES;// 评论状态(字典表)
		public String CREATEDTIME;// 创建时间
		public String UPDATEDTIME;// 更新时间
		public String ISMEDIA;// 附件提交信息(格式类型@路径:名字;)
		public String SRCINFO;// 信息来源:0=0,1=1
		public String CLIENTIP;// 评论提交者IP
		public String REMARK;// 管理者评论备注
		public String HEADIMG;// 用户头像

		public DynamicComment() {
		}

		public DynamicComment(String iD, String tYPECODE, String uSERID, String nICKNAME,
				String cONTENT, String sTATUES, String cREATEDTIME,
				String uPDATEDTIME, String iSMEDIA, String sRCINFO,
				String cLIENTIP, String rEMARK, String hEADIMG) {
			super();
			ID = iD;
			TYPECODE = tYPECODE;
			USERID = uSERID;
			NICKNAME = nICKNAME;
			CONTENT = cONTENT;
			STATUES = sTATUES;
			CREATEDTIME = cREATEDTIME;
			UPDATEDTIME = uPDATEDTIME;
			ISMEDIA = iSMEDIA;
			SRCINFO = sRCINFO;
			CLIENTIP = cLIENTIP;
			REMARK = rEMARK;
			HEADIMG = hEADIMG;
		}

		@Override
		public String toString() {
			return "DynamicComment [ID=" + ID + ", TYPECODE=" + TYPECODE
					+ ", USERID=" + USERID + ", NICKNAME=" + NICKNAME
					+ ", CONTENT=" + CONTENT + ", STATUES=" + STATUES
					+ ", CREATEDTIME=" + CREATEDTIME + ", UPDATEDTIME="
					+ UPDATEDTIME + ", ISMEDIA=" + ISMEDIA + ", SRCINFO="
					+ SRCINFO + ", CLIENTIP=" + CLIENTIP + ", REMARK="
					+ REMARK + ", HEADIMG=" + HEADIMG + "]";
		}
	}

}
