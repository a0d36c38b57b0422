/*
 * Holds the relative endpoint paths of the app's HTTP APIs as string constants, grouped by feature
 * area. Interface fields are implicitly public, static and final, and each one here is set from a
 * literal, so they are compile-time constants; that is what lets the Retrofit service interfaces
 * in this package use them as values of @GET, @POST, @PUT and @HTTP annotations. Each path is
 * resolved against the base URL of the Retrofit instance that builds the service, and a path
 * starting with a slash resolves from the host root instead of appending to that base URL's path.
 * Several constants hold identical strings, so editing one leaves the others unchanged.
 */
package com.brivanex.mall.blocktrade.mvp.presenter;

/**
 * @Description: 服务接口通过编号映射
 */
public interface TaskNo {

    //互联互通社区接口
    //首页
    public static final String industry_chain_map="api/Mgr/IndustryService/getMap";//获取产业链信息
    /**
     * Search, List and Tree here are read paths under IndustryService; the management group below
     * reuses the same last segments under IndustryMgr, so the two groups are distinct endpoints.
     */
    public static final String industry_chain_search="api/Mgr/IndustryService/Search";//产业链信息搜索
    public static final String industry_chain_category_list="api/Mgr/IndustryService/List";//产业链树形节点获取
    public static final String industry_chain_tree_node_list="api/Mgr/IndustryService/Tree";//产业链下级节点节点获取
    public static final String industry_chain_enterprise_list="api/Mgr/IndustryService/getEntpriseList";//产业链企业列表获取

    //产业链管理
    public static final String industry_chain_manage_map="api/Mgr/IndustryMgr/getMap";//获取产业链信息
    /**
     * The management group adds write operations (Save, Del, SaveMap) that have no IndustryService
     * counterpart.
     */
    public static final String industry_chain_manage_save="api/Mgr/IndustryMgr/Save";//产业链信息保存
    public static final String industry_chain_manage_del="api/Mgr/IndustryMgr/Del";//产业链信息删除
    public static final String industry_chain_manage_detail="api/Mgr/IndustryMgr/Detail";//产业链详情获取
    public static final String industry_chain_manage_tree_list="api/Mgr/IndustryMgr/List";//产业链列表获取
    public static final String industry_chain_manage_save_map="api/Mgr/IndustryMgr/SaveMap";//产业链图谱保存
    public static final String industry_chain_manage_search="api/Mgr/IndustryMgr/Search";//产业链信息搜索

    //用户权限
    public static final String getUserPortalModuleList="api/Mgr/UserPortalAppModuleAuth/getUserPortalModuleList";//获取用户权限
    /**
     * Holds exactly the same path as getUserPortalModuleList, so both names reach one endpoint;
     * changing either string on its own splits them.
     */
    public static final String PostMarketUserPortalModuleList="api/Mgr/UserPortalAppModuleAuth/getUserPortalModuleList";//获取用户权限
    public static final String getAccountInfo="api/Mgr/CentralKitchenApi/getAccountInfo";//获取用户所被授权信息

    // 企业信息绑定

    public static final String enterprise_enterpriseConfirm="api/Mgr/Enterprise/enterpriseConfirm";//企业用户身份确认

    //大数据分析
    public static final String bigDataSituation="monitor/bigDataSituation";//首页 经济数据分析
    /**
     * The monitor paths have no api/Mgr prefix, so they sit directly under the base URL's path.
     */
    public static final String getTotalAmount="monitor/getTotalAmount";//采购趋势-图表
    public static final String tombPrice="monitor/tombPrice";//大宗价格对比
    public static final String tombAge="monitor/tombAge";//大宗采购比例


    //app  新增数据分析
    public static final String big_data_static_all_type="staticData/getAllType";//大数据中心 小类 新
    /**
     * The staticData and app/ paths likewise skip the api/Mgr prefix.
     */
    public static final String big_data_static_table_data="staticData/getDataList";//大数据中心表格数据查询
    public static final String big_data_static_summary_value="staticData/getSummaryValue";//大数据中心汇总数据查询

    public static final String app_getSearchProducts="app/getSearchProducts";//搜索商品
    // 权限模块

