/*
 * Plain string holder for one resume shown in the resume picker; SelectResumeAdapter passes
 * addTime and lRefTime through its getStrTime, so they must hold numeric epoch-second strings.
 */
package com.pelvavio.myjob.activity.entity;

/**
 * 
 * 1简历ID
 * 2简历名称
 * 3创建时间
 * 4最后一次更新时间
 * 5完整度
 *
 */
public class SelectResumeInfo {
	/**
	 * All five fields start as null, and id is what a row tap sends back.
	 */
	private String id,cvName,addTime,lRefTime,percent;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCvName() {
		return cvName;
	}

	public void setCvName(String cvName) {
		this.cvName = cvName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getlRefTime() {
		return lRefTime;
	}

	public void setlRefTime(String lRefTime) {
		this.lRefTime = lRefTime;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
	
}
