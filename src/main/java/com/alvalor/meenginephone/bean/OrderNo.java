/*
 * Wraps one public string field that shares its name with the class.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

/**
 * 订单号
 * 
 * 
 */

public class OrderNo implements Serializable {

	public String OrderNo;

	
}
