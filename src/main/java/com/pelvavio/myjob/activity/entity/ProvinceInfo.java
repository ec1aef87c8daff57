/*
 * A general row type holding a numeric id, a name and a count string.
 */
package com.pelvavio.myjob.activity.entity;

/** 省、市、区、行业、职业通用行 */
public class ProvinceInfo {
	private String number = "";
	private String province_name = "";
	/**
	 * An int, so it is 0 until set, unlike the string fields, which start as "".
	 */
	private int province_id;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}
}
