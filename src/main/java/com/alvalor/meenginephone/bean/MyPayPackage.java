/*
 * Holds a list of Package records, each eleven string fields, with size and get that hide a null
 * list and return a new blank Package for any index outside 0 to size()-1.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 当前用户的缴费套餐列表
 * 
 */

public class MyPayPackage implements Serializable{

	/**
	 * In the expressions below, the simple name Package resolves to this field rather than to the
	 * nested type, because Java prefers a variable when a name could be either.
	 */
	public ArrayList<Package> Package;

	
	public int size() {
		return Package == null ? 0 : Package.size();
	}

	public Package get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new Package() : Package.get(position);
	}
	
	
	
	public class Package implements Serializable{
		public String ID;// 编号ID
		public String USERID;// 用户ID
		public String FEECODE;// 缴费套餐代码
		public String ORDERSTATE;// 订购状态(字典表:TCDGZT)
		public String PAYTYPE;// 缴费方式(字典表:TCJFFS)
		public String ORDERDATE;// 订单日期
		public String CANCELDATE;// 退订日期
		public String CREATEDTIME;// 创建时间
		public String UPDATEDTIME;// 更新时间
		public String FEENAME;// 套餐名字
		public String FEETYPE;// 缴费方式名

		@Override
		public String toString() {
			return "Package [ID=" + ID + ", USERID=" + USERID + ", FEECODE="
					+ FEECODE + ", ORDERSTATE=" + ORDERSTATE + ", PAYTYPE="
					+ PAYTYPE + ", ORDERDATE=" + ORDERDATE + ", CANCELDATE="
					+ CANCELDATE + ", CREATEDTIME=" + CREATEDTIME
					+ ", UPDATEDTIME=" + UPDATEDTIME + ", FEENAME=" + FEENAME
					+ ", FEETYPE=" + FEETYPE + "]";
		}

	}
	
}
