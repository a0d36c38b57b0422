/*
 * Declares Retrofit endpoints for big-data statistics, each returning an RxJava Observable wrapped
 * in BaseResponse; the tree-node list comes from a GET, while summary values and collected data
 * are POSTed with a RequestBody the caller builds.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service

import com.brivanex.mall.blocktrade.mvp.model.bigdata.CoreDataEty
import com.brivanex.mall.blocktrade.mvp.model.bigdata.DetailEty
import com.brivanex.mall.blocktrade.mvp.model.bigdata.TreeNodeEty
import com.dratetra.mall.common.base.BaseResponse

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Nothing is sent until an Observable is subscribed, and each new subscription issues its own
 * request.
 */
interface BigDataService {

    /**
     * 获取所有大数据树节点
     */
    @GET("staticData/getAllType")
    fun getAllType(): Observable<BaseResponse<ArrayList<TreeNodeEty>>>

    /**
     * 获取大数据核心字段和值
     */
    @POST("staticData/getSummaryValue")
    fun getSummaryValue(@Body body: RequestBody): Observable<BaseResponse<ArrayList<CoreDataEty>>>


    /**
     * 获取当前类型已采集的数据
     */
    @POST("staticData/getDataList")
    fun getDataList(@Body body: RequestBody): Observable<BaseResponse<DetailEty>>
}
