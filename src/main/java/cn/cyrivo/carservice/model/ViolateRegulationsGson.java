/*
 * Carries a list of ViolateRegulations in data, next to whatever BaseGson holds, and is
 * Serializable so it can travel in an Intent or Bundle.
 */
package cn.cyrivo.carservice.model;

import java.io.Serializable;
import java.util.List;

public class ViolateRegulationsGson extends BaseGson implements Serializable {
	
	private List<ViolateRegulations> data;

	public List<ViolateRegulations> getData() {
		return data;
	}

	public void setData(List<ViolateRegulations> data) {
		this.data = data;
	}
}
