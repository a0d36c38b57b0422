package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.mainhome.BannerEntity;
import com.brivanex.mall.blocktrade.mvp.model.record.TransactionDataEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;

/**
 * Main screen data: the banner comes from the gateway (createGetwayDataApi), the purchase trend
 * from the record domain (createRecordAPi).
 */
public interface MainFragmentService {

    //获取主屏幕首屏广告元素列表
    @GET(TaskNo.getMainFragmentBanner)
    Observable<BaseResponse<ArrayList<BannerEntity>>> getSecondHouseList();

    //采购趋势-图表
    @GET(TaskNo.getTotalAmount)
    Observable<BaseResponse<List<TransactionDataEntity>>> getTotalAmounts();
}