    public static final String getEntTypeAppOnly="api/Mgr/Enterprise/getEntTypeAppOnly";//企业类型获取
    public static final String apiGetTypeOptionList="api/Mgr/EnterpriseType/GetTypeOptionList";//（2）根据所属企业类型获取数权限信息
    public static final String apiMgrEnterpriseGetUserEnterpriseInfo="api/Mgr/Enterprise/verifyData";
    public static final String apiMgrEnterpriseGetShopInfo="api/Mgr/Enterprise/GetShopInfo";//(4)验证是否入驻平台
    public static final String apiMgrEnterpriseShopCheck="api/Mgr/Enterprise/ShopCheck";//(5)同步数据
    public static final String userUnionRegister="api/Mgr/User/UnionRegister";//(6)非平台账号改绑
    public static final String enterpriseEnterpriseCheck="api/Mgr/Enterprise/enterpriseCheck";//(7)非平台账号改绑（验证用户名密码）
    public static final String enterpriseEnterpriseChange="api/Mgr/Enterprise/enterpriseChange";//(8)平台账号改绑
    public static final String userUnionLogin="api/Mgr/User/UnionLogin";//（10）单独取数验证
    public static final String userlogin = "api/Mgr/User/UnionLoginPwdApp";  //用户名密码登录
    /**
     * SendSms and SendSmsCode sit under union/, while the login, user update and password calls
     * around them use api/Mgr/User.
     */
    public static final String unionSendSms="union/SendSms";//短信发送
    public static final String getUserProjMatchUserEntCheck = "api/Mgr/User/ProjMatchUserEntCheck";  // 当前登录用户与所选企业是否匹配
    public static final String updateUser = "api/Mgr/User/updateUser"; // 更新信息
    public static final String SendSmsCode="union/SendSmsCode";//忘记密码验证码请求
    public static final String resetPwd="api/Mgr/User/resetPwd";//登录状态修改密码

    /**
     * This enterprise user group, through delUserRelate, backs EnterpriseUserService, which posts
     * a RequestBody to each of these six paths.
     */
    public static final String addEditUser="api/Mgr/Enterprise/AddEditUser";// 企业用户添加编辑
    public static final String userList="api/Mgr/Enterprise/UserList";// 企业用户列表
    public static final String searchUser="api/Mgr/Enterprise/SearchUser";// 用户查询
    public static final String relateUser="api/Mgr/Enterprise/RelateUser";// 关联用户以及取关
    public static final String enable="api/Mgr/Enterprise/Enable";// 企业用户禁用解封
    public static final String delUserRelate="api/Mgr/Enterprise/DelUserRelate";// 批量取关
    public static final String user_getUser="api/Mgr/User/getUser";// 用户信息查询

    //获取主屏幕首屏广告元素列表
    public static final String getMainFragmentBanner = "platform-manage/public/appContent/getImage";
    public static final String getShopTelphome = "platform-manage/manage/userController/appCustomer/detail";  // 首页点击展调电话获取
    public static final String getSupportArea = "platform-manage/app/common/supportArea";  // 配送区域查询
    /**
     * The trailing 1 is part of the fixed string, so callers cannot pass another value in that
     * segment; lastVersion below does the same under app/version.
     */
    public static final String lastVersionNew = "platform-manage/app/appVersion/lastVersion/1";  // 获取版本信息


    //专区
    public static final String lastVersion = "app/version/lastVersion/1";
    /**
     * Single-segment paths like these resolve directly under the base URL's path.
     */
    public static final String getNewsList = "arclist";  // 头条新闻
    public static final String getNewsInfo = "archives";  // 新闻详情

    /**
     * Water order submit and settlement live here; the matching detail and list paths appear
     * further down beside the region calls.
     */
    public static final String waterOrderSubmit = "platform-living/water/order/submit";  // 提交计量水提交订单
    public static final String waterSettlement = "platform-living/water/order/settlement";  // 计量水费预结算

