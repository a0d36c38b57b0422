/*
 * Declares the enterprise user management calls: add or edit, list, search, link or unlink, enable
 * or disable, and batch unlink. All six are POSTs carrying a caller-built RequestBody; only the
 * list and search calls return typed data, and the rest return BaseResponse of Object.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.user.SearchUserEntity;
import com.brivanex.mall.blocktrade.mvp.model.user.UserListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EnterpriseUserService {
    @POST(TaskNo.addEditUser)
    Observable<BaseResponse<Object>> addEditUser(@Body RequestBody params);

    @POST(TaskNo.userList)
    Observable<BaseResponse<UserListEntity>> getUserList(@Body RequestBody params);

    @POST(TaskNo.searchUser)
    Observable<BaseResponse<SearchUserEntity>> searchUser(@Body RequestBody params);

    @POST(TaskNo.relateUser)
    Observable<BaseResponse<Object>> relateUser(@Body RequestBody params);

    @POST(TaskNo.enable)
    Observable<BaseResponse<Object>> enable(@Body RequestBody params);

    @POST(TaskNo.delUserRelate)
    Observable<BaseResponse<Object>> delUserRelate(@Body RequestBody params);
}
