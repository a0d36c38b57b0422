/*
 * Holds app-wide constants: string keys for preference entries and request or event messages,
 * integer message and request codes, external identifiers and page addresses, and small lookup
 * arrays. It extends BaseCommonConstants, so callers can read the inherited constants through this
 * one class name. The arrays are the only members whose contents can change at run time. Nothing
 * else is stored and no method runs, so no call order applies.
 */
package com.brivanex.mall.blocktrade.constant;

import com.dratetra.mall.common.constant.BaseCommonConstants;

/**
 * Intent常量,sp常量等公共常量
 */

public class CommonConstants extends BaseCommonConstants {
    /**
     * Each string key here and below equals its own constant name, so keys stay unique as long as
     * names do, and a key seen in a log names its constant directly.
     */
    public static final String ACTION_LOGIN_OUT = "ACTION_LOGIN_OUT";
    /**
     * These type codes are Strings, so ADDRESSTYPE1 never equals the int TO_LOGIN_CODE1 under
     * equals even though both hold the digits 100001.
     */
    public static final String ADDRESSTYPE1 = "100001";
    public static final String ADDRESSTYPE2 = "100002";

    /**
     * sp_
     */

    public static final String APP_LOGIN_INFO = "APP_LOGIN_INFO";// 存放用户信息
    public static final String SP_LOGIN_TAKEN = "SP_LOGIN_TAKEN";// 登陆状态值
    public static final String SP_LOGIN_USERNAME = "SP_LOGIN_USERNAME";// 用户名
    public static final String SP_LOGIN_USERPWD = "SP_LOGIN_USERPWD";// 用户密码
    public static final String SP_IS_FIRST = "SP_IS_FIRST";// 首次进入应用
    public static final String SP_LOGIN_Permission = "SP_LOGIN_Permission";// 用户权限
    public static final String SP_ALICOUND_DAY = "SP_ALICOUND_DAY";

    /**
     * rxbus 需要的
     */
    public static final int MSG_DELAY_ONE_SECOND = 1001;// 一秒倒计时
    /**
     * The two message codes are distinct and one apart, so a receiver can switch on them; a new
     * code must not reuse 1001 or 1002.
     */
    public static final int    MSG_BUY_SECOND = 1002;

    /**
     * REQUEST请求_
     */

    public static final String REQUEST_Main_DARK_Fragment = "REQUEST_Main_DARK_Fragment";
    public static final String REQUEST_InformationNew_DARK_Fragment = "REQUEST_InformationNew_DARK_Fragment";
    public static final String REQUEST_BigData_DARK_Fragment = "REQUEST_BigData_DARK_Fragment";
    public static final String REQUEST_HOME_DARK_Fragment = "REQUEST_HOME_DARK_Fragment";
    public static final String REQUEST_CODE_HOME_ACTIVITY = "REQUEST_CODE_HOME_ACTIVITY";
    public static final String REQUEST_RECEIPT_ACTIVITY = "REQUEST_RECEIPT_ACTIVITY";// 收货方
    public static final String REQUEST_USERINFO_ACTIVITY = "REQUEST_USERINFO_ACTIVITY";// 设置
    public static final String REQUEST_BACK_RECEIPT_ACTIVITY= "REQUEST_BACK_RECEIPT_ACTIVITY";// 返回
    public static final String REQUEST_CLOSE_ACTIVITY= "REQUEST_CLOSE_ACTIVITY";// 关闭界面
    public static final String REQUEST_LOADHEAD_ACTIVITY= "REQUEST_LOADHEAD_ACTIVITY";// 上传头像
    public static final String REQUEST_MARKET_ACTIVITY= "REQUEST_MARKET_ACTIVITY";// 行情详情
    public static final String REQUEST_LOGIN_SUC_B2C_ACTIVITY= "REQUEST_LOGIN_SUC_B2C_ACTIVITY";
    public static final String REQUEST_LOGIN_SUC_ACTIVITY= "REQUEST_LOGIN_SUC_ACTIVITY";
    public static final String REQUEST_FACE_ORDER_ACTIVITY= "REQUEST_FACE_ORDER_ACTIVITY";// 面单
    public static final String REQUEST_LOGIN_AGREE_ACTIVITY= "REQUEST_LOGIN_AGREE_ACTIVITY";// 同意服务
    public static final String REQUEST_LOGIN_CODE_ACTIVITY= "REQUEST_LOGIN_CODE_ACTIVITY";
    public static final String REQUEST_LOGIN_ACTIVITY= "REQUEST_LOGIN_ACTIVITY";// 登陆注册
    public static final String REQUEST_CART_ACTIVITY= "REQUEST_CART_ACTIVITY";// 购物车
    public static final String REQUEST_HOME_CART_ACTIVITY= "REQUEST_HOME_CART_ACTIVITY";// 跳转结算
    public static final String REQUEST_CLOSE_GOODSCART= "REQUEST_CLOSE_GOODSCART";// 关闭规格显示

