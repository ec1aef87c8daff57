/*
 * A plain holder for one company's details as separate strings. Every field starts as "", so a
 * fresh object never returns null, and the setters store whatever they receive without checks.
 */
package com.pelvavio.myjob.activity.entity;

/** 公司 */
public class CorporationInfo {
	private String addr = "";
	private String compDesc = "";
	private String induName = "";
	private String name = "";
	private String size = "";
	private String typeName = "";

	/**
	 * No field is parsed or checked; size and the other values stay as text, exactly as set.
	 */
	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCompDesc() {
		return compDesc;
	}

	public void setCompDesc(String compDesc) {
		this.compDesc = compDesc;
	}

	public String getInduName() {
		return induName;
	}

	public void setInduName(String induName) {
		this.induName = induName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
