/*
 * Wraps a list of user profiles with a null-safe size() and a bounds-checked get() that returns a
 * blank User for any index outside the list. User turns its raw string fields into display text.
 * getSEX maps the code to a gender label, getGRADE looks the grade number up in
 * StringFormatters.grades, and getCLASS adds a class suffix.
 */
package com.alvalor.meenginephone.bean;

import android.text.TextUtils;

import com.alvalor.meenginephone.utils.StringFormatters;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息
 */
public class Users implements Serializable {

	public ArrayList<User> user;

	public int size() {
		return user == null ? 0 : user.size();
	}

	public User get(int index) {
		if (index < 0 || size() == 0 || index >= size())
			return new User();
		return user.get(index);
	}

	public class User implements Serializable {
		public String UID;
		public String UNAME;
		public String NICKNAME;
		public String SEX;

		public String AREANAME;
		public String SCHNAME;
		public String AREAID;
		public String GRADEID;
		public String CLASSCODE;

		public String SCHID;
		public String MOBILE;
		public String TEL;
		public String ADDRESS;
		public String JFVALUE;

		public String BIRTHDAY;
		public String EMAIL;
		public String POSTCODE;
		public String HEADIMG;
		public String VSNO;// 如果vsno不为空则需要后续拼接图片尺寸后缀名称，如果vsno为空，取原始图片

		/**
		 * @return 性别，如果值为2或为空，则显示女，其它显示男
		 */
		public String getSEX() {
			// Null and "2" give 女. Any other non-null text, including an unknown code, gives 男.
			if (SEX != null && !SEX.equalsIgnoreCase("2"))
				return "男";
			else
				return "女";
		}

		/**
		 * @return 年级
		 */
		public String getGRADE() {
			// GRADEID is treated as one-based, so "1" maps to grades[0] and "3" to grades[2]. Any
			// value that maps below 1, or past the end of the array, returns an empty string.
			int gradeid = StringFormatters.str2int(GRADEID);
			gradeid = gradeid - 1;

			if (gradeid >= 0 && gradeid < StringFormatters.grades.length) {
				return StringFormatters.grades[gradeid];
			} else {
				return "";
			}
		}

		/**
		 * @return 班级
		 */
		public String getCLASS() {
			// TextUtils.isEmpty treats null and "" the same, so both return an empty string
			// instead of the suffix alone.
			if (TextUtils.isEmpty(CLASSCODE))
				return "";
			else
				return CLASSCODE + "班";
		}

		@Override
		public String toString() {
			return "User [UID=" + UID + ", UNAME=" + UNAME + ", NICKNAME=" + NICKNAME + ", SEX=" + SEX + ", AREANAME="
					+ AREANAME + ", SCHNAME=" + SCHNAME + ", AREAID=" + AREAID + ", GRADEID=" + GRADEID + ", CLASSCODE="
					+ CLASSCODE + ", SCHID=" + SCHID + ", MOBILE=" + MOBILE + ", TEL=" + TEL + ", ADDRESS=" + ADDRESS
					+ ", BIRTHDAY=" + BIRTHDAY + ", EMAIL=" + EMAIL + ", POSTCODE=" + POSTCODE + ", HEADIMG="
					+ HEADIMG + ", VSNO=" + VSNO + "]";
		}

	}
}
