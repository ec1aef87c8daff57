/*
 * Holds one education entry as strings: the school, the degree as both an id and a display name,
 * the major, start and end, and the entry's own id. All fields default to "". The class has no
 * equals or hashCode, so two entries compare only by identity.
 */
package com.pelvavio.myjob.activity.entity;

/** 教育经历 */
public class EducationInfo {
	private String college = "";
	private String degreeId = "";
	private String degreeName = "";
	private String end = "";
	private String id = "";
	private String major = "";
	private String start = "";

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getDegreeId() {
		return degreeId;
	}

	public void setDegreeId(String degreeId) {
		this.degreeId = degreeId;
	}

	public String getDegreeName() {
		return degreeName;
	}

	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}

	public String getEnd() {
		return end;
	}

	/**
	 * Stored as given; nothing here checks that end comes after start.
	 */
	public void setEnd(String end) {
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}
}
