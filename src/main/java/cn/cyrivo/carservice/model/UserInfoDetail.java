/*
 * Plain Serializable record of a user's account state: a token, balance, certificate details,
 * profile fields, counters and three notification URLs. Each field has one getter and setter with
 * no logic between them. It is a top-level class, unlike the inner detail classes elsewhere, so it
 * can be built and serialized on its own. UserInfoGson carries it as its data.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoDetail implements Serializable{
	/**
	 * No field here is transient, so serializing this object writes every value below, this one
	 * included.
	 */
	private String token;
	/**
	 * The balance is text here, while PayData keeps its balance as a double, so moving a value
	 * between them needs a conversion.
	 */
	private String accountBalance;
	private String certificateType;
	private String certificateNo;
	private String dpmeName;
	private int dpmeId;
	private String dpmeTel;
	private String email;
	private String gender;
	/**
	 * The int counters default to 0 when never set, so an unset count reads the same as a real
	 * zero.
	 */
	private int integral;
	private String headSculpture;
	private int lllegalNum;
	private int coupunNum;
	private int orderNum;
    /**
     * A boolean field whose name begins with set gets the accessor pair isSetPaypasswordBool and
     * setSetPaypasswordBool below.
     */
    private boolean setPaypasswordBool;//是否设置了支付密码
	private String notifyUrlWC; //微信回调地址
	private String notifyUrlUP; //银联回调地址
	private String notifyUrlAY; //支付宝回调地址

	public String getNotifyUrlWC() {
		return notifyUrlWC;
	}

	public void setNotifyUrlWC(String notifyUrlWC) {
		this.notifyUrlWC = notifyUrlWC;
	}

	public String getNotifyUrlUP() {
		return notifyUrlUP;
	}

	public void setNotifyUrlUP(String notifyUrlUP) {
		this.notifyUrlUP = notifyUrlUP;
	}

	public String getNotifyUrlAY() {
		return notifyUrlAY;
	}

	public void setNotifyUrlAY(String notifyUrlAY) {
		this.notifyUrlAY = notifyUrlAY;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public int getDpmeId() {
		return dpmeId;
	}

	public void setDpmeId(int dpmeId) {
		this.dpmeId = dpmeId;
	}

	public String getDpmeTel() {
		return dpmeTel;
	}

	public void setDpmeTel(String dpmeTel) {
		this.dpmeTel = dpmeTel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public String getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public String getDpmeName() {
		return dpmeName;
	}

	public void setDpmeName(String dpmeName) {
		this.dpmeName = dpmeName;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getHeadSculpture() {
		return headSculpture;
	}

	public void setHeadSculpture(String headSculpture) {
		this.headSculpture = headSculpture;
	}

	public int getLllegalNum() {
		return lllegalNum;
	}

	public void setLllegalNum(int lllegalNum) {
		this.lllegalNum = lllegalNum;
	}

	public int getCoupunNum() {
		return coupunNum;
	}

	public void setCoupunNum(int coupunNum) {
		this.coupunNum = coupunNum;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public boolean isSetPaypasswordBool() {
		return setPaypasswordBool;
	}

	public void setSetPaypasswordBool(boolean setPaypasswordBool) {
		this.setPaypasswordBool = setPaypasswordBool;
	}


}
