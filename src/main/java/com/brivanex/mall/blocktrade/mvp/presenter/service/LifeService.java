package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.finance.WalkHomeEntity;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterAddressEntity;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterOrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterOrderListEntity;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterSettlementEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Living services on the gateway (metered water orders and their addresses) and the smart-bike
 * summary. Callers create it with createGetwayDataApi or createGetSmartbikeApi.
 */
public interface LifeService {

    //首页统计图
    @GET(TaskNo.indexgetSummary)
    Observable<BaseResponse<WalkHomeEntity>> indexgetSummary();

    //计量水费预结算
    @GET(TaskNo.waterSettlement)
    Observable<BaseResponse<WaterSettlementEntity>> watersettlement();

    //提交计量水订单
    @POST(TaskNo.waterOrderSubmit)
    Observable<BaseResponse<WaterOrderDetailEntity>> waterOrderSubmit(@Body RequestBody params);

    //计量水订单详情
    @GET(TaskNo.waterOrderDetail)
    Observable<BaseResponse<WaterOrderDetailEntity>> waterOrderDetail(@Query("orderId") String orderId);

    /**
     * 计量水订单列表. ascs and descs name the sort columns (ascending, descending); an empty
     * state lists every state.
     */
    @GET(TaskNo.waterOrderList)
    Observable<BaseResponse<WaterOrderListEntity>> waterOrderList(@Query("ascs") String ascs,
                                                                  @Query("descs") String descs,
                                                                  @Query("state") String state,
                                                                  @Query("page") int page,
                                                                  @Query("pageSize") int pageSize);

    //收货地址列表
    @GET(TaskNo.receivelist)
    Observable<BaseResponse<WaterAddressEntity>> receivelist(@Query("page") int page,
                                                             @Query("pageSize") int pageSize);

    //收货地址添加
    @POST(TaskNo.receivesave)
    Observable<BaseResponse<Object>> receivesave(@Body RequestBody params);

    //收货地址更新
    @POST(TaskNo.receiveupdate)
    Observable<BaseResponse<Object>> receiveupdate(@Body RequestBody params);

    //收货地址删除
    @POST(TaskNo.receiveremove)
    Observable<BaseResponse<Object>> receiveremove(@Query("receiveId") String receiveId);
}
