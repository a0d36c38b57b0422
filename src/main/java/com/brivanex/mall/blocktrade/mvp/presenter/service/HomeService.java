package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsMoreEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeCanvasBannerEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataListEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopClassifyEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Mall home, category, search and goods detail reads. int parameters are always sent; String
 * parameters are left out of the query when null.
 */
public interface HomeService {

    //首页数据集合（轮播图）
    @GET(TaskNo.canvas_getCanvasBanner)
    Observable<BaseResponse<ArrayList<HomeCanvasBannerEntity>>> getCanvasBanner(@Query("type") int type,
                                                                                @Query("category") int category);

    //分类页面分类结构信息
    @GET(TaskNo.canvas_getClassify)
    Observable<BaseResponse<ArrayList<CategoryEntity>>> getClassify();

    //分类页面详情
    @GET(TaskNo.classify_getClaasifyProducts)
    Observable<BaseResponse<HomeDataListEntity>> getClaasifyProduct(@Query("category") int category,
                                                                    @Query("page") int page,
                                                                    @Query("pageSize") int pageSize,
                                                                    @Query("volume") int volume,
                                                                    @Query("classifyId") String classifyId,
                                                                    @Query("classifyIds") String classifyIds);

    //搜索商品
    @GET(TaskNo.app_getSearchProducts)
    Observable<BaseResponse<HomeDataListEntity>> getClaasifySearchProduct(@Query("shopId") String shopId,
                                                                          @Query("page") int page,
                                                                          @Query("pageSize") int pageSize,
                                                                          @Query("search") String search,
                                                                          @Query("type") String type,
                                                                          @Query("volume") String volume,
                                                                          @Query("classifyId") String classifyId);

    //商品详情
    @GET(TaskNo.product_getById)
    Observable<BaseResponse<GoodsDetailsMoreEntity>> getById(@Query("shopId") int shopId,
                                                             @Query("productId") int productId,
                                                             @Query("skuId") int skuId,
                                                             @Query("page") int page,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("search") String search);

    //店铺商品列表（商品规格与店铺信息）
    @GET(TaskNo.product_getProducts)
    Observable<BaseResponse<GoodsDetailsEntity>> getProducts(@Query("shopId") int shopId,
                                                             @Query("productId") int productId);

    //服务商品详情
    @GET(TaskNo.serv_product_getById)
    Observable<BaseResponse<GoodsDetailsMoreEntity>> getServById(@Query("shopId") int shopId,
                                                                 @Query("productId") int productId,
                                                                 @Query("skuId") int skuId,
                                                                 @Query("page") int page,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("search") String search);

    //服务专区产品列表
    @GET(TaskNo.serv_product_getProducts)
    Observable<BaseResponse<GoodsDetailsEntity>> getServProducts(@Query("shopId") int shopId,
                                                                 @Query("productId") int productId);

    //店铺分类
    @GET(TaskNo.shop_getShopClassify)
    Observable<BaseResponse<ArrayList<ShopClassifyEntity>>> getShopClassify(@Query("shopId") String shopId);
}
