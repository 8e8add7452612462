package cn.cyrenia.vertify.network.request;

/**
 * 接口请求的结果标识
 */
public class WebServiceRequest {
	/** 返回内容为空 */
	public static final String NO_DATA = "NO_DATA";
	/** 请求失败 */
	public static final String WEB_ERROR = "WEB_ERROR";
}
