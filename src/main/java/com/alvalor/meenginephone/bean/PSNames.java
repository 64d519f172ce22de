/*
 * Plain record of five string fields for one payment option; all values are kept as text, so any
 * numeric use of BMID or IsCharge needs parsing elsewhere.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 当前平台支持的支付方式名字
 * 
 */

public class PSNames implements Serializable {

	public String NAME;// 支付方式名字
	public String PSID;// 支付方式编号ID
	public String IsCharge;// 该支付方式是否收费
	public String BMID;// 整数类型(说明:当IsCharge=0收费金额，IsCharge=1表示冲账比例，IsCharge=2对冲账额)
	public String ISCP;// 成长币=1、信息币=0、彩虹币=2、专属币=3

	@Override
	public String toString() {
		return "PSNames [NAME=" + NAME + ", PSID=" + PSID + ", IsCharge="
				+ IsCharge + ", BMID=" + BMID + ", ISCP=" + ISCP + "]";
	}

}
