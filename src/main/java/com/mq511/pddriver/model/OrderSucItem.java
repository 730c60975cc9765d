/*
 * Holder for one booking record line: the record text and the user's phone. ActivityCarpoolRecord
 * fills it from the "content" and "phone" JSON keys, and AppointCarAdapter displays it.
 */
package com.mq511.pddriver.model;

/**
 * 预约记录(3029)
 * 
 */
public class OrderSucItem {

	private String content;
	private String phone;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
