/*
 * Serializable middle level of the activity data tree. It holds one list of Activity_data entries,
 * kept by reference, with a getter, a setter and a toString that prints every entry.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Activity_Container implements Serializable {
	private ArrayList<Activity_data> activity_datas;

	public Activity_Container(ArrayList<Activity_data> activity_datas) {
		this.activity_datas = activity_datas;
	}

	public ArrayList<Activity_data> getActivity_datas() {
		return activity_datas;
	}

	public void setActivity_datas(ArrayList<Activity_data> activity_datas) {
		this.activity_datas = activity_datas;
	}

	@Override
	public String toString() {
		return "Activity_Container [activity_datas=" + activity_datas + "]";
	}
}
