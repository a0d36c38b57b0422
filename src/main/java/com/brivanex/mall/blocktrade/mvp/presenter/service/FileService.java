package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.brivanex.mall.blocktrade.mvp.model.GeoFence;
import com.brivanex.mall.blocktrade.mvp.model.SupportAreaEty;
import com.brivanex.mall.blocktrade.mvp.model.VerUpdatedEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.AuthImgEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.TaskNo;
import com.dratetra.mall.common.base.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * File upload, app version checks, delivery areas and the region tree. Callers pick the base URL:
 * upload and lastVersion go to the default domain, lastVersionNew and getSupportArea to the
 * gateway, the region calls to the login domain.
 */
public interface FileService {

    /**
     * 上传图片. The caller builds the whole multipart/form-data body (parts "file" and
     * "filePath"); it is sent as is and carries its own boundary in the content type.
     */
    @POST(TaskNo.file_upload)
    Observable<BaseResponse<AuthImgEntity>> postFileUpload(@Body MultipartBody body);

    //获取版本信息
    @GET(TaskNo.lastVersion)
    Observable<BaseResponse<VerUpdatedEntity>> lastVersion();

    //获取版本信息（网关）
    @GET(TaskNo.lastVersionNew)
    Observable<BaseResponse<VerUpdatedEntity>> lastVersionNew(@Query("versionCode") int versionCode);

    //配送区域查询
    @GET(TaskNo.getSupportArea)
    Observable<BaseResponse<List<SupportAreaEty>>> getSupportArea();

    //省级地址
    @POST(TaskNo.region_getProvinceList)
    Observable<BaseResponse<List<GeoFence>>> getProvinceList();

    //根据ID获取下级地址
    @POST(TaskNo.region_getChildren)
    Observable<BaseResponse<List<GeoFence>>> getChildren(@Body RequestBody params);
}
