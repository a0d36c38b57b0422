/*
 * Declares the credit-purchase calls: shops that grant credit, bills, repayment records, credit
 * goods, repaying, and the user's credit status. Every method is a POST with a caller-built
 * RequestBody, so paging and filters travel in the body rather than the query. Shop lists come
 * wrapped in ListWrapper, and bills, repayments and goods come in CreditWrapper.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.credit.BillEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.CreditEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.CreditWrapper;
import com.brivanex.mall.blocktrade.mvp.model.credit.GoodsEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.ListWrapper;
import com.brivanex.mall.blocktrade.mvp.model.credit.RepayEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.RepayResultEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.ShopEty;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CreditPayService
{

    @POST(TaskNo.credit_getAll)
    Observable<BaseResponse<ListWrapper<ShopEty>>> apiGetAll(@Body RequestBody params);

    @POST(TaskNo.credit_billGetAll)
    Observable<BaseResponse<CreditWrapper<BillEty>>> apiBillGetAll(@Body RequestBody params);

    @POST(TaskNo.credit_paybackGetAll)
    Observable<BaseResponse<CreditWrapper<RepayEty>>> apiPaybackGetAll(@Body RequestBody params);

    @POST(TaskNo.credit_productGetAll)
    Observable<BaseResponse<CreditWrapper<GoodsEty>>> apiProductGetAll(@Body RequestBody params);

    /**
     * Posts to pay/payBack, outside the credit/ prefix the other calls share, and parses the
     * result as RepayResultEty.
     */
    @POST(TaskNo.credit_payBack)
    Observable<BaseResponse<RepayResultEty>> apiPayBack(@Body RequestBody params);

    @POST(TaskNo.credit_findUserCredit)
    Observable<BaseResponse<CreditEty>> getUserCredit(@Body RequestBody params);
}
