/*
 * Mutable FAQ entry; ListViewAdapter shows its title and shows or hides its content on tap.
 */
package cn.cyrivo.carservice.model;

/**
 * 常见问题：标题和内容
 */
public class FAQModel {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
