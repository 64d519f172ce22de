package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for UITableView: a vertical list of rows, one per item added, each showing its icon,
 * title and subtitle. The rows are built on commit(); a click on a clickable row tells the click
 * listener the row's index.
 */
public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	private final List<BasicItem> items = new ArrayList<BasicItem>();
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(BasicItem item) {
		items.add(item);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public void commit() {
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			BasicItem item = items.get(i);
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(VERTICAL);
			row.setPadding(16, 12, 16, 12);
			TextView title = new TextView(getContext());
			title.setText(item.getTitle());
			title.setTextSize(16);
			title.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(), 0, 0, 0);
			row.addView(title);
			TextView subtitle = new TextView(getContext());
			subtitle.setText(item.getSubtitle());
			subtitle.setTextSize(12);
			subtitle.setTextColor(Color.GRAY);
			row.addView(subtitle);
			if (item.isClickable()) {
				final int index = i;
				row.setOnClickListener(v -> {
					if (clickListener != null) {
						clickListener.onClick(index);
					}
				});
			}
			addView(row);
		}
	}
}
