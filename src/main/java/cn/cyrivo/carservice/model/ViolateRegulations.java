/*
 * One traffic-violation record, kept mostly as strings. isRead is the only int and the only field
 * with a setter, so a record can be marked read locally. Serializable lets a single record be
 * passed whole to another screen.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;

/**
 * 违章记录（getLllegalList 返回的一条），字段名与服务端 JSON 一致
 */
public class ViolateRegulations implements Serializable {
	private String date;// 违章时间
	private String area;// 违章地点
	private String act;// 违章行为
	private String fen;// 扣分
	private String money;// 罚款
	private String handled;// 处理状态
	private int isRead;// 是否已读 1:已读
	private String latitude;
	private String longitude;
	private String lllegalId;
	private String lllegalCount;// 违章人数
	private String payNo;// 缴款编号

	public String getDate() {
		return date;
	}

	public String getArea() {
		return area;
	}

	public String getAct() {
		return act;
	}

	public String getFen() {
		return fen;
	}

	public String getMoney() {
		return money;
	}

	public String getHandled() {
		return handled;
	}

	public int getIsRead() {
		return isRead;
	}

	/**
	 * Pass 1 to mark the record read; only 1 has a meaning in the field's comment.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLllegalId() {
		return lllegalId;
	}

	public String getLllegalCount() {
		return lllegalCount;
	}

	public String getPayNo() {
		return payNo;
	}
}
