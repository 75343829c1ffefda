/*
 * Holds the server endpoint addresses as string constants, each formed by appending a path to the
 * single base address. The paths fall into two groups: /appman routes and numbered /csliyu_cms
 * action routes.
 */
package com.dormerel.highteach.net;

public class URLUtils {

	/**
	 * Every constant below is a compile-time constant expression, so classes that use them embed
	 * the joined strings; changing this base means recompiling those classes, not only this one.
	 */
	public static final String URL = "https://app-server.example";
	/** 登录接口 */

	public static final String LOGIN_URL = URL + "/appman/customer/login";
	/** 注册接口 */
	public static final String REGISTER_URL = URL + "/appman/customer/register";
	/** 检查更新接口 */
	public static final String GET_CHECK_UPDATE_URL = URL
			+ "/appman/app/version/checkUpdate";
	/** 获取意见反馈接口 */
	public static final String GET_FEEDBACK_URL = URL
			+ "/csliyu_cms/App011Action.action";
	/** 重置密码 */
	public static final String RESET_PWD = URL
			+ "/appman/customer/password/reset";
	/** 修改密码 */
	public static final String MODIFY_PWD_URL = URL
			+ "/csliyu_cms/App004Action.action";
	/** 查询积分 */
	public static final String QUERY_POINT_URL = URL
			+ "/appman/customer/integral/query";
	/** 消耗积分 */
	public static final String SPEND_POINT_URL = URL
			+ "/appman/customer/integral/spend";
	/** 充值 */
	public static final String ADD_POINT_URL = URL
			+ "/csliyu_cms/App005Action.action";
	/** 统计请求接口 */
	public static final String GET_TONGJI_URL = URL
			+ "/appman/app/reportStat/addPageAccStatHist";
	/** 获取购买套餐列表 */
	public static final String GET_PRICE_URL = URL
			+ "/appman/app/appinfo/sales/querySales";
	/** 支付宝支付接口 */
	public static final String GET_PAY_INFO_URL = URL
			+ "/appman/payment/alipay/pay";
	/** 获取微信支付接口 */
	public static final String GET_WEXIN_PAYINFO_URL = URL
			+ "/appman/payment/wxpay/unifiedorder";
	/** 获取支付失败信息 */
	public static final String GET_PAY_FAILED_URL = URL
			+ "/csliyu_cms/App013Action.action";

	/** 发送验证码 */
	public static final String PHONE_SEND_CODE = URL
			+ "/appman/app/sms/sendVcode";
	/**完善个人信息 */
	public static final String WANSHAN_USER_INFO = URL
			+ "/appman/customer/info/prefect";

}
