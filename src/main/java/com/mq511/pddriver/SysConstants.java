/*
 * Holds the app-wide constants shared by the activities and the network calls. These are the
 * request result codes (1 for success, negative values for network, server and JSON failures), the
 * storage names, relative folders under one root path, the charset, broadcast action strings, the
 * JSON key names exchanged with the server, and numeric request method codes grouped in the
 * 1012–1094 and 3001–3042 ranges. Classes that implement the interface, such as ActivityBase and
 * therefore its subclasses, use these names unqualified, while other classes write
 * SysConstants.NAME. ActivityInit listens for BROADCAST_ACTION_LOCATION and reads KEY_TOKEN_ID
 * from the token reply, and ActivityLogin reads KEY_DRIVER_ID from the login reply. Every field is
 * implicitly public static final, so each value is a compile-time constant copied into the classes
 * that use it, which must be recompiled when it changes.
 */
package com.mq511.pddriver;

/**
 * 系统用到的常量
 *
 */
public interface SysConstants {
	/** 网络返回成功标志 */
	int RESULT_SUCCESS = 1;
	/** 网络异常，获取不到数据 */
	int ERROR_NET = -101;
	/** 服务器处理异常 */
	int ERROR_SERVER = -102;
	/** 获取返回的JSON样式错误 */
	int ERROR_JSON = -103;
	/** 数据库名称 */
    String DATABASE_NAME = "pddriver.db";
    /** 存储文件的名称 */
    String SHARED_PREFERENCES_NAME = "pddriver";
    /** 程序运行的文件根目录 */
    String PATH_ROOT = "/pddriver/";
    /** 程序运行的图片缓存目录 */
    String PATH_IMAGE = "/pddriver/image/";
    /** 临时 */
    String PATH_TEMP = "/pddriver/temp/";
	/** 上传图片目录 */
	String PATH_UPIMAGE = "/pddriver/image/upimage/";
	/** 语音播报目录 */
	String PATH_VOICE = "/pddriver/mp3/";
    /** 编码格式 */
    String CHARSET = "utf-8";
    /** 操作系统类型 1：安卓 */
    int OS_TYPE_ANDROID = 1;
    /** 服务器接口网络错误提示 */
    String ERROR_NET_MSG = "网络不给力稍候重试~";
	/** 服务器接口操作错误提示 */
	String ERROR_SERVER_MSG = "网络不给力稍候重试~";
	/** 服务器接口数据格式错误提示 */
	String ERROR_JSON_MSG = "操作失败! 数据格式问题~";
	/** 司机定位广播 */
	String BROADCAST_ACTION_LOCATION = "broadcast_action_location";
	/** udp接收数据广播 */
	String BROADCAST_ACTION_GET_UDP_DATA = "broadcast_action_get_udp_data";

	/****************
	 * 服务器接口通用键名
	 ****************/

	/** java后台数据执行完成标记 */
	String KEY_CHECK = "check";
	/** java后台数据返回信息 */
	String KEY_MSG = "msg";
	/** 手机唯一标识 */
	String KEY_TOKEN = "token";
	/** 随机数 */
	String KEY_RANDOM = "random";
	/** 操作系统类型 1：安卓 */
	String KEY_OS_TYPE = "os_type";
	/** 程序版本号 */
	String KEY_VERSION_NO = "version_no";
	/** 纬度 */
	String KEY_LATITUDE = "latitude";
	/** 经度 */
	String KEY_LONGITUDE = "longitude";
	/** 状态 1：成功 其它：失败 */
	String KEY_RESULT = "result";
	/** 数据 */
	String KEY_DATA = "data";
	/** 数据 */
	String KEY_LIST = "list";
	/** 数据 */
	String KEY_ITEM = "item";
	/** 系统分配的token_id */
	String KEY_TOKEN_ID = "t_id";
	/** 用户ID */
	String KEY_USER_ID = "u_id";
	/** 司机ID */
	String KEY_DRIVER_ID = "d_id";
	/** 套餐ID */
	String KEY_PACK_ID = "p_id";