    /**
     * Distinct from the other int request codes in this class (23, 201, 1000 and 0xa0 to 0xa2), so
     * a result handler can tell which request came back.
     */
    public static final int REQUEST_CODE_LOGIN_ACTIVITY = 21; // 去登录返回值
    /**
     * The five values run from 100001 to 100005 one apart, so code - TO_LOGIN_CODE1 gives an index
     * from 0 to 4, e.g. TO_LOGIN_CODE4 gives 3.
     */
    public static final int TO_LOGIN_CODE1 = 100001; // 去登录回传的值
    public static final int TO_LOGIN_CODE2 = 100002; // 去登录回传的值
    public static final int TO_LOGIN_CODE3 = 100003; // 去登录回传的值
    public static final int TO_LOGIN_CODE4 = 100004; // 去登录回传的值
    public static final int TO_LOGIN_CODE5 = 100005; // 去登录回传的值
    public static final String REQUEST_ADD_USER_ACTIVITY= "REQUEST_ADD_USER_ACTIVITY";// 添加角色回调


    /**
     * These two keys differ only in their middle word, so use the constants rather than typed
     * literals to avoid sending one and listening for the other.
     */
    public static final String REQUEST_MAIN_SCROLLING_FRAGMENT = "REQUEST_MAIN_SCROLLING_FRAGMENT";
    public static final String REQUEST_MAIN_SCROLL_END_FRAGMENT = "REQUEST_MAIN_SCROLL_END_FRAGMENT";


    // 地址新页面的进行
    public static final String REQUEST_ADDRESS_CODE_ACTIVITY = "REQUEST_ADDRESS_CODE_ACTIVITY";// 地址回调
    public static final String REQUEST_CHOOSE_ADDRESS_CODE_ACTIVITY = "REQUEST_CHOOSE_ADDRESS_CODE_ACTIVITY";// 地址新增页面回调

    // 支付成功等回调
    public static final String REQUEST_PAY_CODE_ACTIVITY = "REQUEST_PAY_CODE_ACTIVITY";// 支付密码验证密码回调
    public static final String REQUEST_ORDER_CODE_ACTIVITY = "REQUEST_ORDER_CODE_ACTIVITY";
    public static final String REQUEST_WATER_ORDER_ACTIVITY = "REQUEST_WATER_ORDER_ACTIVITY";// 省级仓的水下单显示回调
    public static final String REQUEST_SHOP_COLLECT_ACTIVITY = "REQUEST_SHOP_COLLECT_ACTIVITY";// 商户收藏到报表

    // sp保存文件名
    public static final String CART_FRAGMENT = "CART_FRAGMENT";
    /**
     * These values serve as preference file names, so changing one makes later reads look under a
     * different name than earlier writes used.
     */
    public static final String HOME_FRAGMENT = "HOME_FRAGMENT";
    public static final String CATEGORY_FRAGMENT = "CATEGORY_FRAGMENT";
    public static final String MY_FRAGMENT = "MY_FRAGMENT";

    // 个人资料选择界面
    public static final int   MANIFESTPERMISSIONCAMERA = 23;// PERMISSION

    public static final String MY_WETCHAPP_ID = "YOUR_WECHAT_APP_ID_1";    // 微信小程序id
    public static final String WE_WATER_ID = "YOUR_MINI_PROGRAM_ID_1";    // 微信公众号id 中央厨房
    public static final String WATER_ID = "YOUR_MINI_PROGRAM_ID_2";    // 微信公众号id 管家水
    public static final String WATER_APP_ID = "YOUR_WECHAT_APP_ID_2";    // 微信公众号 管家生鲜
    public static final String CentralKitchen_ID = "YOUR_MINI_PROGRAM_ID_3";    // 微信app id
    /**
     * This holds the same value as WATER_APP_ID, so code that maps a value back to a constant
     * cannot tell the two apart.
     */
    public static final String CentralKitchen_APP_ID = "YOUR_WECHAT_APP_ID_2";    // 微信app id
    public static final String XIQI_ID = "YOUR_MINI_PROGRAM_ID_4";    // 共享客户信息
    public static final String QIMEMG_ID = "YOUR_MINI_PROGRAM_ID_5";    // 共享客户信息
    /**
     * This shares its value with QIMEMG_ID, so a lookup by value cannot tell the two apart.
     */
    public static final String QIMEMG_insurance_ID = "YOUR_MINI_PROGRAM_ID_5";    // 保险
    public static final String QIMEMG_work_help_ID = "YOUR_MINI_PROGRAM_ID_6";    // 户保险
    public static final String QIMEMG_environmental_protection_ID = "YOUR_MINI_PROGRAM_ID_7";    // 环保
    public static final String QIYIQI_ID = "YOUR_MINI_PROGRAM_ID_8";    // 旗艺旗保险
    public static final String GUODONGCHUXING_ID = "YOUR_MINI_PROGRAM_ID_9";//// 国动出行
    public static final String JIAOFEIJILU_ID = "YOUR_MINI_PROGRAM_ID_10";//// 缴费记录
    public static final String GUODONGCHUXING_URL = "https://ebike-guodong.xiaoantech.com";
    public static final String QIYIQI_URL = "http://weixin.qq.com/q";    // 旗艺旗保险
    public static final String QIYIQI_URL_NEW = "https://m.717travel.com";    // 旗艺旗保险-新的

