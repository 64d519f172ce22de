/*
 * Carries one int position and two separate boolean flags; the fields are public and mutable, and
 * nothing here ties the two flags to each other.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;

public class ChooseM implements Serializable {
	public int pos;
	public boolean isChoose;
	public boolean hasChoose;

	/**
	 * Leaves pos at 0 and both flags false until they are assigned.
	 */
	public ChooseM() {

	}

	public ChooseM(int pos, boolean isChoose, boolean hasChoose) {
		super();
		this.pos = pos;
		this.isChoose = isChoose;
		this.hasChoose = hasChoose;
	}

	@Override
	public String toString() {
		return "ChooseM [pos=" + pos + ", isChoose=" + isChoose + ", hasChoose=" + hasChoose
				+ "]";
	}

}
