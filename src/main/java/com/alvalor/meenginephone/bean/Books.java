/*
 * Book list with an int total and null-safe, range-checked access that returns a new blank Book.
 * Book is Serializable but Books itself is not.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 绘本列表
 * 
 */
public class Books {
	public int total;
	public ArrayList<Book> BOOKS;

	public int size() {
		return BOOKS == null ? 0 : BOOKS.size();
	}

	public Book get(int i) {
		if (i < 0 || size() == 0 || i >= size()) {
			return new Book();
		}
		return BOOKS.get(i);
	}

	public class Book implements Serializable {
		public String BKID;
		public String BKIMG;
		public String BKNAME;
		public String SUBJECTCODE;
		public String UPDATEDTIME;
		public String VSNO;

		@Override
		public String toString() {
			// Name only, so a list rendering books through toString shows the name, or null if
			// unset.
			return BKNAME;
		}
	}
}