    public static final String SQ_HEY_BAOSHAN_ID  = "YOUR_MINI_PROGRAM_ID_11";//// 沪e保

    public static final String SQ_HEY_MALINKAJIMAO_ID = "YOUR_MINI_PROGRAM_ID_12";//// 马林卡家毛

    public static final String XIQI_URL = "http://www.uqbike.com/QRcode_xqfx.html";    // 共享客户信息
    public static final String PhysicalExamination = "http://h5checkup.vendor.example" ; // 体检
    public static final String HairProject = "http://h5project.vendor.example" ; // 院内院外
    public static final String SmartSales = "http://h5zxiao.vendor.example" ; // 智销
    public static final String SmartTransportation = "http://h5zyun.vendor.example/" ; // 智运
    public static final String SmartPick = "http://h5zcai.vendor.example" ; // 智采
    public static final String ICBC_register = "https://apipcs3.dccnet.com.cn/ui/jft/ui/vendor/register/V3" ; // 工行e商管家
    public static final String ICBC_register2 = "http://gateway.partner.example/platform-uc/vendor/register" ; // 测试工行e商管家

    /**
     * Permission request code 201, kept apart from REQUEST_PERMISSION (1000) and
     * MANIFESTPERMISSIONCAMERA (23) so each permission result can be routed to its own handler.
     */
    public static final int PEMISSION_REQUEST_CODE_CALL = 201;

    // 智能家居
    public  static final String smartHouse = "http://app.vendor.example/smartHouse/";

    // 权限申请
    public static final int REQUEST_PERMISSION = 1000;
    // 图库请求码
    public static final int CODE_GALLERY_REQUEST = 0xa0;
    // 拍照请求码
    public static final int CODE_CAMERA_REQUEST = 0xa1;
    // 结果请求
    public static final int CODE_RESULT_REQUEST = 0xa2;

    public final static String MYFileProvider = "com.brivanex.mall.blocktrade.fileprovider"; // 与 AndroidManifest 一致

    /**
     * Because the value is in seconds, compare it with System.currentTimeMillis() / 1000, not with
     * the raw millisecond clock.
     */
    public final static long DARK1208 = 1670428800; // 暗黑模式开启时间（秒级时间戳）

    public final static String MYAPPName = "峡谷之星.apk"; // app 名称

    public final static String latest = "http://app.vendor.example/app-latest.apk"; // 版本信息

    /**
     * final fixes only the array reference; entries of this and the arrays below can still be
     * reassigned, and any write is seen by every class that reads them.
     */
    public final static String[] TYPE_VOLUME = new String[]{"1", "2"};    // 数量

    /**
     * Each value is its index plus one, so TYPE_AUTH[2] is 3; filePath follows the same rule as
     * strings, so filePath[9] is "10".
     */
    public final static int[] TYPE_AUTH = new int[]{// 认证
            1, // 一证一码
            2, // 动态二维码
            3, // 动态声纹
            4, // 动态人脸
    };

    public static final String[] filePath = new String[]{// 路径
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    public static final String[] sceneType = new String[]{// 场景
            "IOS_SDK", "AND_SDK"};

    /**
     * payChannel holds three values where paymentMode holds four, so index 3 is valid for
     * paymentMode but throws ArrayIndexOutOfBoundsException here.
     */
    public static final int[] payChannel = new int[]{// 支付方式
            1,
            2,
            3,
    };

    /**
     * Both values equal their names, so they work as keys under which the matching values are
     * stored, not as the values themselves.
     */
    public static final String merAppId = "merAppId";
    public static final String merAppName = "merAppName";

    public static final int[] paymentMode = new int[]{// 支付模式
            1, // 微信
            2, // 支付宝
            3, // 银联
            4, // 新生通
    };

    /**
     * Same four values in the same order as paymentMode, so one index reads matching entries from
     * both arrays.
     */
    public static final int[] subPaymentMode = new int[]{// 子支付方式
            1, // 微信
            2, // 支付宝
            3, // 银联
            4, // 新生通
    };

    /**
     * Here each value equals its index and starts at 0, unlike the arrays above that start at 1,
     * so orderType[1] is 1.
     */
    public static final int[] orderType = new int[]{// 订单类型
            0, // 待审核
            1, // 待发货
            2, // 已发货
    };
}
