/*
 * Holds a user's personal profile as strings. Most choices come in pairs, with an id field beside
 * a name field (category, city, degree, district, job name, province, years). Each setter changes
 * only its own field, so updating one half of a pair leaves the other as it was. Every field
 * starts as "", and no value is validated here.
 */
package com.pelvavio.myjob.activity.entity;

/** 个人信息 */
public class PersonalInfo {
	/**
	 * The birthday is text, in whatever format the setter receives.
	 */
	private String birthday = "";
	private String categoryId = "";
	private String categoryName = "";
	/**
	 * cityId, distId and provId are separate strings; nothing keeps a city inside its province or
	 * a district inside its city.
	 */
	private String cityId = "";
	private String cityName = "";
	private String cnName = "";
	private String degreeId = "";
	private String degreeName = "";
	private String distId = "";
	private String distName = "";
	private String email = "";
	private String expSalary = "";
	private String gender = "";
	/**
	 * The number is only stored here; IdcardValidator is separate and is not called by this class.
	 */
	private String idNumbers = "";
	private String jobName = "";
	private String jobNameId = "";
	/**
	 * Mobile and email are stored unchecked; this class does not apply Util.isMobileNO or
	 * Util.checkEmail.
	 */
	private String mobile = "";
	private String provId = "";
	private String provName = "";
	/**
	 * years and yearsId are independent strings, and neither is converted to a number.
	 */
	private String years = "";
	private String yearsId = "";
	private String expSalaryId = "";

	/**
	 * Getters return the stored reference, so a field that was set to null reads back as null.
	 */
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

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

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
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

	public String getIdNumbers() {
		return idNumbers;
	}

	public void setIdNumbers(String idNumbers) {
		this.idNumbers = idNumbers;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getYearsId() {
		return yearsId;
	}

	public void setYearsId(String yearsId) {
		this.yearsId = yearsId;
	}

	public void setExpSalaryId(String expSalaryId) {
		this.expSalaryId = expSalaryId;
	}
}
