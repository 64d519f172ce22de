/*
 * Plain bean with an int id and a price kept as a String, exposed through getters and setters.
 */
package com.alvalor.meenginephone.bean;

/**
 * 本地数据库(FinalDb)中保存的预习指导套餐价格
 */
public class YuXiZhiDao {

	private int id;
	private String price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
