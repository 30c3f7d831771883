/*
 * Subclasses inherit one text column, content, through its getter and setter; id has no accessors
 * in this class.
 */
package cn.cyrivo.carservice.table;

/**
 * 以 json 文本缓存的表的基类：id 为 DbUtils 的主键，content 为接口返回的原始 json
 */
public class EntityJsonBase {
	private int id;
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
