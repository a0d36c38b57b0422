/*
 * Displays the signed-in user's phone number, account and avatar from the user object cached on
 * BaseApp, and lets the user replace the avatar. Tapping the avatar or its label asks for camera
 * and storage permissions, then opens a bottom popup to pick from the gallery or take a photo. The
 * chosen file is registered with the media store and, after an 800 ms delay, uploaded as a
 * multipart form. The returned URL is saved with the other cached profile fields, then the user is
 * fetched again, stored back on BaseApp, announced over EventBus and shown. A progress dialog
 * opened before the upload is closed on each end of that request chain.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.setting;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.login.AuthImgEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.UserInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor;
import com.brivanex.mall.blocktrade.view.selectpicture.PictureUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.AssistUtil;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 个人资料
 */
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.iv_info_avatar)
    private ImageView iv_info_avatar;
    @ViewInject(R.id.tv_info_change_avatar)
    private TextView tv_info_change_avatar;

    @ViewInject(R.id.rlt_info_nickname)
    private RelativeLayout rlt_info_nickname;
    /**
     * Filled from the cached user's account value in setData, not from a separate nickname field.
     */
    @ViewInject(R.id.tv_info_nickname)
    private TextView tv_info_nickname;

    /**
     * Shows the cached user's phone number.
     */
    @ViewInject(R.id.tv_info_introduction)
    private TextView tv_info_introduction;

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        setTitle3("个人资料", R.mipmap.ic_back, "", this);

        setData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_info_change_avatar.setOnClickListener(this);
        iv_info_avatar.setOnClickListener(this);
        rlt_info_nickname.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_info_avatar://修改头像
            case R.id.tv_info_change_avatar://修改头像
                // Camera and storage access are requested together; the popup opens only when
                // every requested permission is granted, and a partial grant returns without any
                // message.
                XXPermissions.with(this)
                        .permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        .interceptor(new PermissionInterceptor())
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> list, boolean allGranted) {
                                if (!allGranted) {
                                    return;
                                }
                                showPopupWindow(iv_info_avatar);
                            }
                        });
                break;
            case R.id.rlt_info_nickname://修改昵称
                // Opens the nickname screen.
                IntentUtil.get().goActivity(this, ChangeNicknameActivity.class);
                break;
            // iv_left and tv_right are not bound in this class; both close the screen.
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes only the avatar after a reload; the phone and account texts keep the values set in
     * setData, with ic_login_not as the placeholder.
     */
    private void updata(UserInfoEntity entity) {
        ImgUtils.setImageAvatar(this, iv_info_avatar, entity.getHeadImage(), R.mipmap.ic_login_not, BaseApp.getInstance().userPhone);
    }

    /**
     * With no cached user, returns early and every view keeps its layout default.
     */
    private void setData() {
        LogUtils.e(TAG, "-----userInfoEntity--------" + BaseApp.getInstance().userInfoEntity);
        if (BaseApp.getInstance().userInfoEntity == null) {
            return;
        }
        tv_info_introduction.setText(BaseApp.getInstance().userInfoEntity != null ? BaseApp.getInstance().userInfoEntity.getPhone() : "");
        tv_info_nickname.setText(BaseApp.getInstance().userInfoEntity != null ? BaseApp.getInstance().userInfoEntity.getAccount() : "");

        // When the cached user has a head image, the avatar is loaded only from a local file whose
        // path is built from userPhone; if that file is missing, the view keeps its current image.
        // An empty or null head image loads an empty path, so the ic_login_not placeholder shows.
        if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().userInfoEntity.getHeadImage())) {
            String fileServer = AssistUtil.getAvatarPath(this, BaseApp.getInstance().userPhone);
            if (AssistUtil.isMyAvatarPicExist(fileServer)) {//先判断本地文件
                ImgUtils.setImageGilde(UserInfoActivity.this, iv_info_avatar, AssistUtil.getAvatarPath(this, BaseApp.getInstance().userPhone), R.mipmap.ic_login_not);
            }
        } else {
            ImgUtils.setImageGilde(UserInfoActivity.this, iv_info_avatar, "", R.mipmap.ic_login_not);
        }
    }

    /**
     * Sends the image as the form part "file" under its own file name, plus a "filePath" text
     * field with the given value.
     */
    private void postFileUpload(File file1, String filePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        RequestBody body = RequestBody.create(MediaType.parse("*"), file1);

        LogUtils.e(TAG, "-----file1.getName()--------" + file1.getName());
        builder.addFormDataPart("file", file1.getName(), body);
        builder.addFormDataPart("filePath", filePath);

        MultipartBody multipartBody = builder.build();

        RetrofitPresenter.request(RetrofitPresenter.createApi(FileService.class).postFileUpload(multipartBody), new RetrofitPresenter.IResponseListener<BaseResponse<AuthImgEntity>>() {
            @Override
            public void onSuccess(BaseResponse<AuthImgEntity> response) {
                // On success the progress dialog stays open, because postUpdataUser continues the
                // chain and closes it; every other outcome closes it here and shows the server or
                // failure message.
                if (response.getCode() == 200 && response.getData() != null) {
                    postUpdataUser(response.getData().getUrl());
                } else {
                    ProgressDialogUtil.dismissProgressDialog();
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(msg);
            }
        });
    }

    /**
     * Sends the whole profile back to the server with only headImage new; every other field is
     * copied from the cached user. This needs a non-null cached user and a non-null buyerUserId,
     * since buyerUserId is unboxed with intValue().
     */
    private void postUpdataUser(String headImage) {
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("buyerUserId", BaseApp.getInstance().buyerUserId.intValue())
                .add("id", BaseApp.getInstance().userInfoEntity.getId())
                .add("headImage", headImage)
                .add("account", BaseApp.getInstance().userInfoEntity.getAccount())
                .add("phone", BaseApp.getInstance().userInfoEntity.getPhone())
                .add("sex", BaseApp.getInstance().userInfoEntity.getSex())
                .add("birthday", BaseApp.getInstance().userInfoEntity.getBirthday())
                .add("name", BaseApp.getInstance().userInfoEntity.getName())
                .add("realName", BaseApp.getInstance().userInfoEntity.getRealName())
                .build();
        LogUtils.e(TAG, "--------------" + BaseApp.getInstance().userInfoEntity.toString());

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postUpdataUser(body), new RetrofitPresenter.IResponseListener<BaseResponse<UserInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<UserInfoEntity> response) {
                // Both branches close the dialog and show the server message; only a 200 response
                // with data goes on to reload the user.
                if (response.getCode() == 200 && response.getData() != null) {
                    ProgressDialogUtil.dismissProgressDialog();
                    showCenterToast(response.getMessage());
                    reloadUser();
                } else {
                    ProgressDialogUtil.dismissProgressDialog();
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(msg);
            }
        });
    }

    /**
     * Fetches the current user by buyerUserId so the cache reflects what the server stored.
     */
    private void reloadUser() {
        RequestBody requestBody = RequestBodyBuilder.getBuilder()
                .add("buyerUserId", BaseApp.getInstance().buyerUserId.intValue())
                .build();

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).getUser(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<UserInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<UserInfoEntity> response) {
                // The dialog is closed here as well, even though postUpdataUser has already closed
                // it before calling this method.
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    // Replaces the shared cached user, so other screens that read BaseApp see the
                    // new head image. A non-200 response or empty data changes nothing and shows
                    // no message.
                    BaseApp.getInstance().userInfoEntity = response.getData();
                    //更新消息
                    EventBus.getDefault().post(new MessageEvent("REQUEST_USERINFO_ACTIVITY"));
                    updata(response.getData());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(msg);
            }
        });
    }

    /**
     * Holds the popup last shown, so the popup click listener can dismiss it; each call to
     * showPopupWindow replaces it.
     */
    PopupWindow mPopupWindow;
    /**
     * Passed to the gallery picker each time it opens; this class does not add to it.
     */
    private ArrayList<LocalMedia> selectResult = new ArrayList<>();
    /**
     * 底部弹出框
     *
     * @param view 被遮盖的任意布局
     */
    private void showPopupWindow(View view) {
        // 加载布局
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.capture_avatar_dialog, null, false);
        // Each of the three buttons gets its own listener instance, and the listener tells them
        // apart by view id.
        LinearLayout popupWindow = rootView.findViewById(R.id.popup_window);
        Button from = popupWindow.findViewById(R.id.btn_select_from);
        Button camera = popupWindow.findViewById(R.id.btn_select_camera);
        Button cancel = popupWindow.findViewById(R.id.btn_select_cancel);
        from.setOnClickListener(new PopupWindowClickListener());
        camera.setOnClickListener(new PopupWindowClickListener());
        cancel.setOnClickListener(new PopupWindowClickListener());
        // 宽高
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 传入宽高，可获取焦点
        mPopupWindow = new PopupWindow(rootView, width, height, true);
        // 点击外部可关闭
        mPopupWindow.setOutsideTouchable(true);
        // 添加背景色
        addBackground();
        // 设置动画
        mPopupWindow.setAnimationStyle(R.style.SelectAnim);
        // 设置背景为透明
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 位置显示(根据View)
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void addBackground() {
        // Dims everything behind the popup to half alpha. The same LayoutParams object is captured
        // by the dismiss listener, which sets alpha back to 1 and clears the dim flag however the
        // popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        // popWindow消失监听方法
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_info;
    }

    /*--------------------------底部弹出框相关代码以及实现------------------------------*/
    /**
     * 底部弹出框相关点击事件
     *
     */
    class PopupWindowClickListener implements View.OnClickListener {

        public PopupWindowClickListener() {
        }

        /**
         * After the gallery or camera flow starts, or on cancel, the popup is always dismissed if
         * one exists.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_select_from:
                    openPicture();
                    break;
                case R.id.btn_select_camera:
                    openCamera();
                    break;
                case R.id.btn_select_cancel:
                    break;
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }

    }

    /**
     * 相机拍照
     */
    private void openCamera() {
        // Opens the camera with false as the second argument and handles the captured photo in the
        // result callback.
        PictureUtils.openCamera(this, false, new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Reads only the first result item, so the callback expects at least one entry.
                Log.e("TAG", "---------getAvailablePath-------" + result.get(0).getAvailablePath());
                Log.e("TAG", "---------getCompressPath-------" + result.get(0).getCompressPath());
                Log.e("TAG", "---------getPath-------" + result.get(0).getPath());
                Log.e("TAG", "---------getRealPath-------" + result.get(0).getRealPath());

                File file1 = new File(result.get(0).getAvailablePath());

                try {
                    // Copies the image into the system media store; a missing file is only
                    // printed, and the upload still goes ahead with the same File.
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            file1.getAbsolutePath(), file1.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file1)));

                // The dialog opened here stays up until one of the request callbacks closes it.
                ProgressDialogUtil.showProgressDialog(UserInfoActivity.this, getString(R.string.avatar_ing));
                // The Handler uses the calling thread's Looper; the upload starts 800 ms later
                // with the first entry of CommonConstants.filePath as the form's filePath value.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    postFileUpload(file1, CommonConstants.filePath[0]);
                }, 800);
            }
        });
    }

    /**
     * 选择照片
     */
    private void openPicture() {
        // Opens the gallery picker through PictureUtils.createAvatar; the result handling below is
        // the same as in openCamera.
        PictureUtils.createAvatar(UserInfoActivity.this, selectResult, new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                Log.e("TAG", "---------getAvailablePath-------" + result.get(0).getAvailablePath());
                Log.e("TAG", "---------getCompressPath-------" + result.get(0).getCompressPath());
                Log.e("TAG", "---------getPath-------" + result.get(0).getPath());
                Log.e("TAG", "---------getRealPath-------" + result.get(0).getRealPath());

                // As with the camera, only the first selected item is used, and its available path
                // becomes the upload file.
                File file1 = new File(result.get(0).getAvailablePath());

                try {
                    // A FileNotFoundException is only printed, so the scan broadcast and the
                    // upload still run with the same File.
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            file1.getAbsolutePath(), file1.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + file1)));
                // Shows the uploading dialog; the same 800 ms delay as in openCamera follows
                // before postFileUpload is called.
                ProgressDialogUtil.showProgressDialog(UserInfoActivity.this, getString(R.string.avatar_ing));
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    postFileUpload(file1, CommonConstants.filePath[0]);
                }, 800);
            }
        });
    }

    /*--------------------------底部弹出框相关代码以及实现------------------------------*/


}