    //market
    public static final String getClaasifyProducts = "classify/getClaasifyProducts";  // 分类页面详情
    /**
     * Same string as canvas_getClassify, and getClaasifyProducts above matches
     * classify_getClaasifyProducts; B2CServices binds the canvas_ and classify_ names, so editing
     * one of a pair leaves the other on the old path.
     */
    public static final String getClassify = "canvas/getClassify";  // 分类页面分类结构信息
    /**
     * With a leading slash, Retrofit resolves the path from the host root and drops any path
     * segment of the base URL; every other market and productFollow path that starts with a slash
     * behaves the same way.
     */
    public static final String getAllPriceState = "/platformProduct/getAllPriceState";  //获取报价状态列表
    public static final String getAllClassify = "productClassify/getAllClassify";  // 获取所有产品分类
    /**
     * Differs from market_getClassifyById only by that leading slash, so the two reach the same
     * endpoint only when the base URL has no path of its own.
     */
    public static final String getClassifyById = "productClassify/getClassifyById";  // 根据id获取产品
    public static final String gePriceState = "/platformProduct/gePriceState";  //获取报价状态
    public static final String market_getClassifyById = "/productClassify/getClassifyById";  // 该分类下产品列表
    public static final String market_getMarketData = "/platformProduct/getMarketData"; // 报价列表
    public static final String market_getData = "/platformProduct/getData"; // 报价列表
    public static final String market_save = "/platformProduct/save"; // 保存报价
    public static final String getSearch = "/productFollow/search";  //获取搜索产品
    /**
     * getListProduct is the one productFollow path without a leading slash, so it alone keeps the
     * base URL's path.
     */
    public static final String getListProduct = "productFollow/getListProduct";  // 搜索头部产品列表
    public static final String getProductDetail = "/productFollow/getProductDetail";  //关注所需产品详细信息
    public static final String getAllProduct = "/productFollow/getAllProduct";  //获取自己关注的产品列表
    public static final String getRecommend = "/productFollow/getRecommend";  //获取推荐列表
    public static final String productFollow = "/productFollow/follow";  //关注产品
    public static final String unFollow = "/productFollow/reFollow";  //取消关注关注产品
    public static final String myFollow = "/productFollow/myFollow";  //我的关注



    //健康示范专区

    public static final String serv_product_getProducts = "serv/product/getProducts";  // 服务专区产品列表
    /**
     * The serv/ paths mirror the product, order and user layout of the B2C groups below, but they
     * are separate endpoints.
     */
    public static final String serv_product_getById = "serv/product/getById";  // 服务商品详情
    public static final String serv_order_getSettlement = "serv/order/getSettlement";  // 服务确认订单页面初始化
    public static final String serv_order_submit = "serv/order/submit";  // 服务提交订单
    public static final String serv_order_getAll = "serv/order/getAll";  // 用户订单列表
    public static final String serv_order_getById = "serv/order/getById";  // 用户订单详情
    public static final String serv_user_getSelfCount = "serv/user/getSelfCount";  // 个人中心统计数量


    public static final String scopeList = "shopscopecheck/scopeList";  // 经营范围
    public static final String scopeApply = "shopscopecheck/scopeApply";  // 经营范围申请

    //企业信息注册
    public static final String region_getProvinceList = "api/Mgr/region/getProvinceList"; // 省级地址
    public static final String region_getChildren = "api/Mgr/region/getChildren";  // 根据ID获取下级地址
    /**
     * The leading slash makes both account-cancel paths resolve from the host root, not from the
     * base URL's path.
     */
    public static final String cancelUserSubmit = "/platform-uc/cancelUser/submit"; // 注销用户提交
    public static final String cancelUserComplete = "/platform-uc/cancelUser/complete"; // 注销用户完成

    public static final String waterOrderDetail = "platform-living/water/order/detail";  // 计量水订单详情
    public static final String waterOrderList = "platform-living/water/order/list";  // 计量水订单列表

    //近来电水
    public static final String receivelist = "platform-living/user-option/receive/list";  // 收货地址列表
    /**
     * These platform-living/user-option address paths are separate from the B2C receive_ paths and
     * the face-to-face f2fReceive paths below, even though the operations line up.
     */
    public static final String receiveupdate = "platform-living/user-option/receive/update";  // 收货地址更新
    public static final String receivesave = "platform-living/user-option/receive/save";  // 收货地址添加
    public static final String receiveremove = "platform-living/user-option/receive/remove";  // 收货地址删除

