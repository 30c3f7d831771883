/*
 * Holds one star-rating tag as four strings. Every field has a setter except starDepict, which
 * only has a getter in this class.
 */
package cn.cyrivo.carservice.model;

/**
 * 评星标签
 */
public class NewCommentStarDetail {
	private String lableId;
	private String lable;
	private String lableType;	// 0好评，其他差评
	private String starDepict;

	public String getLableId() {
		return lableId;
	}

	public void setLableId(String lableId) {
		this.lableId = lableId;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getLableType() {
		return lableType;
	}

	public void setLableType(String lableType) {
		this.lableType = lableType;
	}

	public String getStarDepict() {
		return starDepict;
	}
}
