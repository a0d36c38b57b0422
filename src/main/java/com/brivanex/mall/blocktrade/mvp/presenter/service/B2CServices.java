/*
 * Declares the Retrofit GET calls for the B2C classify screen: one loads the category tree, and
 * the other pages through a category's products. Each returns an RxJava Observable of the shared
 * BaseResponse wrapper.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface B2CServices {

    @GET(TaskNo.canvas_getClassify)
    Observable<BaseResponse<ArrayList<CategoryEntity>>> getClassify();

    /**
     * All six values travel as query parameters; the four ints are always sent, and Retrofit
     * leaves out classifyId or classifyIds when either is null.
     */
    @GET(TaskNo.classify_getClaasifyProducts)
    Observable<BaseResponse<HomeDataListEntity>> getClaasifyProduct(@Query("category") int category,
                                                                    @Query("page") int page,
                                                                    @Query("pageSize") int pageSize,
                                                                    @Query("volume") int volume,
                                                                    @Query("classifyId") String classifyId,
                                                                    @Query("classifyIds") String classifyIds);
}
