/*
 * Holds a list of province entries under data, each with an id, name, code and abbreviation, all
 * kept as strings.
 */
package cn.cyrivo.carservice.model;

import java.util.List;

public class ProvinceSelectGson extends BaseGson {
	/**
	 * Null until set. setData stores the given list itself, so later changes by the caller show
	 * through getData.
	 */
	private List<ProvinceSelectDetail> data;

	public List<ProvinceSelectDetail> getData() {
		return data;
	}

	public void setData(List<ProvinceSelectDetail> data) {
		this.data = data;
	}

	public class ProvinceSelectDetail{
		/**
		 * Kept as text even though it is an id, so comparing it with a numeric id needs a
		 * conversion first.
		 */
		private String  dbprId;
		private String dbprName;
		private String dbprCode;
		private String provinceAbbr;
		
		public String getDbprName() {
			return dbprName;
		}
		public void setDbprName(String dbprName) {
			this.dbprName = dbprName;
		}
		public String getDbprCode() {
			return dbprCode;
		}
		public void setDbprCode(String dbprCode) {
			this.dbprCode = dbprCode;
		}
		public String getProvinceAbbr() {
			return provinceAbbr;
		}
		
		public void setProvinceAbbr(String provinceAbbr) {
			this.provinceAbbr = provinceAbbr;
		}
		
		
		public String getDbprId() {
			return dbprId;
		}

		public void setDbprId(String dbprId) {
			this.dbprId = dbprId;
		}
		
	}
}
