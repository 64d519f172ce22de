/*
 * Pairs two int values, iconRes and titleRes; the no-argument constructor leaves both at 0, and
 * toString prints them.
 */
package com.alvalor.meenginephone.bean;

public class MainMenuItem {

	public int iconRes;
	public int titleRes;

	public MainMenuItem() {

	}

	public MainMenuItem(int iconRes, int titleRes) {
		super();
		this.iconRes = iconRes;
		this.titleRes = titleRes;
	}

	@Override
	public String toString() {
		return "MainMenuItem [iconRes=" + iconRes + ", titleRes=" + titleRes
				+ "]";
	}

}
