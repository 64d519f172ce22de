/*
 * Region list with null-safe size and range-checked get. Each Area prints as its name alone.
 */
package com.alvalor.meenginephone.bean;

import java.util.ArrayList;

/***
 * 地区列表
 * 
 * 
 */
public class Areas {
	public ArrayList<Area> AREAS;

	public int size() {
		return AREAS == null ? 0 : AREAS.size();
	}

	public Area get(int i) {
		if (i < 0 || size() == 0 || i >= size()) {
			return new Area();
		}
		return AREAS.get(i);
	}

	public class Area {
		public String AREANAME;// 地区名字
		public String AREACODE;// 地区编号

		/**
		 * The no-argument form is what get uses for its blank fallback.
		 */
		public Area() {
		};

		public Area(String AREANAME, String AREACODE) {
			this.AREANAME = AREANAME;
			this.AREACODE = AREACODE;
		}

		@Override
		public String toString() {
			return AREANAME;
		}
	}
}
