/*
 * Holds one work-history entry as strings: its id, the company, the job name and the job type
 * (each with an id), start and end, and a description. Every field starts as "", and the setters
 * store values without checks.
 */
package com.pelvavio.myjob.activity.entity;

/** 工作经验 */
public class WorkExperienceInfo {
	private String comName = "";
	private String end = "";
	private String id = "";
	private String jobName = "";
	/**
	 * Each id field changes independently of its matching name field.
	 */
	private String jobNameId = "";
	private String jobType = "";
	private String jobTypeId = "";
	/**
	 * start and end are text; nothing here compares them or checks their format.
	 */
	private String start = "";
	private String workDesc = "";

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobNameId() {
		return jobNameId;
	}

	public void setJobNameId(String jobNameId) {
		this.jobNameId = jobNameId;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getJobTypeId() {
		return jobTypeId;
	}

	public void setJobTypeId(String jobTypeId) {
		this.jobTypeId = jobTypeId;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getWorkDesc() {
		return workDesc;
	}

	public void setWorkDesc(String workDesc) {
		this.workDesc = workDesc;
	}
}
