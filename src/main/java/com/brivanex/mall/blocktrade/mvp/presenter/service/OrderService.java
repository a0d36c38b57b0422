/*
 * Declares the Retrofit API for orders. It covers settlement and submission for regular and
 * service-provider (serv/) orders, receipt (check) listing, detail, payment and checking, and
 * cancel, confirm, delete, buy-again and comment actions. It also covers cancel reasons, paged
 * order lists and details, order URLs and delivery lookups. Each method only describes an HTTP
 * call: Retrofit resolves the relative path against its base URL and returns an RxJava Observable
 * of BaseResponse, and the request runs when that Observable is subscribed. Every POST, PUT and
 * DELETE method takes a caller-built RequestBody, such as one from RequestBodyBuilder, while every
 * GET passes query parameters or nothing.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.goods.GoodsBuySuccessEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.servorder.ServOrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.servorder.ServOrderListEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.LogisticsEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderCancelReasonEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderSettlmentEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.ReceiptDelailEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.ReceiptListEntity;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface OrderService {

    //订单结算
    @POST("order/getSettlement")
    Observable<BaseResponse<OrderSettlmentEntity>> order_getSettlement(@Body RequestBody params);

    //订单结算
    @POST("order/getSettlement")
    Observable<BaseResponse<Object>> order_getSettlementOB(@Body RequestBody params);

    //订单提交
    @POST("order/submit")
    Observable<BaseResponse<GoodsBuySuccessEntity>> order_submit(@Body RequestBody params);

    //查询交易回执单列表
    @POST("order/check/getAll")
    Observable<BaseResponse<ReceiptListEntity>> order_check_getAll(@Body RequestBody params);

    //查询交易回执单详情
    @POST("order/check/getById")
    Observable<BaseResponse<ReceiptDelailEntity>> order_check_getById(@Body RequestBody params);

    //获取订单链接
    @GET("order/getUrl")
    Observable<BaseResponse<GoodsBuySuccessEntity>> order_getUrl(@Query("orderId") int orderId);

    //交易回执单去支付
    @POST("order/check/goToPay")
    Observable<BaseResponse<Object>> order_check_goToPay(@Body RequestBody params);

    //检查订单
    @POST("order/check/checkOrder")
    Observable<BaseResponse<Object>> order_check_checkOrder(@Body RequestBody params);

    //取消订单
    @PUT("order/cancel")
    Observable<BaseResponse<Object>> putOrderCancel(@Body RequestBody params);

    //确认订单
    @PUT("order/confirm")
    Observable<BaseResponse<Object>> putOrderConfirm(@Body RequestBody params);

    //删除订单
    @HTTP(method = "DELETE", path = "order/delete", hasBody = true)
    Observable<BaseResponse<Object>> delOrder(@Body RequestBody params);

    //再次购买
    @PUT("cart/buyAgain")
    Observable<BaseResponse<Object>> putCartBuyAgain(@Body RequestBody params);

    //订单评价
    @POST("order/addComment")
    Observable<BaseResponse<Object>> order_addComment(@Body RequestBody params);

    //查询订单取消原因
    @GET("order/getCancelReason")
    Observable<BaseResponse<ArrayList<OrderCancelReasonEntity>>> order_getCancelReason();

    //订单服务商结算
    @POST("serv/order/getSettlement")
    Observable<BaseResponse<OrderSettlmentEntity>> serv_order_getSettlement(@Body RequestBody params);

    //订单服务商提交
    @POST("serv/order/submit")
    Observable<BaseResponse<GoodsBuySuccessEntity>> serv_order_submit(@Body RequestBody params);

    //服务商订单查询
    @GET("serv/order/getAll")
    Observable<BaseResponse<ServOrderListEntity>> serv_order_getAll(@Query("page") int page,
                                                                    @Query("pageSize") int pageSize,
                                                                    @Query("search") String search,
                                                                    @Query("state") String state);

    //服务商订单查询详情
    @GET("serv/order/getById")
    Observable<BaseResponse<ServOrderDetailEntity>> serv_order_getById(@Query("parentId") Integer parentId,
                                                                       @Query("orderId") Integer orderId);


    //订单查询
    @GET("order/getAll")
    Observable<BaseResponse<OrderListEntity>> order_getAll(@Query("buyerUserId") int buyerUserId,
                                                           @Query("page") int page,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("search") String search,
                                                           @Query("state") String state);

    //订单详情
    @GET("order/getById")
    Observable<BaseResponse<OrderDetailEntity>> order_getById(@Query("parentId") Integer parentId,
                                                              @Query("orderId") Integer orderId);


    //获取物流信息
    @GET("order/getDileveryByOrderId")
    Observable<BaseResponse<LogisticsEntity>> order_getDilevery(@Query("orderId") int orderId);

    //获取物流信息
    @GET("order/getDileveryByOrderId")
    Observable<BaseResponse<Object>> order_getDilevery0(@Query("orderId") int orderId);
}
