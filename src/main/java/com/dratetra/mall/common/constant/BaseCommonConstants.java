package com.dratetra.mall.common.constant;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * 公共常量，应用的 CommonConstants 继承本类
 */
public class BaseCommonConstants {

    /**
     * 应用文件目录（外部存储根目录下，Android 10 及以下使用），末尾不带 "/"
     */
    public static final String REPORT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/b2b_brivanex";

    /**
     * 金额格式：两位小数，如 12.5 → 12.50
     */
    public static final DecimalFormat DF = new DecimalFormat("0.00");
    /**
     * 金额格式：两位小数，如 12.5 → 12.50
     */
    public static final DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * 金额格式：千分位加两位小数，如 12345.5 → 12,345.50
     */
    public static final DecimalFormat dff = new DecimalFormat("#,##0.00");

    /**
     * 认证类型 authenType；下标 0 另作扫码页的查询类型“车牌”（1）。
     * 下标 1 个人/个体商户（2），下标 2 工商/企业（3），下标 3 组织机构（4）
     */
    public static final int[] TYPE_AUTH = {1, 2, 3, 4};

    /**
     * 排序方向，商品搜索的 type、volume 参数：下标 0 升序 "1"，下标 1 降序 "2"；
     * 店铺 commitmentProtocol 等于 TYPE_VOLUME[1] 表示已签约
     */
    public static final String[] TYPE_VOLUME = {"1", "2"};

    /**
     * 文件上传的 filePath 参数（存放目录编号），下标 i 对应编号 i+1：
     * 0 头像，2 店铺/商品图片，4 产业链，7 认证资料，9 评价图片
     */
    public static final String[] filePath = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    /**
     * 下单类型 category / type：下标 1 立即购买，下标 2 购物车结算
     */
    public static final int[] orderType = {0, 1, 2};

    /**
     * 支付渠道 payChannel：下标 2 为 App
     */
    public static final int[] payChannel = {0, 1, 2};

    /**
     * 支付方式 paymentMode（下单页默认下标 1，在线支付）
     */
    public static final int[] paymentMode = {0, 1, 2, 3, 4, 5, 6};

    /**
     * 支付场景 sceneType：下标 1 为 App 内支付
     */
    public static final String[] sceneType = {"0", "1"};
}