    //B2C商城接口
    //首页
    public static final String indexgetSummary = "index/getSummary"; // 首页统计图API，暂为饼图
    /**
     * B2CServices.getClassify uses this constant, and B2CServices.getClaasifyProduct uses
     * classify_getClaasifyProducts.
     */
    public static final String canvas_getClassify = "canvas/getClassify";  // 分类页面分类结构信息
    public static final String canvas_getCanvasBanner = "canvas/getCanvasBanner";  // 首页数据集合
    public static final String classify_getClaasifyProducts = "classify/getClaasifyProducts";  // 分类页面详情
    //购物车
    public static final String cart_getCart = "cart/getCart";  // 购物车列表
    /**
     * CartService sends delete and deleteAll as DELETE requests with a body, updateNumber as PUT
     * and addBatchCart as POST, and reads getCart with GET.
     */
    public static final String cart_updateNumber = "cart/updateNumber";  // 修改购物车商品数量
    public static final String cart_delete = "cart/delete";  // 删除购物车商品
    public static final String cart_deleteAll = "cart/deleteAll";  // 清空购物车商品
    public static final String cart_addBatchCart = "cart/addBatchCart";  // 批量添加商品到购物车
    public static final String cart_buyAgain = "cart/buyAgain";  // 再次购买
    //收藏
    public static final String collect_collect = "collect/collect";  // 收藏商品
    public static final String collect_cancel = "collect/cancel";  // 取消收藏商品
    /**
     * CollectService reads collect_getAllProduct and collect_getAllShop with page, pageSize and
     * search query parameters.
     */
    public static final String collect_getAllProduct = "collect/getAllProduct";  // 商品列表
    public static final String collect_getAllShop = "collect/getAllShop";  // 店铺列表
    public static final String collect_delete = "collect/delete";  // 删除收藏商品
    public static final String collect_selected = "collect/selected";
    //商品
    public static final String product_getById = "product/getById";  // 商品详情
    //店铺
    public static final String shop_getIndex = "shop/getIndex";  // 店铺详情
    /**
     * These are the shop paths; product_getProducts, which closes the group, lives under product/,
     * not shop/.
     */
    public static final String shop_getShopBanner = "shop/getShopBanner";  // 店铺首页图
    public static final String shop_getShopClassify = "shop/getShopClassify";  //店铺分类
    public static final String shop_getShopProducts = "shop/getShopProducts";  //获取某个分类商品
    public static final String shop_getShops = "shop/getShops"; // 获取店铺信息
    public static final String product_getProducts = "product/getProducts";  // 店铺商品列表

    //收货地址
    public static final String receive_getAll = "receive/getAll";  // 收货地址列表
    public static final String receive_getSelect = "receive/getSelect";  // 选中的收货地址
    public static final String receive_save = "receive/save";  // 收货地址添加
    public static final String receive_update = "receive/update";  // 收货地址更新
    public static final String receive_delete = "receive/delete";  // 收货地址删除

    //公告
    public static final String notice_getAll = "notice/getAll";  // 公告列表
    //订单
    public static final String order_getAll = "order/getAll";  // 订单列表
    public static final String order_getById = "order/getById";  // 订单详情
    /**
     * getDilevery and getDileveryByOrderId are separate endpoints, and their spelling is part of
     * the path the server matches.
     */
    public static final String order_getDilevery = "order/getDilevery";  // 物流地址
    public static final String order_getDileveryByOrderId = "order/getDileveryByOrderId";  // 根据订单ID获取物流地址
    public static final String order_getUrl = "order/getUrl";  // 微信支付地址
    public static final String order_getCancelReason = "order/getCancelReason";  // 获取取消理由
    public static final String order_cancel = "order/cancel";  // 取消订单
    public static final String order_confirm = "order/confirm";  // 确认收货
    public static final String order_delete = "order/delete";  // 订单删除
    public static final String order_addComment = "order/addComment";  // 添加评论
    public static final String order_getSettlement = "order/getSettlement";  // 确认订单页面初始化
    public static final String order_submit = "order/submit";  // 提交订单
    public static final String order_check_getAll = "order/check/getAll";  // 审核订单列表
    public static final String order_check_getById = "order/check/getById";  // 审核订单详情
    public static final String order_check_checkOrder = "order/check/checkOrder";  // 审核订单
    public static final String order_check_goToPay = "order/check/goToPay";  // 审核订单去支付

