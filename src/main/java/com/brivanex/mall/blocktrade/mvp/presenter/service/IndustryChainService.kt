/*
 * Declares the Retrofit endpoints for industry chains, every one a POST returning an RxJava
 * Observable of BaseResponse. The IndustryService paths serve browsing: categories, tree nodes,
 * enterprises under a node, the chain map and search. The IndustryMgr paths serve management: the
 * editable tree, detail, search, reading and saving the management map, and saving or deleting
 * chains. Most take a RequestBody the caller must build; getCategoryList and getManageTree send no
 * body.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service

import com.brivanex.mall.blocktrade.mvp.model.credit.ListWrapper
import com.brivanex.mall.blocktrade.mvp.model.industrychain.EnterpriseEty
import com.brivanex.mall.blocktrade.mvp.model.industrychain.IndustryChainDetailEty
import com.brivanex.mall.blocktrade.mvp.model.industrychain.SelectTreeNodeEty
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.dratetra.mall.common.base.BaseResponse

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * save, saveManageMap and delete declare BaseResponse<Any>, so they yield no typed payload;
 * enterprises arrive inside ListWrapper, and getManageTree and getDetail use SelectTreeNodeEty
 * while the other trees and both searches use TreeNodeEty.
 */
interface IndustryChainService {

    /**
     * 获取产业链产品分类
     */
    @POST("api/Mgr/IndustryService/List")
    fun getCategoryList(): Observable<BaseResponse<ArrayList<TreeNodeEty>>>

    /**
     * 获取产业链树形节点
     */
    @POST("api/Mgr/IndustryService/Tree")
    fun getTreeNodeList(@Body body: RequestBody): Observable<BaseResponse<ArrayList<TreeNodeEty>>>

    /**
     *通过产业链节点获取企业
     */
    @POST("api/Mgr/IndustryService/getEntpriseList")
    fun getEnterpriseList(@Body body: RequestBody): Observable<BaseResponse<ListWrapper<EnterpriseEty>>>

    /**
     * 获取产业链图谱
     */
    @POST("api/Mgr/IndustryService/getMap")
    fun getMap(@Body body: RequestBody): Observable<BaseResponse<IndustryChainDetailEty>>

    /**
     * 搜索产业链
     */
    @POST("api/Mgr/IndustryService/Search")
    fun search(@Body body: RequestBody): Observable<BaseResponse<ArrayList<TreeNodeEty>>>

    /**
     * 获取产业链管理列表
     */
    @POST("api/Mgr/IndustryMgr/List")
    fun getManageTree(): Observable<BaseResponse<ArrayList<SelectTreeNodeEty>>>

    /**
     * 修改保存产业链
     */
    @POST("api/Mgr/IndustryMgr/Save")
    fun save(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 产业链详情
     */
    @POST("api/Mgr/IndustryMgr/Detail")
    fun getDetail(@Body body: RequestBody): Observable<BaseResponse<SelectTreeNodeEty>>


    /**
     * 搜索产业链
     */
    @POST("api/Mgr/IndustryMgr/Search")
    fun manageSearch(@Body body: RequestBody): Observable<BaseResponse<ArrayList<TreeNodeEty>>>


    /**
     * 获取产业链管理图谱
     */
    @POST("api/Mgr/IndustryMgr/getMap")
    fun getManageMap(@Body body: RequestBody): Observable<BaseResponse<ArrayList<TreeNodeEty>>>

    /**
     * 保存产业链管理图谱
     */
    @POST("api/Mgr/IndustryMgr/SaveMap")
    fun saveManageMap(@Body body: RequestBody): Observable<BaseResponse<Any>>

    /**
     * 删除产业链
     */
    @POST("api/Mgr/IndustryMgr/Del")
    fun delete(@Body body: RequestBody): Observable<BaseResponse<Any>>
}
