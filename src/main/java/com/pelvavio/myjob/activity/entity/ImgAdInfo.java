/*
 * Pairs an image URL with a company id; both are strings that default to "".
 */
package com.pelvavio.myjob.activity.entity;

/** 图片广告 */
public class ImgAdInfo {
	private String comId = "";
	private String imgUrl = "";

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
