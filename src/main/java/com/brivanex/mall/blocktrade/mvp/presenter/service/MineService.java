package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.CentralKitchenEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntTypeAppOnlyEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.MessageListEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.SelfCountEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.UserInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.UserPortalModuleEty;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Personal centre: user info, enterprise confirmation and permissions (login domain), shipping
 * addresses, notices and counts (default domain).
 */
public interface MineService {

    //用户信息查询
    @POST(TaskNo.user_getUser)
    Observable<BaseResponse<UserInfoEntity>> getUser(@Body RequestBody params);

    //更新用户信息
    @POST(TaskNo.updateUser)
    Observable<BaseResponse<UserInfoEntity>> postUpdataUser(@Body RequestBody params);

    //企业用户身份确认
    @POST(TaskNo.enterprise_enterpriseConfirm)
    Observable<BaseResponse<EntterPriseInfoEntity>> postEnterpriseConfirm();

    //企业类型获取
    @POST(TaskNo.getEntTypeAppOnly)
    Observable<BaseResponse<EntTypeAppOnlyEntity>> getEntTypeAppOnly(@Body RequestBody params);

    //获取用户权限
    @POST(TaskNo.getUserPortalModuleList)
    Observable<BaseResponse<List<UserPortalModuleEty>>> getUserPortalModuleList(@Body RequestBody params);

    //当前登录用户与所选企业是否匹配
    @POST(TaskNo.getUserProjMatchUserEntCheck)
    Observable<BaseResponse<Object>> getUserProjMatchUserEntCheck();

    //获取用户所被授权信息
    @POST(TaskNo.getAccountInfo)
    Observable<BaseResponse<CentralKitchenEntity>> getAccountInfo(@Query("userPhone") String userPhone);

    //个人中心统计数量
    @GET(TaskNo.user_getSelfCount)
    Observable<BaseResponse<SelfCountEntity>> getSelfCount();

    //公告列表
    @GET(TaskNo.notice_getAll)
    Observable<BaseResponse<MessageListEntity>> getNoticeGetAll(@Query("page") int page,
                                                                @Query("pageSize") int pageSize);

    /**
     * 消息已读: fetches the order of a notice together with the notice id, which marks that
     * notice read. The data is not used.
     */
    @GET(TaskNo.order_getById)
    Observable<BaseResponse<Object>> order_getById(@Query("noticeId") String noticeId,
                                                   @Query("orderId") int orderId);

    //收货地址列表
    @GET(TaskNo.receive_getAll)
    Observable<BaseResponse<AddressListEntity>> getAllAddress(@Query("page") int page,
                                                              @Query("pageSize") int pageSize);

    //选中的收货地址
    @GET(TaskNo.receive_getSelect)
    Observable<BaseResponse<ArrayList<AddressListEntity.ListDTO>>> getSelectAddress();

    //收货地址添加
    @POST(TaskNo.receive_save)
    Observable<BaseResponse<Object>> postReceiveSave(@Body RequestBody params);

    //收货地址更新
    @PUT(TaskNo.receive_update)
    Observable<BaseResponse<Object>> putReceiveUpdate(@Body RequestBody params);

    //收货地址删除
    @HTTP(method = "DELETE", path = TaskNo.receive_delete, hasBody = true)
    Observable<BaseResponse<Object>> delReceive(@Body RequestBody params);
}
