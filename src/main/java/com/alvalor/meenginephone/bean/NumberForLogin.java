package com.alvalor.meenginephone.bean;

/**
 * FinalDb中的登录记录, 每次创建主菜单时存一条(见Fragment_MainMenuFrame_LayoutImpl)
 */
public class NumberForLogin {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
