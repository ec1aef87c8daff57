/*
 * Plain data holder for one related-job link: its own identifier plus the id and name of the
 * linked popular or local job, all kept as strings.
 */
package com.pelvavio.myjob.activity.entity;

/**
 * 
 * 1        标识ID
 * 2        关联热门或本地岗位ID
 * 3        关联热门或本地岗位名称
 *
 */
public class ResembleInfo {
	private String id;
	private String linkJobId;
	private String linkJobName;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLinkJobId() {
		return linkJobId;
	}
	public void setLinkJobId(String linkJobId) {
		this.linkJobId = linkJobId;
	}
	public String getLinkJobName() {
		return linkJobName;
	}
	public void setLinkJobName(String linkJobName) {
		this.linkJobName = linkJobName;
	}
}
