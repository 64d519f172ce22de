/*
 * Holds a list of course sections plus a total count, and gives index access that does not throw.
 * size() treats a null list as empty. get() returns a fresh blank Section for any index outside
 * the list. Section is an inner, non-static class, so each instance belongs to an enclosing
 * Sections object.
 */
package com.alvalor.meenginephone.bean;

import java.util.ArrayList;

/**
 * 课本信息类
 */
public class Sections {

	public int total;
	public ArrayList<Section> SECTIONS;

	public int size() {
		return SECTIONS == null ? 0 : SECTIONS.size();
	}

	/**
	 * 获得指定位置的节点信息，越界时返回空节点
	 * 
	 * @param index
	 */
	public Section get(int index) {
		// Example: with 3 sections, get(3) and get(-1) both return a new empty Section instead of
		// throwing. The size() check also covers a null SECTIONS.
		if (index < 0 || size() == 0 || index >= size())
			return new Section();

		return SECTIONS.get(index);
	}

	/**
	 * 单元知识点信息
	 */
	public class Section {
		public String BMID; // 包的ID
		public String PBMID; // 父包ID如果为空为顶层包的一级章节；非空为二级节点；
		public String TITLE; // 包的标题（包括视频、单元、资料包）
		public String TYPECODE; // 包的类型1:视频包2：资料包3：练习包
		public String BKNOWLEDGE; // 包所有知识点
		public String VIEWIMGS; // 包封面图片
		public String TEACHERNAME; // 教师姓名
		public String INTRODUCE; // 节点描述
		public ArrayList<PSNames> PSNAMES = null;
		public String MFRATE; // 难度系数
		public String UNITCODE; // 单元编号
		public String ISPACKET; // 1、视频包 2、资料包 3、练习包
		public String ISBUY; // 0表示未购买，1表示已购买
		public String VSNO; // Vsno尾缀名，为空的时候取原图，不为空时取图片直接拼接大小后缀名
		public String FEECODE; // 收费编号

		/**
		 * Returns a new empty list when PSNAMES is null, so callers can loop without a null check.
		 * Adding to that list does not change PSNAMES.
		 */
		public ArrayList<PSNames> getPSNames() {
			return PSNAMES == null ? new ArrayList<PSNames>() : PSNAMES;
		}

		@Override
		public String toString() {
			return "Section [BMID=" + BMID + ", PBMID=" + PBMID + ", TITLE=" + TITLE + ", TYPECODE=" + TYPECODE
					+ ", BKNOWLEDGE=" + BKNOWLEDGE + ", VIEWIMGS=" + VIEWIMGS + ", TEACHERNAME=" + TEACHERNAME
					+ ", INTRODUCE=" + INTRODUCE + ", PSNAMES=" + PSNAMES + ", MFRATE=" + MFRATE + ", UNITCODE="
					+ UNITCODE + "]";
		}

	}

	@Override
	public String toString() {
		return "Sections_New [total=" + total + ", SECTIONS=" + SECTIONS + "]";
	}

}
