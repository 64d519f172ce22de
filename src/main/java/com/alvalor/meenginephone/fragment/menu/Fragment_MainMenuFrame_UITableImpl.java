/*
 * Builds the main menu as a UITableView of nine rows, each with a title, an icon and a subtitle,
 * in the same order as the layout-based menu. onCreateView inflates the layout and then has
 * createUITable fill and commit the table. The row click listener has an empty body, so tapping a
 * row changes nothing.
 */
package com.alvalor.meenginephone.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;

/**
 * UITableView impl 实现
 */
public class Fragment_MainMenuFrame_UITableImpl extends FragmentBase {

	View fragView;

	UITableView mTableView;

	OnMenuClickCallBack callBack;

	public Fragment_MainMenuFrame_UITableImpl() {

	}

	public Fragment_MainMenuFrame_UITableImpl(OnMenuClickCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_main_menu_content_frame_uitableimpl, container, false);

		createUITable();

		return fragView;
	}

	private void createUITable() {
		// Rows appear in the order they are added; commit at the end turns the added items into
		// the table, so every item and setting must come before it.
		mTableView = (UITableView) fragView.findViewById(R.id.menuTableView);

		BasicItem i1 = new BasicItem("同步学习");
		i1.setDrawable(R.drawable.part_icon_tb);
		i1.setSubtitle("涵盖小学一年级至初中三年级所有主要学习教材");
		mTableView.addBasicItem(i1);

		BasicItem i2 = new BasicItem("名师出高徒");
		i2.setDrawable(R.drawable.part_icon_ms);
		i2.setSubtitle("名师引领，一路成长");
		mTableView.addBasicItem(i2);

		BasicItem i3 = new BasicItem("英语天天听");
		i3.setDrawable(R.drawable.part_icon_yy);
		i3.setSubtitle("培养学生对英语的听说读写");
		mTableView.addBasicItem(i3);

		BasicItem i4 = new BasicItem("快乐寒暑假");
		i4.setDrawable(R.drawable.part_icon_sj);
		i4.setSubtitle("激发学生在寒暑假的学习兴趣");
		mTableView.addBasicItem(i4);

		BasicItem i5 = new BasicItem("学习分析");
		i5.setDrawable(R.drawable.part_icon_cp);
		i5.setSubtitle("记录个人的学习状况");
		mTableView.addBasicItem(i5);

		BasicItem i6 = new BasicItem("在线答疑");
		i6.setDrawable(R.drawable.part_icon_dy);
		i6.setSubtitle("在线服务解答难题");
		mTableView.addBasicItem(i6);

		BasicItem i7 = new BasicItem("达人秀");
		i7.setDrawable(R.drawable.part_icon_dr);
		i7.setSubtitle("充分鼓励孩子们全面发展");
		mTableView.addBasicItem(i7);

		BasicItem i8 = new BasicItem("成长足迹");
		i8.setDrawable(R.drawable.part_icon_zj);
		i8.setSubtitle("记录个人成长足迹");
		mTableView.addBasicItem(i8);

		BasicItem i9 = new BasicItem("积分兑换");
		i9.setDrawable(R.drawable.part_icon_jf);
		i9.setSubtitle("积分活动，增长孩子们的兴趣");
		mTableView.addBasicItem(i9);
		
		// Marked non-clickable before commit builds the rows, so the last row does not respond to
		// taps.
		i9.setClickable(false);

		mTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
			}
		});

		mTableView.commit();

	}

	/**
	 * Callback type that carries only the content fragment, unlike the layout menu's callback,
	 * which also passes a position and a flag.
	 */
	public interface OnMenuClickCallBack {
		public void onMenuClickCallBack(FragmentBase fragment);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so Baidu statistics records time spent on this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
