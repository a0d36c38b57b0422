/*
 * Declares the Retrofit calls for face-to-face payment: seller shop info, products and orders,
 * buyer QR lookup, settlement, order submission and confirmation, and buyer delivery addresses.
 * Most calls POST a caller-built RequestBody, while shop info, product detail, shop scope and the
 * address reads are GETs. Three pairs of methods share one path: getOrderState with f2fScanView,
 * getOrderById with f2fGetById, and confirmOrderForSeller with f2fConfirm. In the first two pairs
 * the same response is parsed into different types, so the caller picks the type by picking the
 * method.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.PagingListWrapper;
import com.brivanex.mall.blocktrade.mvp.model.f2f.FaceOderListEntity;
import com.brivanex.mall.blocktrade.mvp.model.f2f.FaceOrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsDetailEty;
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsEty;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderEty;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderStateEty;
import com.brivanex.mall.blocktrade.mvp.model.f2f.SettlementEty;
import com.brivanex.mall.blocktrade.mvp.model.f2f.ShopScopeEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopIndexEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface F2FServices {

    @GET(TaskNo.f2f_get_shop_info)
    Observable<BaseResponse<ShopIndexEntity>> getShopInfo();

    @POST(TaskNo.f2f_order_get_state)
    Observable<BaseResponse<OrderStateEty>> getOrderState(@Body RequestBody params);

    @POST(TaskNo.f2f_order_get_by_qrcode)
    Observable<BaseResponse<OrderEty>> getOrderByQRCode(@Body RequestBody params);

    @POST(TaskNo.f2f_order_get_by_id)
    Observable<BaseResponse<OrderEty>> getOrderById(@Body RequestBody params);

    @POST(TaskNo.f2f_order_get_settlement)
    Observable<BaseResponse<SettlementEty>> getSettlement(@Body RequestBody params);

    @POST(TaskNo.f2f_order_submit)
    Observable<BaseResponse<OrderEty>> submitOrder(@Body RequestBody params);

    /**
     * Seller confirmation posts under f2f/shop, and buyer confirmation below posts under
     * f2f/customer; they are separate endpoints.
     */
    @POST(TaskNo.f2f_order_confirm_for_seller)
    Observable<BaseResponse<Object>> confirmOrderForSeller(@Body RequestBody params);

    @POST(TaskNo.f2f_order_confirm_for_buyer)
    Observable<BaseResponse<Object>> confirmOrderForBuyer(@Body RequestBody params);

    /**
     * Unlike the order lookups, product detail is a GET that carries the id in the query string;
     * being an int, it is always sent.
     */
    @GET(TaskNo.f2f_product_get_detail)
    Observable<BaseResponse<GoodsDetailEty>> productGetDetail(@Query("productId") int productId);

    @POST(TaskNo.f2f_product_get_all)
    Observable<BaseResponse<PagingListWrapper<GoodsEty>>> productGetAll(@Body RequestBody params);

    @POST(TaskNo.f2f_product_start)
    Observable<BaseResponse<Object>> productStart(@Body RequestBody params);

    @POST(TaskNo.f2f_product_delete)
    Observable<BaseResponse<Object>> f2fProductDelete(@Body RequestBody params);

    @GET(TaskNo.f2fShopShopScope)
    Observable<BaseResponse<ArrayList<ShopScopeEntity>>> getF2fShopShopScope();

    @POST(TaskNo.f2fGetAll)
    Observable<BaseResponse<FaceOderListEntity>> f2fGetAll(@Body RequestBody params);

    @POST(TaskNo.f2fGetById)
    Observable<BaseResponse<FaceOrderDetailEntity>> f2fGetById(@Body RequestBody params);

    /**
     * The shop id goes in a shopId header rather than in the body; Retrofit omits the header when
     * the value is null.
     */
    @POST(TaskNo.productSave)
    Observable<BaseResponse<Object>> productSave(@Header("shopId") String shopId, @Body RequestBody params);

    @POST(TaskNo.productUpdate)
    Observable<BaseResponse<Object>> productUpdate(@Header("shopId") String shopId, @Body RequestBody params);

    @POST(TaskNo.f2fReceiveSave)
    Observable<BaseResponse<Object>> f2fReceiveSave(@Body RequestBody params);

    /**
     * The selected address comes back as a list of entries rather than a single object, so callers
     * read zero or more items.
     */
    @GET(TaskNo.f2fReceiveGetSelect)
    Observable<BaseResponse<ArrayList<AddressListEntity.ListDTO>>> getSelectAddress();

    /**
     * The paged address list takes page and pageSize as query ints, both always sent.
     */
    @GET(TaskNo.f2fReceiveGetAll)
    Observable<BaseResponse<AddressListEntity>> getAllAddress(@Query("page") int page,
                                                              @Query("pageSize") int pageSize);
    @POST(TaskNo.f2fConfirm)
    Observable<BaseResponse<Object>> f2fConfirm(@Body RequestBody params);

    @POST(TaskNo.f2fCancel)
    Observable<BaseResponse<Object>> f2fCancel(@Body RequestBody params);

    @POST(TaskNo.f2fScanView)
    Observable<BaseResponse<FaceOderListEntity>> f2fScanView(@Body RequestBody params);
    @HTTP(method = "DELETE", path = TaskNo.f2fReceiveDelete, hasBody = true)
    Observable<BaseResponse<Object>> delReceive(@Body RequestBody params);

    @PUT(TaskNo.f2fReceiveUpdate)
    Observable<BaseResponse<Object>> putReceiveUpdate(@Body RequestBody params);
}
