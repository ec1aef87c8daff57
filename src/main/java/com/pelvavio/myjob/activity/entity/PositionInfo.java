/*
 * Holds one job posting as strings: job and company ids and names, location, salary, requirements,
 * description, number of openings and refresh time. All fields default to "" and are stored as
 * given, with no parsing of the salary, the number or the time.
 */
package com.pelvavio.myjob.activity.entity;

/** 职位 */
public class PositionInfo {
	private String cityName = "";
	/**
	 * comId is only stored here; the company name is kept separately in comName.
	 */
	private String comId = "";
	private String comName = "";
	private String condition = "";
	private String experience = "";
	/**
	 * id and jobId are separate fields, and setting one leaves the other unchanged.
	 */
	private String id = "";
	private String jobDesc = "";
	private String jobId = "";
	private String jobName = "";
	/**
	 * number is text, so anyone who needs to do arithmetic with it must parse it first.
	 */
	private String number = "";
	private String provName = "";
	/**
	 * refTime keeps the received text; no date handling happens here.
	 */
	private String refTime = "";
	private String salary = "";
	private String provId = "";

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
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

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobDesc() {
		return jobDesc;
	}

	public void setJobDesc(String jobDesc) {
		this.jobDesc = jobDesc;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getRefTime() {
		return refTime;
	}

	public void setRefTime(String refTime) {
		this.refTime = refTime;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public void setProvId(String provId) {
		this.provId = provId;
	}
}
