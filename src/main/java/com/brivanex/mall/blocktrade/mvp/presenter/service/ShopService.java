/*
 * Declares the Retrofit calls behind shop pages: checking and adding customer records from
 * caller-built bodies, loading a shop's index data, banners and contact phone, searching shops,
 * and paging a shop's products. Each returns an RxJava Observable of BaseResponse whose request
 * runs on subscription.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.goods.CustomerInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.goods.SearchProductsEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopBannerEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopIndexEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopProductsEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopTelphoneEntity;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit drops any query parameter whose argument is null, so the declared types decide what is
 * optional. getIndex, getShopBanner and getShopTelophone always send an int shopId, and getShops
 * can omit search, shopId and classifyId. getShopProducts takes only boxed or String arguments, so
 * every filter can be left out: getShopProducts(1, 20, null, 8, null, null, null, null, null)
 * sends just page=1, pageSize=20 and shopId=8. The telephone lookup uses a path outside shop/ but
 * is resolved against the same base URL.
 */
public interface ShopService {

    //检查客资
    @POST("customer/check")
    Observable<BaseResponse<CustomerInfoEntity>> checkCustomer(@Body RequestBody checkCustomer);

    //添加客资
    @POST("customer/add")
    Observable<BaseResponse<Object>> addCustomer(@Body RequestBody addCustomer);

    //查询店铺信息
    @GET("shop/getIndex")
    Observable<BaseResponse<ShopIndexEntity>> getIndex(@Query("shopId") int shopId);

    //获取轮播图
    @GET("shop/getShopBanner")
    Observable<BaseResponse<ArrayList<ShopBannerEntity>>> getShopBanner(@Query("shopId") int shopId);

    //获取店铺电话信息
    @GET("platform-manage/manage/userController/appCustomer/detail")
    Observable<BaseResponse<ShopTelphoneEntity>> getShopTelophone(@Query("shopId") int shopId);

    //店铺搜索
    @GET("shop/getShops")
    Observable<BaseResponse<SearchProductsEntity>> getShops(@Query("page") int page,
                                                            @Query("pageSize") int pageSize,
                                                            @Query("search") String search,
                                                            @Query("shopId") String shopId,
                                                            @Query("classifyId") String classifyId);

    /*获取店铺商品*/

    @GET("shop/getShopProducts")
    Observable<BaseResponse<ShopProductsEntity>> getShopProducts(@Query("page") Integer page,
                                                                 @Query("pageSize") Integer pageSize,
                                                                 @Query("search") String search,
                                                                 @Query("shopId") Integer shopId,
                                                                 @Query("classifyId") String classifyId,
                                                                 @Query("status") Integer status,
                                                                 @Query("type") Integer type,
                                                                 @Query("volume") Integer volume,
                                                                 @Query("ifNew") Integer ifNew
    );

}
