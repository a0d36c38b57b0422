package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.DictCommonEntity;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OpenshopEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.EnterpriseEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.LoginEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.ScopeListEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Login, registration, SMS codes, account cancellation and enterprise/shop authentication. Most
 * callers create it with createLoginApi; scopeList and scopeApply are created with createApi.
 */
public interface LoginService {

    //用户名密码登录
    @POST(TaskNo.userlogin)
    Observable<BaseResponse<LoginEntity>> postLogin(@Body RequestBody params);

    //验证码登录
    @POST(TaskNo.userUnionLogin)
    Observable<BaseResponse<LoginEntity>> postUnionLogin(@Body RequestBody params);

    //用户注册
    @POST(TaskNo.userUnionRegister)
    Observable<BaseResponse<LoginEntity>> postRegister(@Body RequestBody params);

    //短信发送
    @POST(TaskNo.unionSendSms)
    Observable<BaseResponse<Object>> postAuthcode(@Body RequestBody params);

    //忘记密码验证码请求
    @POST(TaskNo.SendSmsCode)
    Observable<BaseResponse<Object>> postSendSmsCode(@Body RequestBody params);

    //修改密码
    @POST(TaskNo.resetPwd)
    Observable<BaseResponse<Object>> postResetPwd(@Body RequestBody params);

    //注销用户提交
    @POST(TaskNo.cancelUserSubmit)
    Observable<BaseResponse<Object>> cancelUserSubmit(@Body RequestBody params);

    /**
     * 注销用户完成. The user id travels as a query parameter; the body is empty.
     */
    @POST(TaskNo.cancelUserComplete)
    Observable<BaseResponse<Object>> cancelUserComplete(@Query("userId") String userId);

    //查询企业信息和认证状态
    @POST(TaskNo.apiMgrEnterpriseGetUserEnterpriseInfo)
    Observable<BaseResponse<EnterpriseEntity>> postEnterpriseInfo(@Body RequestBody params);

    //根据所属企业类型获取类型选项
    @POST(TaskNo.apiGetTypeOptionList)
    Observable<BaseResponse<ArrayList<DictCommonEntity>>> postGetTypeOptionList(@Body RequestBody params);

    //非平台账号改绑（验证企业信息）
    @POST(TaskNo.enterpriseEnterpriseCheck)
    Observable<BaseResponse<Object>> postEnterpriseEnterpriseCheck(@Body RequestBody params);

    //平台账号改绑
    @POST(TaskNo.enterpriseEnterpriseChange)
    Observable<BaseResponse<Object>> postEnterpriseChange(@Body RequestBody params);

    //验证是否入驻平台（店铺信息）
    @POST(TaskNo.apiMgrEnterpriseGetShopInfo)
    Observable<BaseResponse<ShopInfoEntity>> apostMgrEnterpriseGetShopInfo(@Body RequestBody params);

    //开店信息同步
    @POST(TaskNo.apiMgrEnterpriseShopCheck)
    Observable<BaseResponse<OpenshopEntity>> postMgrEnterpriseShopCheck(@Body RequestBody params);

    //经营范围
    @GET(TaskNo.scopeList)
    Observable<BaseResponse<ArrayList<ScopeListEntity>>> scopeList();

    //经营范围申请
    @POST(TaskNo.scopeApply)
    Observable<BaseResponse<Object>> scopeApply(@Body RequestBody params);
}
