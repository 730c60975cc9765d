/*
 * Mutable holder for one booking order, filled field by field through setters. The start and end
 * points are each kept as a latitude/longitude pair of doubles plus a display text. The offered
 * and estimated prices are doubles, and the distance is an integer in meters. Several fields have
 * setters but no getters, so only the ID, phone, departure time, position texts, offered price and
 * time can be read back.
 */
package com.mq511.pddriver.model;

/**
 * 预约订单(3033/3034)
 * 
 */
public class OrderAppointItem {

	private int acId;// 预约单ID
	private int userId;// 乘客ID
	private String phone;// 乘客电话
	private String depart;// 出发时间
	/**
	 * Coordinates of the pick-up point named by startPosition.
	 */
	private double startLatitude;
	private double startLongitude;
	private String startPosition;// 出发地点
	/**
	 * Coordinates of the destination named by endPosition.
	 */
	private double endLatitude;
	private double endLongitude;
	private String endPosition;// 目的地
	private int peopleNumber;// 人数
	private double money;// 出价
	private double estimateMoney;// 预估价
	private int distance;// 里程(米)
	private String audio;
	private String message;
	private int remainTime;// 剩余时间
	private String time;

	public int getAcId() {
		return acId;
	}

	public void setAcId(int acId) {
		this.acId = acId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public String getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public String getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(String endPosition) {
		this.endPosition = endPosition;
	}

	public void setPeopleNumber(int peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setEstimateMoney(double estimateMoney) {
		this.estimateMoney = estimateMoney;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
