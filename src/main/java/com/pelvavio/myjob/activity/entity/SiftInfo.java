/*
 * A filter option with an id, a name and a count, all strings that are "" until set.
 */
package com.pelvavio.myjob.activity.entity;

import java.io.Serializable;

/** 筛选项：id、名称、职位数 */
public class SiftInfo implements Serializable {
	/**
	 * Fixed, so serialized copies, such as those in an Intent or a Bundle, still read back after
	 * compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private String number = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
