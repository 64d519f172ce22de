/*
 * Serializable page of talent videos: total is an int and list holds the entries. size and get are
 * safe against a null list or a bad index, falling back to zero or a new empty CaiyiBean.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 才艺展示视频
 * 
 */
public class Caiyi implements Serializable {
	public int total;
	public ArrayList<CaiyiBean> list;

	public int size() {
		return list == null ? 0 : list.size();
	}

	public CaiyiBean get(int i) {
		if (i < 0 || size() == 0 || i >= size()) {
			return new CaiyiBean();
		}
		return list.get(i);
	}

	/**
	 * An inner Serializable class; serializing an entry also writes its enclosing Caiyi, since
	 * inner instances keep a reference to it.
	 */
	public class CaiyiBean implements Serializable {
		public String ID;// 视频标识
		public String Grade;// 年级
		public String TalentType;// 才艺类型
		public String WorksName;// 作品名称
		public String AuthorName;// 作者姓名
		public String School;// 所属学校
		public String Picture;// 视频截图
		public String CreateTime;// 创建时间
		public String VideoPath;// 才艺视频地址

		/**
		 * Used by get as the empty fallback; all fields stay null.
		 */
		public CaiyiBean() {
		};

		/**
		 * Assigns the nine fields in declaration order. The super() call only runs Object's
		 * constructor.
		 */
		public CaiyiBean(String iD, String grade, String talentType,
				String worksName, String authorName, String school,
				String picture, String createTime, String videoPath) {
			super();
			ID = iD;
			Grade = grade;
			TalentType = talentType;
			WorksName = worksName;
			AuthorName = authorName;
			School = school;
			Picture = picture;
			CreateTime = createTime;
			VideoPath = videoPath;
		}

		@Override
		public String toString() {
			// Prints all nine fields, with unset ones shown as null.
			return "CaiyiBean [ID=" + ID + ", Grade=" + Grade + ", TalentType="
					+ TalentType + ", WorksName=" + WorksName + ", AuthorName="
					+ AuthorName + ", School=" + School + ", Picture="
					+ Picture + ", CreateTime=" + CreateTime + ", VideoPath="
					+ VideoPath + "]";
		}
	}
}
