/*
 * Declares the Retrofit calls behind the shopping cart: list, delete one or all, batch add and
 * quantity update. Each returns an Observable of BaseResponse, and bodies are prebuilt OkHttp
 * RequestBody objects, so callers choose the encoding.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.cart.CartListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface CartService {


    @GET(TaskNo.cart_getCart)
    Observable<BaseResponse<ArrayList<CartListEntity>>> getCart();

    /**
     * Hits the same endpoint as getCart but declares the data as Object, so the converter does not
     * map it onto CartListEntity.
     */
    @GET(TaskNo.cart_getCart)
    Observable<BaseResponse<Object>> getCartO();

    @HTTP(method = "DELETE", path = TaskNo.cart_delete, hasBody = true)
    Observable<BaseResponse<Object>> delCart(@Body RequestBody params);

    @HTTP(method = "DELETE", path = TaskNo.cart_deleteAll, hasBody = true)
    Observable<BaseResponse<Object>> delCartAll();

    @POST(TaskNo.cart_addBatchCart)
    Observable<BaseResponse<Object>> postAddBatchCart(@Body RequestBody params);


    @PUT(TaskNo.cart_updateNumber)
    Observable<BaseResponse<Object>> putCartUpdateNumber(@Body RequestBody params);
}
