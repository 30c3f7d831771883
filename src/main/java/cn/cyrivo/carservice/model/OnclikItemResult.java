/*
 * Serializable holder for a map from integer keys to boolean flags.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OnclikItemResult  implements Serializable{
	/**
	 * Starts as an empty HashMap, so getData returns a map until setData is passed null. setData
	 * stores the caller's map itself.
	 */
	private Map<Integer, Boolean> data = new HashMap<Integer, Boolean>();

	public Map<Integer, Boolean> getData() {
		return data;
	}

	public void setData(Map<Integer, Boolean> map) {
		this.data = map;
	}

}