    //授信
    public static final String credit_findUserCredit = "credit/findUserCredit";  // 用户授信信息
    public static final String credit_getAll = "credit/getAll";  // 授信店铺列表
    public static final String credit_billGetAll = "credit/billGetAll";  // 账单列表
    public static final String credit_paybackGetAll = "credit/paybackGetAll";  // 还款记录列表
    public static final String credit_productGetAll = "credit/productGetAll";  // 授信商品列表
    /**
     * Grouped with the credit calls but placed under pay/, so it resolves beside the credit/ paths
     * rather than inside them.
     */
    public static final String credit_payBack = "pay/payBack";  // 还款


    //登录
    public static final String gettoken = "blade-auth/oauth/token";  // 登录

    //当面付
    public static final String f2f_get_shop_info = "f2f/shop/index";   // 获取店铺信息
    /**
     * Same string as f2fScanView below; F2FServices parses one as OrderStateEty and the other as
     * FaceOderListEntity.
     */
    public static final String f2f_order_get_state = "f2f/shop/order/scanView";   // 订单扫码状态查询
    public static final String f2f_order_get_by_qrcode = "f2f/customer/order/view";   // 买家通过二维码获取订单
    /**
     * Same string as f2fGetById, just as f2f_order_confirm_for_seller matches f2fConfirm, so each
     * pair reaches a single endpoint.
     */
    public static final String f2f_order_get_by_id = "f2f/shop/order/getById";   // 卖家通过ID获取订单详情
    public static final String f2f_order_get_settlement = "f2f/shop/order/getSettlement";   // 买家获取结算
    public static final String f2f_order_submit = "f2f/shop/order/submit";   // 买家提交订单
    public static final String f2f_order_confirm_for_seller = "f2f/shop/order/confirm";   // 卖家确认订单付款
    public static final String f2f_order_confirm_for_buyer = "f2f/customer/order/confirm";   // 买家确认支付成功
    public static final String f2f_product_get_detail = "f2f/shop/product/getById";   // 当面付卖家商品详情
    public static final String f2f_product_get_all = "f2f/shop/product/getAll";   // 当面付卖家商品列表获取
    public static final String f2f_product_start = "f2f/shop/product/start";   // 当面付上下架
    public static final String f2f_product_delete = "f2f/shop/product/delete";   // 当面付删除商品
    public static final String f2fShopShopScope = "f2f/shop/shopScope";   // 当面付店铺经营范围
    public static final String f2fGetAll = "f2f/shop/order/getAll";   // 当面付订单列表
    public static final String f2fGetById = "f2f/shop/order/getById";   // 当面付订单详情
    /**
     * Face-to-face delivery addresses live under f2f/customer/receive, apart from the B2C receive_
     * and platform-living address paths.
     */
    public static final String f2fReceiveGetAll = "f2f/customer/receive/getAll";   // 当面付收货地址列表
    public static final String f2fReceiveGetSelect = "f2f/customer/receive/getSelect";   // 当面付选中的收货地址
    public static final String f2fReceiveSave = "f2f/customer/receive/save";   // 当面付收货地址添加
    public static final String f2fReceiveUpdate = "f2f/customer/receive/update";   // 当面付收货地址更新
    public static final String f2fReceiveDelete = "f2f/customer/receive/delete";   // 当面付收货地址删除
    public static final String file_upload = "file/upload";   // 上传图片

    // B2C that miss
    public static final String user_getSelfCount="user/getSelfCount";
    /**
     * productSave and productUpdate sit under f2f/shop/product with the other seller product
     * calls; F2FServices passes the shop id for both in a header.
     */
    public static final String productSave="f2f/shop/product/save";
    public static final String productUpdate="f2f/shop/product/update";
    public static final String customer_add="customer/add";
    public static final String customer_check="customer/check";
    public static final String f2fConfirm="f2f/shop/order/confirm";
    public static final String f2fCancel="f2f/shop/order/cancel";
    public static final String f2fScanView="f2f/shop/order/scanView";

}
