/*
 * Holds a text advert: a company id and name plus a list of job names.
 */
package com.pelvavio.myjob.activity.entity;

import java.util.ArrayList;
import java.util.List;

/** 文字广告 */
public class WordAdInfo {
	private List<String> jobName = new ArrayList<String>();
	private String comId = "";
	private String comName = "";

	/**
	 * Returns the live list rather than a copy, so adding to it changes this object.
	 */
	public List<String> getJobName() {
		return jobName;
	}

	/**
	 * Stores the given reference as is, so passing null makes getJobName return null.
	 */
	public void setJobName(List<String> jobName) {
		this.jobName = jobName;
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}
}
