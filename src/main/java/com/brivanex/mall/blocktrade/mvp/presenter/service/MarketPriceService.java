package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.market.FarmMarketDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.FilterBean;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketClassEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketClassifyEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketListEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketRecommendListEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketUpDownEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.MyFollowEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.PostMarketUserPortalEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.ProductFollowEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.ProductInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Market prices and follows, created with testApi. Paths with a leading slash resolve from the
 * host root (see TaskNo). PostMarketUserPortalModuleList is created with createLoginApi.
 */
public interface MarketPriceService {

    /**
     * 获取用户权限. appKey and token go in request headers; Retrofit omits a header whose value
     * is null.
     */
    @POST(TaskNo.PostMarketUserPortalModuleList)
    Observable<BaseResponse<List<PostMarketUserPortalEntity>>> PostMarketUserPortalModuleList(@Header("appKey") String appKey,
                                                                                            @Header("token") String token,
                                                                                            @Body RequestBody params);

    //获取所有产品分类
    @GET(TaskNo.getAllClassify)
    Observable<BaseResponse<List<MarketClassifyEntity>>> getAllClassify();

    //搜索头部产品列表
    @POST(TaskNo.getListProduct)
    Observable<BaseResponse<MarketListEntity>> getListProduct(@Body RequestBody params);

    //获取推荐列表
    @GET(TaskNo.getRecommend)
    Observable<BaseResponse<MarketRecommendListEntity>> getRecommend(@Query("userId") String userId);

    //获取搜索产品
    @POST(TaskNo.getSearch)
    Observable<BaseResponse<ArrayList<ProductFollowEntity>>> getSearch(@Body RequestBody params);

    //获取报价状态
    @GET(TaskNo.gePriceState)
    Observable<BaseResponse<ArrayList<MarketUpDownEntity>>> market_gePriceState(@Query("classifyId") String classifyId);

    //获取报价状态列表
    @GET(TaskNo.getAllPriceState)
    Observable<BaseResponse<ArrayList<MarketUpDownEntity>>> market_getAllPriceState(@Query("classifyId") String classifyId);

    //该分类下产品列表
    @GET(TaskNo.market_getClassifyById)
    Observable<BaseResponse<ArrayList<MarketClassEntity>>> market_getClassifyById(@Query("classifyId") String classifyId);

    //报价列表
    @GET(TaskNo.market_getMarketData)
    Observable<BaseResponse<ArrayList<FarmMarketDataEntity>>> market_getMarketData(@Query("classifyId") String classifyId,
                                                                                 @Query("productName") String productName);

    //保存报价
    @POST(TaskNo.market_save)
    Observable<BaseResponse<Object>> market_save(@Body RequestBody params);

    //获取可关注的产品列表
    @GET(TaskNo.getAllProduct)
    Observable<BaseResponse<ArrayList<FilterBean>>> market_getAllProduct();

    //关注所需产品详细信息
    @POST(TaskNo.getProductDetail)
    Observable<BaseResponse<ProductInfoEntity>> market_getProductDetail(@Body RequestBody params);

    //关注产品
    @POST(TaskNo.productFollow)
    Observable<BaseResponse<Object>> market_productFollow(@Body RequestBody params);

    //取消关注产品
    @POST(TaskNo.unFollow)
    Observable<BaseResponse<Object>> market_unFollow(@Body RequestBody params);

    //我的关注
    @POST(TaskNo.myFollow)
    Observable<BaseResponse<MyFollowEntity>> market_myFollow(@Body RequestBody params);
}
