/*
 * Holds a content id, a link and a type as plain strings, each "" until set. Nothing here
 * interprets type or checks the link.
 */
package com.pelvavio.myjob.activity.entity;

/** 首页图片 */
public class IndexInfo {
	private String contentId = "";
	private String link = "";
	private String type = "";

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
