/*
 * Holds one login row with an id and a name; only the name has a setter.
 */
package com.alvalor.meenginephone.bean;

/**
 * FinalDb中的登录记录, 每次创建主菜单时存一条(见Fragment_MainMenuFrame_LayoutImpl)。
 * FinalDb按字段存取, id为自增主键。
 */
public class NumberForLogin {

	private int id;
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
