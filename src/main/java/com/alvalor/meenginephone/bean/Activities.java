/*
 * Serializable top level of the activity data tree: a list of Activity_Container objects, set at
 * construction and replaceable by the setter. toString prints the whole nested list.
 */
package com.alvalor.meenginephone.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Activities implements Serializable{
	/**
	 * Kept by reference as passed, so later changes made through the caller's list show through.
	 */
	private ArrayList<Activity_Container> activity_Containers;

	public Activities(ArrayList<Activity_Container> activity_Containers) {
		this.activity_Containers = activity_Containers;
	}

	public ArrayList<Activity_Container> getActivity_Containers() {
		return activity_Containers;
	}

	public void setActivity_Containers(
			ArrayList<Activity_Container> activity_Containers) {
		this.activity_Containers = activity_Containers;
	}

	@Override
	public String toString() {
		return "Activities [activity_Containers=" + activity_Containers + "]";
	}
}
