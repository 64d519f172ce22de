/*
 * Only the title is fixed at construction; subtitle, icon and clickability stay settable, and an
 * item starts clickable with icon 0.
 */
package br.com.dina.ui.model;

/**
 * Stand-in for UITableView's BasicItem: the title, subtitle, icon and clickability of one row.
 */
public class BasicItem {

	private final String title;
	private String subtitle;
	private int drawable;
	private boolean clickable = true;

	public BasicItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public boolean isClickable() {
		return clickable;
	}
}
