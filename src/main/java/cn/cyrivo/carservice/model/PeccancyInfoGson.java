/*
 * Read-only holder of the vehicle, city and user identifiers that a violation lookup needs. Unlike
 * the response wrappers it does not extend BaseGson and has no setters, so values come in only
 * with the whole object.
 */
package cn.cyrivo.carservice.model;

/**
 * 违章推送消息（msgType 5）内容：查询违章所需的车辆信息
 */
public class PeccancyInfoGson {
	private String plateNumber;
	private String engineNumber;
	private String vehicleIdNumber;
	private String cityName;
	private String cityCode;
	private String userId;

	public String getPlateNumber() {
		return plateNumber;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public String getVehicleIdNumber() {
		return vehicleIdNumber;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getUserId() {
		return userId;
	}
}
