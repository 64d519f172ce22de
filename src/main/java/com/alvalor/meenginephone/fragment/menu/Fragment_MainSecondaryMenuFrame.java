/*
 * Builds the right-hand personal-center menu as a list of four rows and opens a different activity
 * for each tapped row. The rows are added in onCreateView in the same order as TARGETS, and the
 * click listener maps the tapped position straight into that array, so the two must stay in step.
 * Resume and pause are reported to StatService.
 */
package com.alvalor.meenginephone.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.ModifyPwdActivity;
import com.alvalor.meenginephone.activity.PersonInfoActivity;
import com.alvalor.meenginephone.activity.RecommandAppListActivity;
import com.alvalor.meenginephone.activity.StudyPackageActivity;
import com.alvalor.meenginephone.adapter.MainMenuListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.MainMenuItem;

import java.util.ArrayList;

/**
 * 主界面右侧菜单(个人中心): 个人信息、修改密码、学习套餐、推荐应用, 每项打开各自的界面
 */
public class Fragment_MainSecondaryMenuFrame extends FragmentBase {

	/**
	 * The activity each row opens, indexed by list position: position 2, the study-package row,
	 * opens StudyPackageActivity. Adding or reordering a row needs the same change here, or a tap
	 * opens the wrong screen or indexes past the end of the array.
	 */
	private static final Class<?>[] TARGETS = { PersonInfoActivity.class,
			ModifyPwdActivity.class, StudyPackageActivity.class,
			RecommandAppListActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.fragment_mainsecondarymenu_rows,
				container, false);
		ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
		// All four rows share one icon; only the title string differs.
		items.add(new MainMenuItem(R.drawable.part_icon_gr, R.string.shell_menu_personinfo));
		items.add(new MainMenuItem(R.drawable.part_icon_gr, R.string.shell_menu_modifypwd));
		items.add(new MainMenuItem(R.drawable.part_icon_gr, R.string.shell_menu_studypackage));
		items.add(new MainMenuItem(R.drawable.part_icon_gr, R.string.shell_menu_recommandapp));
		ListView listView = (ListView) fragView.findViewById(R.id.secondarymenu_listview);
		listView.setAdapter(new MainMenuListAdapter(getActivity(), items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos is the row's index in the list. No header rows are added, so it runs 0 to 3
				// and matches the order of items.
				startActivity(new Intent(getActivity(), TARGETS[pos]));
			}
		});
		return fragView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
