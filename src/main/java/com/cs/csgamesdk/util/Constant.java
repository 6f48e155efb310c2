/*
 * Holds the SDK's shared endpoint URLs, download settings, cache file names and broadcast action
 * strings, all read as static fields.
 */
package com.cs.csgamesdk.util;

public class Constant {
	//正式线上地址
	public static final String LOGIN = "https://s.cs-sdk.example/login.php?";
	public static final String REGISTER = "https://s.cs-sdk.example/api/register.php?";  
	public static final String MODIFY_PASSWORD = "https://s.cs-sdk.example/users/users_do.php";
	public static final String BIND_PHONE = "http://s.cs-sdk.example/users/users_do.php";
	public static final String GET_GIT_CODE = "https://wvw.cs-sdk-cn.example/getcard_content_data.php?";
	public static final String FIND_PASSWORD = "http://www.cs-sdk.example/getpass.php";
	public static final String QQ_GROUP = "http://wvw.cs-sdk-cn.example/api/qq_group.php";
	public static final String REQUEST_GIT_CODE = "https://wvw.cs-sdk-cn.example/api/sdk.php?";
	public static final String REAL_AVLID = "https://wvw.cs-sdk-cn.example/users/users_do.php";//实名
	public static final String UTL_CERTF = "https://wvw.cs-sdk-cn.example/api/data_json.php?page=game&postfix=sdk_domain&name=SDK%E5%AE%A2%E6%9C%8DURL";
	/**
	 * The trailing slash lets the derived endpoints below append a relative path without a leading
	 * slash.
	 */
	public static final String BASE_URL = "http://s.cs-sdk.example/";
	
	/**
	 * Not final, so other code can reassign it at runtime. Its initial value is built once, from
	 * the final BASE_URL, when the class initializes.
	 */
	public static String JQ_YIBAO_PAY = BASE_URL + "pay.php";
	public static String ALL_GAME = BASE_URL + "api/data_json.php?name=all-game";
	// QQ登录
   	public static String QQ_LOGIN = BASE_URL + "api/qq.php?_qq_action=login&app=1&_9377_param="; 
   	/**统计激活数值*/    
   	public static String DATA_ACTIVE = BASE_URL + "api/tj.php?";
   	/**
   	 * IP_ADDRESS, USER_INFO, GAME_SERVICE and the entries near them are plain relative paths on
   	 * BASE_URL. GAME_SERVICE and DWONLOAD_STATISTICS resolve to the same script.
   	 */
   	public static String IP_ADDRESS = BASE_URL + "api/app.php?do=get_ip";//获取ip地址
   	public static String USER_INFO = BASE_URL + "users/users_index.php?return_json=1";//用户登陆返回信息经过处理为jsonObject个格式
   	public static String GAME_SERVICE = BASE_URL + "api/app.php";
   	public static String DWONLOAD_STATISTICS = BASE_URL + "api/app.php";
   	public static String LOGIN_CHECK = BASE_URL + "api/user_info_jsonp.php";
	public static String JOINQQGROUP = BASE_URL+"api/qq_group.php?game=ht";//获取qq群
	/** 进入游戏服网游数值 || 角色创建成功网游数值*/
	public static String ENTER_DATA = BASE_URL + "api/tj.php?";
	/** 支付成功网游数值*/
	public static String PAY_DATA = BASE_URL + "api/tj.php?";
	//获取qq支付url
	public static String URL_GET_QQPAY = BASE_URL + "pay.php?";
	//客服地址
	public static String CUSTOMER_SERVICE = "http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1";
	/**
	 * Same path and query as UTL_CERTF, but over plain http and not final.
	 */
	public static String CUSTOMER_SERVICE_URL = "http://wvw.cs-sdk-cn.example/api/data_json.php?page=game&postfix=sdk_domain&name=SDK%E5%AE%A2%E6%9C%8DURL";
	/**
	 * Unlike the "?"-terminated endpoints, BULLETIN has no trailing query separator.
	 */
	public static String BULLETIN = "http://wvw.cs-sdk-cn.example/api/sdk.php";
	//获取最新sdk地址post方法
	public static String URL_UPDATE_GAME ="https://s.cs-sdk.example/api/sdk.php?";
	/** 下载路径 */
	public static final String SAVE_DIR = "CSSDK2.0";
	/** 线程数 */
	public static final int THREAD_NUMBER = 3;
	/** 登录账号缓存文件 */
	public static final String LOGIN_FILE = "cslogin";
	/**
	 * Cache file names for registration and login history, alongside LOGIN_FILE.
	 */
	public static final String REGISTER_FILE = "csregister";
	public static final String LOGIN_HISTORY_FILE = "csloginhistory";
	
	/**
	 * A fixed key string for the stored login cookie.
	 */
	public static final String LOGIN_COOKIE = "LOGIN_COOKIE";
	/** 登录账号缓存文件关键字 */
	public static final String NUMBER = "1";
	/**
	 * String status values, with "0" for success, kept next to NUMBER's "1".
	 */
	public static final String SUCCESS = "0";
	
	//发广播
	public static final String BIND_PHONE_RECEIVER = "com.cs.csgamesdk.bindphonereceiver";
	/**
	 * Broadcast action strings share the SDK package prefix so that matching receivers can filter
	 * on them.
	 */
	public static final String LOGOUT_RECEIVER = "com.cs.csgamesdk.logout";
	public static final String MODIFY_PASSWORD_RECEIVER = "com.cs.csgamesdk.modifypasswordreceiver";
	
}
