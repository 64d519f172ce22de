/*
 * Wraps a list of Dynamic records and a total string kept apart from the list length. Each Dynamic
 * holds its own COMMENTS list of DynamicComments.DynamicComment values next to twenty-two string
 * fields. size and get treat a null list as empty and return a new blank Dynamic for any index
 * outside 0 to size()-1.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态列表（需要添加附件列表）
 * 
 */

public class Dynamics implements Serializable {

	public ArrayList<Dynamic> Dynamic;
	public String total;

	public int size() {
		return Dynamic == null ? 0 : Dynamic.size();
	}

	public Dynamic get(int position) {
		// With three items, get(2) returns the third item, while get(3) or get(-1) returns a new
		// Dynamic whose fields are all null, COMMENTS included.
		return position < 0 || size() == 0 || position >= size() ? new Dynamic() : Dynamic.get(position);
	}

	public class Dynamic implements Serializable {

		public ArrayList<DynamicComments.DynamicComment> COMMENTS;//评论集合
		public String DCID;// 编号ID
		public String USERID;// 用户名（登录名）
		public String NICKNAME;// 用户昵称
		public String DCTYPE;// 动态类型(字典表:XYQFBLX)
		public String CONTENT;// 动态内容(限制字数，网站约束代码处加限制)
		public String PHOTOURL;// 图片路径
		public String ISMEDIA;// 附件提交信息(格式类型@路径:名字;)
		public String OBJID;// 被点赞数据的ID(如被赞问答回答，被赞刷题目录)
		public String VSUM;//浏览总数
		public String GSUM;// 点赞总数
		public String PSUM;// 评论总数
		public String ZSUM;// 转发总数
		public String ISPUB;// 是否公开
		public String STATUES;// 状态(字典表:XYQSTATES)
		public String CREATEDTIME;// 创建时间
		public String UPDATEDTIME;// 更新时间
		public String SRCINFO;// 信息来源:0=0,1=1
		public String CLIENTIP;// 评论提交者IP
		public String NOTE;// 备注
		public String ISZF;//-- 如果是转发的是否是管理员(Y/N 默认N)
		public String ZFDCID;// 被转发的动态
		public String HEADIMG;// 头像路径
		
		public Dynamic() {}

		/**
		 * Sets every field except COMMENTS, which stays null until assigned directly.
		 */
		public Dynamic(String dCID, String uSERID,  String nICKNAME,
				String dCTYPE, String cONTENT, String pHOTOURL, String iSMEDIA,
				String oBJID, String vSUM,String gSUM, String pSUM, String zSUM,
				String iSPUB, String sTATUES, String cREATEDTIME,
				String uPDATEDTIME, String sRCINFO, String cLIENTIP,
				String nOTE, String iSZF, String zFDCID, String hEADIMG) {
			super();
			DCID = dCID;
			USERID = uSERID;
			NICKNAME = nICKNAME;
			DCTYPE = dCTYPE;
			CONTENT = cONTENT;
			PHOTOURL = pHOTOURL;
			ISMEDIA = iSMEDIA;
			OBJID = oBJID;
			VSUM=vSUM;
			GSUM = gSUM;
			PSUM = pSUM;
			ZSUM = zSUM;
			ISPUB = iSPUB;
			STATUES = sTATUES;
			CREATEDTIME = cREATEDTIME;
			UPDATEDTIME = uPDATEDTIME;
			SRCINFO = sRCINFO;
			CLIENTIP = cLIENTIP;
			NOTE = nOTE;
			ISZF = iSZF;
			ZFDCID = zFDCID;
			HEADIMG = hEADIMG;
		}


		@Override
		public String toString() {
			// Prints only six of the fields, with the full COMMENTS list, so the other values
			// never show in this output.
			return "Dynamic [DCID=" + DCID + ", NICKNAME=" + NICKNAME + ", PHOTOURL=" + PHOTOURL + ", PSUM=" + PSUM+ ", HEADIMG=" + HEADIMG + ", COMMENTS=" + COMMENTS
					 + "]";
		}


	}

}
