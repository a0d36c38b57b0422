/*
 * Declares the Retrofit calls for favourites: adding and cancelling a favourite with a
 * caller-built body, and paging through favourited products and shops. Each returns an Observable
 * from the Retrofit adapter, so no request goes out until something subscribes.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.mine.CollectGoodslistEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.CollectShopsListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface CollectService {


    @POST(TaskNo.collect_collect)
    Observable<BaseResponse<Object>> postCollectCollect(@Body RequestBody params);

    /**
     * Cancelling is a PUT with a body, not a DELETE.
     */
    @PUT(TaskNo.collect_cancel)
    Observable<BaseResponse<Object>> putCollectCancel(@Body RequestBody params);
    /**
     * Both list calls share the same paging parameters; Retrofit drops the search parameter from
     * the query when it is null, while page and pageSize are always sent.
     */
    @GET(TaskNo.collect_getAllProduct)
    Observable<BaseResponse<CollectGoodslistEntity>> getAllProduct(@Query("page") int page,
                                                                   @Query("pageSize") int pageSize,
                                                                   @Query("search") String search);
    @GET(TaskNo.collect_getAllShop)
    Observable<BaseResponse<CollectShopsListEntity>> getAllShop(@Query("page") int page,
                                                                @Query("pageSize") int pageSize,
                                                                @Query("search") String search);
}
