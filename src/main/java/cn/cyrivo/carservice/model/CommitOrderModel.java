/*
 * Carries a wash order's fields between screens as one Serializable object, so it can ride in a
 * Bundle. Every value is kept as a String, including money and the coordinates. A field stays null
 * until its setter is called, so the screen that reads this object must check whichever fields it
 * relies on.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;

/**
 * 提交洗车订单的参数，经 Bundle 传给确认停车位置页面
 */
public class CommitOrderModel implements Serializable {
	private String userId;
	private String carAddressType;
	/**
	 * Stored as text, so any sum or comparison needs parsing first.
	 */
	private String money;
	private String city;
	private String cityArea;
	private String carAddr;
	private String phoneNum;
	private String clearPro;
	private String carNum;
	private String carType;
	private String opno;
	/**
	 * Latitude and longitude are separate strings that are set independently, so a reader should
	 * confirm both are present before using them as a point.
	 */
	private String lat;
	private String lng;
	private String clearTime;
	private String carColor;
	/**
	 * A separate field from phoneNum, so the two numbers can differ.
	 */
	private String memberPhone;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCarAddressType() {
		return carAddressType;
	}

	public void setCarAddressType(String carAddressType) {
		this.carAddressType = carAddressType;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityArea() {
		return cityArea;
	}

	public void setCityArea(String cityArea) {
		this.cityArea = cityArea;
	}

	public String getCarAddr() {
		return carAddr;
	}

	public void setCarAddr(String carAddr) {
		this.carAddr = carAddr;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getClearPro() {
		return clearPro;
	}

	public void setClearPro(String clearPro) {
		this.clearPro = clearPro;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getOpno() {
		return opno;
	}

	public void setOpno(String opno) {
		this.opno = opno;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getClearTime() {
		return clearTime;
	}

	public void setClearTime(String clearTime) {
		this.clearTime = clearTime;
	}

	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getMemberPhone() {
		return memberPhone;
	}

	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}
}
