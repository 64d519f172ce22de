/*
 * Shows the sections of a textbook as selectable rows with an optional image, title, introduction
 * and mastery-rate button, and tracks one selected row in cur_pos. The five-argument constructor
 * stores the selection callback, book type and book id, then restores the last studied position
 * from DBStudyHistoryPos through initSelection. A row click reports the position to the callback,
 * moves cur_pos and refreshes the list, so getView repaints the highlight. The mastery button
 * opens KnowledgePointListActivity for the section's BMID, and the getters return the selected
 * section's UNITCODE and BMID, or null while nothing is selected.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.KnowledgePointListActivity;
import com.alvalor.meenginephone.bean.Sections;
import com.alvalor.meenginephone.bean.StudyHistoryPosition;
import com.alvalor.meenginephone.fragment.course.Fragment_Course;
import com.alvalor.meenginephone.sqlite.DBStudyHistoryPos;
import com.alvalor.meenginephone.utils.L;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class SectionsListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<Sections.Section> list;

	private LayoutInflater myInflater = null;

	// 当前选中的位置
	int cur_pos = -1;

	private Fragment_Course.OnSectionItemSelectedCallBack callback;

	private ImageLoader imageLoader;

	// 教材类型，为1时显示掌握率按钮
	private int bookType;

	/**
	 * The book id whose stored study position initSelection looks up.
	 */
	String bkid;

	public SectionsListAdapter(Context context,
			ArrayList<Sections.Section> list) {
		super();
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * callback, bookType and bkid are assigned before initSelection runs, because initSelection
	 * calls the callback to scroll.
	 */
	public SectionsListAdapter(Context context,
			ArrayList<Sections.Section> list, Fragment_Course.OnSectionItemSelectedCallBack be,
			int booktype, String bkid) {
		super();
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.callback = be;
		this.bookType = booktype;
		this.bkid = bkid;

		this.initSelection(bkid);// 初始化默认选中
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_course, null);
			holder.root = (LinearLayout) convertView
					.findViewById(R.id.course_item_root);
			holder.courseImg = (ImageView) convertView
					.findViewById(R.id.course_viewimg);
			holder.title = (TextView) convertView
					.findViewById(R.id.course_title_tv);
			holder.introduce = (TextView) convertView
					.findViewById(R.id.course_introduce_tv);
			holder.mfrate = (Button) convertView
					.findViewById(R.id.course_mfrate_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String img = list.get(position).VIEWIMGS;
		// An empty or null image URL hides the image view; visibility is set in both branches
		// because a recycled row may carry either state.
		if (TextUtils.isEmpty(img)) {
			holder.courseImg.setVisibility(View.GONE);
		} else {
			holder.courseImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(list.get(position).VIEWIMGS,
					holder.courseImg);
		}

		holder.title.setText(list.get(position).TITLE);

		String introduce = list.get(position).INTRODUCE;
		if (TextUtils.isEmpty(introduce)) {
			holder.introduce.setVisibility(View.GONE);
		} else {
			holder.introduce.setVisibility(View.VISIBLE);
			holder.introduce.setText(list.get(position).INTRODUCE);
		}

		// The button shows only when the section has point names, bookType is 1, and the trimmed
		// title is none of the three review titles and does not start with 习作. For example,
		// bookType 1, title "Unit 1" and MFRATE "80" show the mfrate string followed by ":80%".
		// Hidden buttons also get empty text.
		if (list.get(position).getPSNames().size() == 0) {
			holder.mfrate.setVisibility(View.GONE);
			holder.mfrate.setText("");
		} else {
			if (bookType == 1) {
				if ("单元复习".equals(list.get(position).TITLE.trim())) {
					holder.mfrate.setVisibility(View.GONE);
					holder.mfrate.setText("");
				} else if ("期中复习".equals(list.get(position).TITLE.trim())) {
					holder.mfrate.setVisibility(View.GONE);
					holder.mfrate.setText("");
				} else if ("期末复习".equals(list.get(position).TITLE.trim())) {
					holder.mfrate.setVisibility(View.GONE);
					holder.mfrate.setText("");
				} else if (list.get(position).TITLE.trim().startsWith("习作")) {
					holder.mfrate.setVisibility(View.GONE);
					holder.mfrate.setText("");
				} else {
					holder.mfrate.setVisibility(View.VISIBLE);
					holder.mfrate.setText(context.getText(R.string.mfrate)
							+ ":" + list.get(position).MFRATE + "%");
				}
			} else {
				holder.mfrate.setVisibility(View.GONE);
				holder.mfrate.setText("");
			}
		}

		// Only the row at cur_pos gets the grey background; every other row is reset to
		// transparent, since a recycled row may carry the highlight.
		if (cur_pos == position) {
			holder.root.setBackgroundColor(Color.parseColor("#e6e6e6"));
		} else {
			holder.root.setBackgroundColor(Color.TRANSPARENT);
		}
		// Both listeners are recreated on every bind so they capture this call's position rather
		// than the one the recycled view was first built for.
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is told first, then cur_pos moves and notifyDataSetChanged redraws
				// all rows so the old highlight clears.
				callback.onSectionItemSelected(position);
				cur_pos = position;
				notifyDataSetChanged();
			}
		});

		holder.mfrate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.i(list.get(position).toString());

				Intent mIntent = new Intent(context,
						KnowledgePointListActivity.class);
				// Only the section's BMID is passed to the knowledge point list, under the key
				// "bmid".
				mIntent.putExtra("bmid", list.get(position).BMID);
				context.startActivity(mIntent);

			}

		});
		return convertView;
	}

	/**
	 * Returns null while cur_pos is negative; otherwise it indexes the list, so cur_pos must lie
	 * within the list size.
	 */
	public String getCurrentSelectionUnitCode() {
		if (cur_pos < 0) {
			return null;
		} else {
			Sections.Section se = list.get(cur_pos);
			return se.UNITCODE;
		}
	}

	/**
	 * Only stores the index; the caller has to refresh the adapter for the highlight to move.
	 */
	public void setCurrentSelectionPosition(int selectedIndex) {
		cur_pos = selectedIndex;
	}

	public int getCurrentSelectionPosition() {
		return cur_pos;
	}

	public String getCurrentSelectionBMID() {
		if (cur_pos < 0) {
			return null;
		} else {
			Sections.Section bs = list.get(cur_pos);
			return bs.BMID;
		}
	}

	/**
	 * 按学习历史记录初始化默认选中位置
	 * 
	 * @param bkid
	 */
	public void initSelection(String bkid) {
		// Looks up the stored study position for this book id; a null result means no history, and
		// the selection is left as it is.
		DBStudyHistoryPos dbpos = new DBStudyHistoryPos(context);
		StudyHistoryPosition hpos = dbpos.getHistory(bkid);
		if (hpos != null) {

			L.i("位置bean   " + hpos.toString());

			int pos = -1;

			// The stored position is text; a value that does not parse leaves pos at -1 after the
			// stack trace is printed.
			try {
				pos = Integer.valueOf(hpos.pos);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// A negative or unparsable position returns early, which skips the scroll and refresh
			// below and leaves cur_pos unchanged.
			if (pos < 0) {
				return;
			}

			setCurrentSelectionPosition(pos);
		}

		L.i("位置pos   " + cur_pos);
		// Without history cur_pos keeps its earlier value, -1 right after construction, and that
		// value is passed to the scroll callback.
		callback.scrollToSelectedPosition(cur_pos); // 滑动到指定位置
		// notifyDataSetChanged redraws the rows with the new highlight, and
		// notifyDataSetInvalidated also sends the invalidated signal to attached observers.
		notifyDataSetChanged();
		notifyDataSetInvalidated();

	}

	static class ViewHolder {
		LinearLayout root;
		ImageView courseImg;
		TextView title;
		TextView introduce;
		Button mfrate;
	}
}
