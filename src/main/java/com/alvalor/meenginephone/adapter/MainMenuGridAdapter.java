/*
 * Shows the same menu items as MainMenuListAdapter, but as grid cells. It only swaps itemLayout
 * after the superclass constructor has set the list layout.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.MainMenuItem;

import java.util.ArrayList;

/**
 * 主菜单表格: 每格一个图标(选择器)和标题
 */
public class MainMenuGridAdapter extends MainMenuListAdapter {

	public MainMenuGridAdapter(Context context, ArrayList<MainMenuItem> list) {
		super(context, list);
		itemLayout = R.layout.griditem_mainmenu_grid;
	}
}
