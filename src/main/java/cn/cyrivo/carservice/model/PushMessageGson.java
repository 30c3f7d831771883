/*
 * Plain mutable record of one pushed message, with id, title, body text and creation time all kept
 * as strings. Every field has a getter and a setter, so a record can be built field by field as
 * well as parsed.
 */
package cn.cyrivo.carservice.model;

/**
 * 推送消息：保存在消息列表中
 */
public class PushMessageGson {
	private String id;
	private String title;
	private String msg;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
