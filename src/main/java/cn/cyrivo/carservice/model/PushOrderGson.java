/*
 * Read-only custom payload of a push, routed by msgType. It implements Serializable, so the whole
 * object can be put into an Intent or Bundle.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;

/**
 * 推送消息的自定义内容：msgType 1 订单，2 强制下线，3 不处理，5 违章结果
 */
public class PushOrderGson implements Serializable {
	private int msgType;
	private String cid;
	private String orderType;
	private String orderId;

	public int getMsgType() {
		return msgType;
	}

	public String getCid() {
		return cid;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderId() {
		return orderId;
	}
}
