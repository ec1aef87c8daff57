/*
 * Holds the data for a resume preview as strings: personal details, contact fields, a photo path,
 * and for each choice both a display name and an id. Every field starts as "", and the setters
 * store values without checks. A name field and its id field change independently of each other.
 */
package com.pelvavio.myjob.activity.entity;

/** 简历预览 */
public class PreviewInfo {
	/**
	 * birthday stays as text; no date parsing is done.
	 */
	private String birthday = "";
	private String categoryName = "";
	private String cityName = "";
	private String cnName = "";
	private String degreeName = "";
	private String distName = "";
	/**
	 * email and mobile are not validated in this class.
	 */
	private String email = "";
	private String expSalary = "";
	/**
	 * gender is stored as whatever text is given; no set of allowed values is enforced here.
	 */
	private String gender = "";
	private String jobName = "";
	private String mobile = "";
	/**
	 * photoPath is kept as given; nothing here checks that it points to a file or a URL.
	 */
	private String photoPath = "";
	private String provName = "";
	/**
	 * years is text, not a number.
	 */
	private String years = "";
	/**
	 * The id fields below mirror the name fields above, one for one. Keeping each pair in step is
	 * up to whoever fills this object.
	 */
	private String categoryId = "";
	private String cityId = "";
	private String degreeId = "";
	private String distId = "";
	private String expSalaryId = "";
	private String jobNameId = "";
	private String provId = "";
	private String yearsId = "";

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getDegreeName() {
		return degreeName;
	}

	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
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

	public String getExpSalary() {
		return expSalary;
	}

	public void setExpSalary(String expSalary) {
		this.expSalary = expSalary;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	/**
	 * Like the other setters, these accept null and overwrite the "" default.
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setDegreeId(String degreeId) {
		this.degreeId = degreeId;
	}

	public void setDistId(String distId) {
		this.distId = distId;
	}

	public void setExpSalaryId(String expSalaryId) {
		this.expSalaryId = expSalaryId;
	}

	public void setJobNameId(String jobNameId) {
		this.jobNameId = jobNameId;
	}

	public void setProvId(String provId) {
		this.provId = provId;
	}

	public void setYearsId(String yearsId) {
		this.yearsId = yearsId;
	}
}
