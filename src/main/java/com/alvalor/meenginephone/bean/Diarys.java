/*
 * Wraps a list of Diary records plus a separate total string; size and get never read total, so it
 * can differ from the list length.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日记列表
 * 
 */

public class Diarys implements Serializable{

	public ArrayList<Diary> Diarys;
	public String total;

	public int size() {
		return Diarys == null ? 0 : Diarys.size();
	}

	public Diary get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new Diary() : Diarys.get(position);
	}
	

}
