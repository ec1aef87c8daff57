/*
 * Holds one job subscription as strings: its id and name, the search keyword, email, frequency and
 * job count, plus id-name pairs for category, industry, job name, province, city and district.
 * Every field defaults to "", and the setters store values without checks. An id and its name are
 * separate fields that change independently.
 */
package com.pelvavio.myjob.activity.entity;

/** 职位订阅 */
public class RessInfo {
	private String categoryId = "";
	private String categoryName = "";
	/**
	 * provId, cityId and distId are independent; nothing ensures that the district lies within the
	 * city.
	 */
	private String cityId = "";
	private String cityName = "";
	private String distId = "";
	private String distName = "";
	/**
	 * The email is stored as given; Util.checkEmail is not called here.
	 */
	private String email = "";
	/**
	 * frequency is plain text; this class does not look it up in Util.map or check its range.
	 */
	private String frequency = "";
	private String id = "";
	private String induId = "";
	private String induName = "";
	private String jobName = "";
	private String jobNameId = "";
	/**
	 * jobNum is a string, so any arithmetic on it needs parsing first.
	 */
	private String jobNum = "";
	/**
	 * The keyword is kept raw and Util.URLencode is not applied, so callers building a URL must
	 * encode it themselves.
	 */
	private String keyword = "";
	private String name = "";
	private String provId = "";
	private String provName = "";

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistId() {
		return distId;
	}

	public void setDistId(String distId) {
		this.distId = distId;
	}

	public String getDistName() {
		return distName;
	}

	public void setDistName(String distName) {
		this.distName = distName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInduId() {
		return induId;
	}

	public void setInduId(String induId) {
		this.induId = induId;
	}

	public String getInduName() {
		return induName;
	}

	public void setInduName(String induName) {
		this.induName = induName;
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

	public String getJobNum() {
		return jobNum;
	}

	public void setJobNum(String jobNum) {
		this.jobNum = jobNum;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvId() {
		return provId;
	}

	public void setProvId(String provId) {
		this.provId = provId;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}
}