	/** 1012 获取屏保广告图片 */
	int METHOD_GET_1012 = 1012;
	/** 1013 获取抢单抵现模板列表 */
	int METHOD_GET_1013 = 1013;
	/** 1014 获取附近的商家列表 */
	int METHOD_GET_SHOP_1014 = 1014;
	/** 1015 获取商家详情页面信息 */
	int METHOD_GET_SHOP_1015 = 1015;
	/** 1016 提交点赞/踩 */
	int METHOD_SUBMIT_COMMENT_1016 = 1016;
	/** 1017 获取评价标签列表 */
	int METHOD_PRAISE_1017 = 1017;
	/** 1018 获取预约详情 */
	int METHOD_GET_SHOP_APPOINT_1018 = 1018;
	/** 1019 获取抢单界面的评价信息 */
	int METHOD_GET_COMMNET_1019 = 1019;
	/** 1020 点击抢单 */
	int METHOD_APPOINT_1020 = 1020;
	/** 1021 评价标签兑换礼品成功 */
	int METHOD_EXCHANGE_SHOP_APPOINT_1021 = 1021;
	/** 1024 代驾司机订单 */
	int METHOD_GET_PD_CAR_ORDER = 1024;
	/** 1033 司机获取抢单默认费用 */
	int METHOD_GET_1033 = 1033;
	/** 1034 地址搜索 */
	int METHOD_GET_SEARCH_1034 = 1034;
	/** 1046 获取司机联系金卡片赎单/有效期消息 */
	int METHOD_GET_1046 = 1046;
	/** 1045 获取广告模板列表 */
	int METHOD_GET_AD_LIST = 1045;
	/** 1047	获取产品线列表    */
	int METHOD_GET_COMMERCE_LINES_LIST = 1047;
	/** 1048	商品详细卡片（普通商业，预约陪，超力陪）                      */
	int METHOD_GET_COMMERCE_CALE_DETAILS = 1048;
	/** 1049 商品详细卡片（玩个球、免费喝，陪爽、跳舞）                                   */
	int METHOD_GET_COMMERCE_LINES_DETAILS = 1049;
	/** 1050	评论列表	*/
	int METHOD_GET_COMMERCE_EVAL_LIST = 1050;
	/** 1051	免费喝、玩个球刮刮卡	*/
	int METHOD_SUBMIT_SCRATCH_REBATE = 1051;
	/** 1052	商业/超力陪返利提现	*/
	int METHOD_GET_COMMERCE_REBATE = 1052;
	/** 1053 	免费喝提交货到付款订单                     */
	int METHOD_SUBMIT_1053 = 1053;
	/** 1054	异业提交代付款订单                             */
	int METHOD_SUBMIT_1054 = 1054;
	/** 1055	提交聚利宝交易订单                          */
	int METHOD_SUBMIT_JS = 1055;
	/** 1056	提交支付                                */
	int METHOD_SUBMIT_ORDER_PAYMENT = 1056;
	/**
	 * Carries the same value, 1056, as METHOD_SUBMIT_ORDER_PAYMENT just above, so code that
	 * compares a method code cannot tell the two names apart. A switch statement also cannot list
	 * both as separate case labels, because Java rejects duplicate case constants.
	 */
	int METHOD_SUBMIT_ORDER_1056 = 1056;
	/** 1057	提交评论（免费喝、玩个球）                        */
	int METHOD_SUBMIT_COMMENT_ONLINE_ORDER = 1057;
	/** 1058	提交评论（普通商业，超力陪，预约陪）                   */
	int METHOD_SUBMIT_COMMENT_COMMERCE = 1058;
	/** 1059	提交完美购                                */
	int METHOD_SUBMIT_WAN_BUY = 1059;
	/**  1060********************************本人手机号所筛选的订单型(免费赠送，玩个球)************************************************ */
	int METHOD_GET_ONLINE_ORDER = 1060;
	/** 1062	我的钱包界面                                */
	int METHOD_GET_MY_WALLET = 1062;
	/** 1063	钱包流水                                     */
	int METHOD_GET_WALLET_BILL = 1063;
	/** 1064	钱包提现                                     */
	int METHOD_SUBMIT_WITHDRAWALS_APPLY = 1064;
	/** 1067	获取个人中心                                 */
	int METHOD_GET_1067 = 1067;
	/** 1068	获取下单首页                                 */
	int METHOD_GET_1068 = 1068;
	/** 1069	获取代驾城市列表 */
	int METHOD_GET_1069 = 1069;
	/** 1070	反馈提交                                     */
	int METHOD_SUBMIT_1070 = 1070;
	/** 1071	信息保存                                */
	int METHOD_SUBMIT_1071 = 1071;
	/** 1072	下单                                    */
	int METHOD_SUBMIT_1072 = 1072;
	/** 1073	支付宝预下单                             */
	int METHOD_SUBMIT_1073 = 1073;
	/** 1075	代驾刷新当前位置                           */
	int METHOD_SUBMIT_1075 = 1075;
	/** 1076	 添加收藏车辆                          */
	int METHOD_SUBMIT_1076 = 1076;
	/** 1079	 获取套餐列表─不带用户级别折扣            */
	int METHOD_GET_1079 = 1079;
	/** 1082 修改代驾状态                    */
	int METHOD_APPOINT_1082 = 1082;
	/** 1083 用户下单(语音叫车)                    */
	int METHOD_SUBMIT_ORDER_1083 = 1083;
	/**  1085********************************提交付款************************************************ */
	int METHOD_SUBMIT_ORDER_1085 = 1085;
	/**
	 * Holds value 1086, between the payment submit code 1085 and the push feedback code 1087.
	 * Unlike 1056 and 3027, no other constant in this interface shares this value.
	 */
	int METHOD_SUBMIT_ORDER_1086 = 1086;
	/**  1087********************************推送数据反馈************************************************ */
	int METHOD_GET_1087 = 1087;
	/**  1089********************************确定收货订单状态************************************************ */
	int METHOD_SUBMIT_1089 = 1089;
	/**  1090********************************刷新支付状态(商业)************************************************ */
	int METHOD_SUBMIT_1090 = 1090;
	/**  1091********************************本人手机号所筛选的订单型(代驾)************************************************ */
	int METHOD_GET_1091 = 1091;
	/**  1092********************************提交车辆======下单接口用************************************************ */
	int METHOD_SUBMIT_1092 = 1092;
	/**  1094********************************开通或续费全民司机服务完成时返回用户的代驾额          湖************************************************ */
	int METHOD_GET_1094 = 1094;
	/**********************************************快递代驾******************************** */
	/** 3001 发送token到服务器，自动生成随机验证码 */
	int METHOD_REGISTER_TOKEN = 3001;
	/** 3002 检测版本升级，更新提示 */
	int METHOD_CHECK_SYSTEM = 3002;
	/** 3003 发送手机号到服务器，后台生成验证码并下发到手机 */
	int METHOD_GET_CODE_REGISTER = 3003;
	/** 3004 司机注册 */
	int METHOD_REGISTER_DRIVER = 3004;
	/** 3005 发送登录手机号，后台生成验证码并下发到手机 */
	int METHOD_GET_CODE_LOGIN = 3005;
	/** 3006 司机登录 */
	int METHOD_LOGIN = 3006;
	/** 3007 司机上线 */
	int METHOD_ON_LINE = 3007;
	/** 3008 下线 */
	int METHOD_OFF_LINE = 3008;
	/** 3009 上传代驾的当前经纬度到服务器，获取到达终点的距离、时间、里程，适时更新系统订单的状态 */
	int METHOD_SUBMIT_DESTINATION_LINE = 3009;
	/** 3010 上传UDP收到的所有代驾订单中空座数量,返回,原地接单或监听UDP端口的所有代驾订单 */
	int METHOD_SUBMIT_SEAT_FREE_COUNT = 3010;
	/** 3011 中间服务,查询udp订单是否被其它司机选中,是,中间服务通过UDP监听端口发送被其它司机选中的订单ID;否, */
	int METHOD_UDP_GET_ORDER = 3011;
	/** 3012 回复司机是否愿意接手这单代驾订单 */
	int METHOD_ANSWER_ORDER = 3012;
	/** 3013 当司机日单完成时调用该接口, 由中间服务分配下个订单，使其能够响应其它司机的单 */
	int METHOD_END_ORDER = 3013;
	/** 3014 中间服务,查询udp订单是否被其它司机选中,是,中间服务通过UDP监听端口发送被其它司机选中的订单ID;否,返回随机数0，忽略 */
	int METHOD_UDP_END_ORDER = 3014;
	/** 3015 上传本地语音接口 */
	int METHOD_SUBMIT_VOICE = 3015;
	/** 3016 中间服务,查询udp订单是否被其它司机选中,是,中间服务通过UDP监听端口发送被其它司机选中的订单ID;否,返回随机数0，忽略 */
	int METHOD_UDP_GET_VOICE = 3016;
	/** 3026 返回司机代驾订单列表，并支持分页功能。司机调用该接口，获取司机已经接手的所有代驾订单 */
	int METHOD_GET_3026 = 3026;
	/** 3027 获取登录司机的个人信息 */
	int METHOD_GET_3027 = 3027;
	/**
	 * Reuses 3027, the value of METHOD_GET_3027 above, so the GET and SUBMIT names stand for one
	 * server method code and are interchangeable wherever only the number is sent or compared.
	 */
	int METHOD_SUBMIT_3027 = 3027;
	/** 3028 修改司机个人资料。返回修改结果：成功或失败 */
	int METHOD_GET_3028 = 3028;
	/** 3029 获取用户的余额，司机提现金额，与用户余额提现方式相同  */
	int METHOD_GET_3029 = 3029;
	/** 3032 提交终点语音图片到服务器 */
	int METHOD_SUBMIT_DESTINATION_VOICE = 3032;
	/** 3033 获取当前预约订单 */
	int METHOD_GET_ORDER_APPOINT = 3033;
	/** 3034 获取代驾司机已接预约订单列表 */
	int METHOD_GET_ORDER_MY_APPOINT = 3034;
	/** 3035 司机接预约单 */
	int METHOD_ACCEPT_ORDER_APPOINT = 3035;
	/** 3036 监听接单 */
	int METHOD_UDP_GET_APPOINT_ORDER = 3036;
	/** 3037 上传司机个推CID */
	int METHOD_UPLOAD_GETUI_CID = 3037;
	/** 3040 获取司机签到串码及获取签到成功与失败次数 */
	int METHOD_GET_3040 = 3040;
	/** 3041 提交手机序列串码、类型与经纬度，签到成功返回true，失败则返回false */
	int METHOD_GET_3041 = 3041;
	/** 3042 提交人工审核照片上传服务器，若多次上传请执行覆盖操作 */
	int METHOD_SUBMIT_3042 = 3042;
}
