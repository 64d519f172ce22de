/*
 * Holds a single unit code string, set through the one-argument constructor or the setter, read
 * back with the getter and printed by toString.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 单元数据
 */
public class UnitBean implements Serializable {
	private String UNITCODE;

	public UnitBean() {
	}

	public UnitBean(String uNITCODE) {
		super();
		UNITCODE = uNITCODE;
	}

	public String getUNITCODE() {
		return UNITCODE;
	}

	public void setUNITCODE(String uNITCODE) {
		UNITCODE = uNITCODE;
	}

	@Override
	public String toString() {
		return "UnitBean [UNITCODE=" + UNITCODE + "]";
	}

}
