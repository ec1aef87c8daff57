/*
 * Groups six lists of SiftInfo entries, one per category named by its field, into a single
 * Serializable object so they travel together.
 */
package com.pelvavio.myjob.activity.Util;

import com.pelvavio.myjob.activity.entity.SiftInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListSerializable implements Serializable {
	
	public List<SiftInfo> list_degree = null;
	public List<SiftInfo> list_workType = null;
	public List<SiftInfo> list_salary = null;
	public List<SiftInfo> list_employerType = null;
	public List<SiftInfo> list_experience = null;
	public List<SiftInfo> list_refreshTime = null;
	
	/**
	 * Every list starts empty rather than null, so callers can add entries straight away.
	 */
	public ListSerializable(){  
		list_degree = new ArrayList<SiftInfo>();
		list_workType = new ArrayList<SiftInfo>();
		list_salary = new ArrayList<SiftInfo>();
		list_employerType = new ArrayList<SiftInfo>();
		list_experience = new ArrayList<SiftInfo>();
		list_refreshTime = new ArrayList<SiftInfo>();
    }  
}
