/*
 * Mutable brand entry with a name, a code and a sort letter, so a brand list can be grouped by
 * initial letter.
 */
package cn.cyrivo.carservice.model;

/**
 * 带索引字母的品牌
 */
public class BrandModel {
	private String name;// 品牌名称
	private String brandCode;// 品牌代码
	private String sortLetters;// 拼音首字母

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
