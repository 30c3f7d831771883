package cn.cyrivo.carservice.model;

/**
 * 位置信息（CarAddresDetailActivity 中仅声明）
 */
public class PositionModel {
}
