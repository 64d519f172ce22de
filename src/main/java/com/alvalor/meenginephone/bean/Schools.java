/*
 * Holds a list of School entries, each a name, a code and an id, read through size and get, which
 * treat a null list as empty and give a new blank School for a bad index.
 */
package com.alvalor.meenginephone.bean;

import java.util.ArrayList;

/**
 * 学校列表
 * 
 * 
 */

public class Schools {

	public ArrayList<School> SCHOOLS;

	public int size() {
		return SCHOOLS == null ? 0 : SCHOOLS.size();
	}

	public School get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new School() : SCHOOLS.get(position);
	}
	
	
	public class School {

	
		public String SCHNAME;
		public String XXTCODE;
		public String SCHID;
		public School() {
			
		}
		public School(String sCHNAME, String xXTCODE, String sCHID) {
			super();
			SCHNAME = sCHNAME;
			XXTCODE = xXTCODE;
			SCHID = sCHID;
		}
		@Override
		public String toString() {
			// Returns only the name, so anything that renders a School through toString shows
			// SCHNAME, or null when it is unset.
			return SCHNAME;
		}
		
		

		
		
	}
	
}
