/*
 * Wraps a list of fee packages with size() and a bounds-checked get(). The list field has the same
 * name as the class. SysPackage is a static nested class, so it can be created without an
 * enclosing SystemPackage. It exposes its fields both directly and through getters and setters.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取系统套餐包
 */
public class SystemPackage implements Serializable{

	/**
	 * Inside this class, the simple name SystemPackage used in an expression refers to this field,
	 * not the type, because a variable obscures a type of the same name.
	 */
	public ArrayList<SysPackage> SystemPackage;

	public int size() {
		return SystemPackage == null ? 0 : SystemPackage.size();
	}

	public SysPackage get(int index) {
		// Example: with two packages, get(2) returns a new SysPackage with all fields null instead
		// of throwing.
		if (index < 0 || size() == 0 || index >= size())
			return new SysPackage();

		return SystemPackage.get(index);
	}

	public static class SysPackage implements Serializable{
		public String FEETYPE;// 套餐类型
		public String FEECODE;// 套餐编号
		public String FEENAME;// 套餐名称
		public String FEENOTE;// 描述
		public String FEE;// 包价格

		public String ISCARD; // 是否收取补卡费用 1 表示收取 0表示不收取
		public String EFFECTIVETIME;// 有效时长
		public String CARDTYPE;//1学练卡 ，2一卡通

		public String getFEETYPE() {
			return FEETYPE;
		}

		public void setFEETYPE(String fEETYPE) {
			FEETYPE = fEETYPE;
		}

		public String getFEECODE() {
			return FEECODE;
		}

		public void setFEECODE(String fEECODE) {
			FEECODE = fEECODE;
		}

		public String getFEENAME() {
			return FEENAME;
		}

		public void setFEENAME(String fEENAME) {
			FEENAME = fEENAME;
		}

		public String getFEENOTE() {
			return FEENOTE;
		}

		public void setFEENOTE(String fEENOTE) {
			FEENOTE = fEENOTE;
		}

		public String getFEE() {
			return FEE;
		}

		public void setFEE(String fEE) {
			FEE = fEE;
		}

		public String getISCARD() {
			return ISCARD;
		}

		public void setISCARD(String iSCARD) {
			ISCARD = iSCARD;
		}

		public String getEFFECTIVETIME() {
			return EFFECTIVETIME;
		}

		public void setEFFECTIVETIME(String eFFECTIVETIME) {
			EFFECTIVETIME = eFFECTIVETIME;
		}

		public String getCARDTYPE() {
			return CARDTYPE;
		}

		public void setCARDTYPE(String cARDTYPE) {
			CARDTYPE = cARDTYPE;
		}

		/**
		 * Only the first five fields appear here. ISCARD, EFFECTIVETIME and CARDTYPE are left out.
		 */
		@Override
		public String toString() {
			return "SysPackage [FEETYPE=" + FEETYPE + ", FEECODE=" + FEECODE + ", FEENAME=" + FEENAME + ", FEENOTE=" + FEENOTE + ", FEE=" + FEE + "]";
		}
	}
}
