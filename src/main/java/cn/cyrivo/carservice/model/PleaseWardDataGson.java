package cn.cyrivo.carservice.model;

/**
 * 期待项目提交结果
 *
 */
public class PleaseWardDataGson extends BaseGson{
}
