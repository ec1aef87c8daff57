/*
 * Holds one guide entry as strings: its id, title and time added, plus the id and name of its
 * category. Every field starts as "", and the setters store values without checks.
 */
package com.pelvavio.myjob.activity.entity;

/** 求职指导分类与文章 */
public class GuideInfo {
	private String addTime = "";
	private String id = "";
	private String title = "";
	private String typeId = "";
	private String typeName = "";

	public String getAddTime() {
		return addTime;
	}

	/**
	 * The time is kept as text; no date parsing happens here.
	 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
