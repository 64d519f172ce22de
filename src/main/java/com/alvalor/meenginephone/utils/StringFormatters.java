/*
 * Holds the display labels for grades, terms, subjects and talent-work types, and turns code
 * strings into those labels. The lookups go through str2int and subtract one, so codes start at 1.
 * A code that is not a number, or that falls outside the array, gives an empty label or a zero
 * icon instead of an exception.
 */
package com.alvalor.meenginephone.utils;

import com.alvalor.meenginephone.R;

/**
 * 年级、学期、学科、才艺类型等的显示文字，以及常用的文本转换。
 */
public class StringFormatters {

	/** 年级，下标 = 年级编号 - 1 */
	public static final String[] grades = { "一年级", "二年级", "三年级", "四年级", "五年级",
			"六年级", "七年级", "八年级", "九年级" };

	/** 学期，下标 = 学期编号 - 1 */
	public static final String[] terms = { "上学期", "下学期" };

	/** 学科，与学习分析按学科返回的顺序一致 */
	public static final String[] subjects = { "语文", "数学", "英语", "物理", "化学" };

	/** 才艺作品可选的作者年级 */
	public static final String[] agetypes = grades;

	/** 才艺类型，下标 = 类型编号 - 1（与上传页的类型列表同序） */
	private static final String[] caiyiTypes = { "作文", "书法", "绘画", "才艺", "摄影", "科技" };

	/**
	 * In the same order and of the same length as caiyiTypes, so one index serves both lookups.
	 */
	private static final int[] caiyiTypeIcons = { R.drawable.caiyi_type_composition,
			R.drawable.caiyi_type_calligraphy, R.drawable.caiyi_type_painting,
			R.drawable.caiyi_type_talent, R.drawable.caiyi_type_photography,
			R.drawable.caiyi_type_technology };

	public static String md5(String text) {
		return MD5Encode.md5(text);
	}

	/**
	 * @return 数字文本的值，不是整数（包括 null）时为 0
	 */
	public static int str2int(String text) {
		try {
			// parseInt does not trim, so " 7" also gives 0.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return 选项下标对应的字母：0 为 "A"，1 为 "B"……
	 */
	public static String getAnswer(int index) {
		// Adds the index to the character code: index 2 gives 'A' + 2, which is "C".
		return String.valueOf((char) ('A' + index));
	}

	/**
	 * 判断题答案："1" 或 "A"（不分大小写）为对，其它为错。
	 */
	public static boolean getBoolean(String answer) {
		// The constants come first, so a null answer gives false instead of throwing.
		return "1".equals(answer) || "a".equalsIgnoreCase(answer);
	}

	/**
	 * @return 年级编号（"1"-"9"）对应的年级，编号无效时为空串
	 */
	public static String getGrade(String gradeCode) {
		// Code "7" gives index 6, which is "七年级". "0", "10" or "x" fall outside the range and give
		// "".
		int index = str2int(gradeCode) - 1;
		return index >= 0 && index < grades.length ? grades[index] : "";
	}

	/**
	 * @return 才艺类型编号（"1"-"6"）对应的类型名，编号无效时为空串
	 */
	public static String getCaiyiType(String type) {
		int index = str2int(type) - 1;
		return index >= 0 && index < caiyiTypes.length ? caiyiTypes[index] : "";
	}

	/**
	 * @return 才艺类型编号对应的标签背景，编号无效时为 0（无背景）
	 */
	public static int getCaiyiTypeIconRes(String type) {
		int index = str2int(type) - 1;
		return index >= 0 && index < caiyiTypeIcons.length ? caiyiTypeIcons[index] : 0;
	}
}
