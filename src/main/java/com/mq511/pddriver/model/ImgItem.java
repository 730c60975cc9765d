/*
 * Plain holder for one advertisement image entry (an id, an image reference and a link), filled
 * through setters.
 */
package com.mq511.pddriver.model;

/**
 * 广告图(1013)
 * 
 */
public class ImgItem {

	private int ad_id;
	private String img;
	private String link;

	public void setAd_id(int ad_id) {
		this.ad_id = ad_id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
