/*
 * Holds a list of KnowledgePoint entries, each four string fields, read through size and get,
 * which give 0 and a new blank entry when the list is null or the index falls outside it.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class KnowledgePoints implements Serializable{

	public ArrayList<KnowledgePoint> KNOWLEDGES=null;
	
	public int size() {
		return KNOWLEDGES == null ? 0 : KNOWLEDGES.size();
	}

	public KnowledgePoint get(int position) {
		return position < 0 || size() == 0 || position >= size() ? new KnowledgePoint()
				: KNOWLEDGES.get(position);
	}
	
	public class KnowledgePoint implements Serializable {
		public String kid;
		public String kname;
		public String total;
		public String correct;
		@Override
		public String toString() {
			return "KnowledgePoint [kid=" + kid + ", kname=" + kname
					+ ", total=" + total + ", correct=" + correct + "]";
		}
		
	}
	
}
