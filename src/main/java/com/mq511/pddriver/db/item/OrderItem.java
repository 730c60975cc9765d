/*
 * Holds one order as a serializable bean, along with the SQL text for creating and dropping its
 * table and the table's column names. jsonToItem fills the bean from a server JSON string whose
 * keys differ from the column names in places: "order_id" rather than orderId, "u_id" rather than
 * userId, and "people_number" rather than people_uumber. The table declares coordinates and money
 * as varchar, while the bean holds them as doubles. Any code that moves rows between the bean and
 * the table has to convert these values itself.
 */
package com.mq511.pddriver.db.item;

import com.mq511.pddriver.tools.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单
 * 
 */
public class OrderItem implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "t_order";
	/**
	 * IF NOT EXISTS makes repeated execution harmless. orderId is the only column declared not
	 * null, and no primary key or uniqueness is declared, so duplicate order ids can be stored.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
	        + TABLE_NAME
	        + "(orderId  integer not null,userId int,start_longitude varchar,start_latitude varchar,start_position varchar,end_longitude varchar,end_latitude varchar,end_position varchar,people_uumber int,money varchar,user_phone varchar,"
	        + "estimate_money varchar,distance int,audio varchar,message varchar)";

	/**
	 * Running this followed by CREATE_TABLE gives an empty table with the current schema.
	 */
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String FIELD_ORDER_ID = "orderId";
	public static final String FIELD_USER_ID = "userId";
	public static final String FIELD_START_LONGITUDE = "start_longitude";
	public static final String FIELD_START_LATITUDE = "start_latitude";
	public static final String FIELD_START_POSITION = "start_position";
	public static final String FIELD_END_LONGITUDE = "end_longitude";
	public static final String FIELD_END_LATITUDE = "end_latitude";
	public static final String FIELD_END_POSITION = "end_position";
	public static final String FIELD_PEOPLE_UUMBER = "people_uumber";
	public static final String FIELD_MONEY = "money";
	public static final String FIELD_USER_PHONE = "user_phone";
	public static final String FIELD_ESTIMATE_MONEY = "estimate_money";
	public static final String FIELD_DISTANCE = "distance";
	public static final String FIELD_AUDIO = "audio";
	public static final String FIELD_MESSAGE = "message";

	/**
	 * Lists the same fifteen column names in the same order as CREATE_TABLE. Code that reads rows
	 * by position depends on this order.
	 */
	public static final String fields[] = { FIELD_ORDER_ID, FIELD_USER_ID,
	        FIELD_START_LONGITUDE, FIELD_START_LATITUDE, FIELD_START_POSITION,
	        FIELD_END_LONGITUDE, FIELD_END_LATITUDE, FIELD_END_POSITION,
	        FIELD_PEOPLE_UUMBER, FIELD_MONEY, FIELD_USER_PHONE, FIELD_ESTIMATE_MONEY,
	        FIELD_DISTANCE, FIELD_AUDIO, FIELD_MESSAGE };

	private int orderId;
	private int userId;
	private double startLongitude;
	private double startLatitude;
	private String startPosition;
	private double endLongitude;
	private double endLatitude;
	private String endPosition;
	private int peopleNumber;
	private double money;
	private String userPhone;
	private double estimateMoney;
	/**
	 * Filled with optInt, so a JSON value of 3.7 is stored as 3.
	 */
	private int distance;
	private String audio;
	private String message;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getStartLongitude() {
		return startLongitude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public String getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public String getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(String endPosition) {
		this.endPosition = endPosition;
	}

	public int getPeopleNumber() {
		return peopleNumber;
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

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public double getEstimateMoney() {
		return estimateMoney;
	}

	public void setEstimateMoney(double estimateMoney) {
		this.estimateMoney = estimateMoney;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns false when StringUtils.isEmpty rejects the input or when the text is not a JSON
	 * object, and true otherwise. A missing key gives 0 for int fields, NaN for double fields and
	 * "" for string fields. For example, {"order_id":12,"money":"30.5"} yields orderId 12, money
	 * 30.5 (optDouble parses numeric strings), startLatitude NaN and startPosition "".
	 */
	public boolean jsonToItem(String dataJson) {
		boolean isSuccess = false;
		// Rejected input leaves every field untouched.
		if (!StringUtils.isEmpty(dataJson)) {
			try {
				// Only this constructor can throw here, because the opt calls return defaults
				// instead of throwing. As a result, malformed text leaves the bean unchanged
				// rather than half filled.
				JSONObject itemJSONObject = new JSONObject(dataJson);
				this.orderId = itemJSONObject.optInt("order_id");
				this.userId = itemJSONObject.optInt("u_id");
				this.startLatitude = itemJSONObject.optDouble("start_latitude");
				this.startLongitude = itemJSONObject.optDouble("start_longitude");
				this.startPosition = itemJSONObject.optString("start_position");

				this.endLatitude = itemJSONObject.optDouble("end_latitude");
				this.endLongitude = itemJSONObject.optDouble("end_longitude");
				this.endPosition = itemJSONObject.optString("end_position");

				this.peopleNumber = itemJSONObject.optInt("people_number");

				this.money = itemJSONObject.optDouble("money");

				this.userPhone = itemJSONObject.optString("user_phone");

				this.estimateMoney = itemJSONObject.optDouble("estimate_money");

				this.distance = itemJSONObject.optInt("distance");

				this.audio = itemJSONObject.optString("audio");

				this.message = itemJSONObject.optString("message");

				// Reached only after all fifteen fields have been assigned.
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, including userPhone.
		return "OrderItem [orderId=" + orderId + ", userId=" + userId
		        + ", startLongitude=" + startLongitude + ", startLatitude="
		        + startLatitude + ", startPosition=" + startPosition
		        + ", endLongitude=" + endLongitude + ", endLatitude=" + endLatitude
		        + ", endPosition=" + endPosition + ", peopleNumber=" + peopleNumber
		        + ", money=" + money + ", userPhone=" + userPhone + ", estimateMoney="
		        + estimateMoney + ", distance=" + distance + ", audio=" + audio
		        + ", message=" + message + "]";
	}

}
