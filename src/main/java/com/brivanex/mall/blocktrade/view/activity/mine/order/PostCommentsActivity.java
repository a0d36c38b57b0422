/*
 * Lets the buyer review each product (SKU) of one order and sends all the reviews in a single
 * request. The order arrives as an OrderJumpRequest from the intent, and initView builds one item
 * view per SKU. Every rating, choice, comment and uploaded image URL is written back onto that SKU
 * object, and the views are rebuilt from those objects. Picking a photo uploads it at once; on
 * success its URL is recorded on the SKU named by skuIndex and every item view is rebuilt. The
 * submit button checks that all four ratings are set for each SKU, turns each SKU into an
 * AddCommentRequest and posts the list as JSON; on success it notifies the order screen through
 * EventBus and closes.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.order;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.login.AuthImgEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderListEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.AddCommentRequest;
import com.brivanex.mall.blocktrade.mvp.request.AddParamsRequest;
import com.brivanex.mall.blocktrade.mvp.request.OrderJumpRequest;
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.brivanex.mall.blocktrade.view.selectpicture.PictureUtils;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.lorbebex.biscuit.utils.ToastKt;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.GlideImageUtils;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

import per.wsj.library.AndRatingBar;

/**
 * 发表评论
 */
public class PostCommentsActivity extends BaseActivity {
    private int maxSelectNum = 3;
    private List<LocalMedia> selectList = new ArrayList<>();
    private PictureWindowAnimationStyle mWindowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    /**
     * Working list of image URLs for the SKU that took the latest upload. After an upload it is
     * installed as that SKU's values list, so the two are the same list object until a different
     * SKU takes an upload and a new list is made.
     */
    private List<String> skuImgs = new ArrayList<>();
    /**
     * oldIndex remembers which SKU received the last successful upload. When the next upload is
     * for the same SKU, its URL is appended to skuImgs; otherwise a copy of that SKU's images is started. Both
     * indexes start at 0, so a first upload for SKU 0 appends to the initial empty list.
     */
    private int oldIndex; // 防止商品图片重复 算法
    /**
     * Position in item.getSkus() of the SKU whose add-image button was last tapped with
     * permissions granted; UploadImg copies it when called to decide where the new URL goes.
     */
    private int skuIndex;

    /**
     * Submit button; its clicks reach onClick below through the listener set in initListener.
     */
    @ViewInject(R.id.bisbtn_suer)
    private BiscuitButton bisbtn_suer;
    /**
     * Holds the item views, one per SKU in SKU order. Each rebuild removes the first
     * item.getSkus().size() children and appends new ones at the end, so it stays correct only
     * while the container holds nothing but these item views.
     */
    @ViewInject(R.id.lil_add_evaluate)
    private LinearLayout lil_add_evaluate;
    private int themeId;
    /**
     * Order passed in by the opening screen; its SKU list is the model for every item view and for
     * the submitted request.
     */
    private OrderJumpRequest item;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Serialized order read back from the launching intent; the JSON dump after it is only
        // logged.
        item = (OrderJumpRequest) IntentUtil.get().getSerializableExtra(PostCommentsActivity.this);
        LogUtils.e(TAG, "-----item-----" + GsonUtils.formatJson(new Gson().toJson(item)));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_comments;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("发表评论", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        // With no SKUs there is nothing to review, so the screen closes instead of showing an
        // empty form.
        if (item.getSkus().size() > 0) {
            for (int i = 0; i < item.getSkus().size(); i++) {
                // Each SKU's image list is emptied first so the form starts with no photos
                // whatever the intent carried; createView then draws no thumbnails for it.
                item.getSkus().get(i).getValues().clear();
                LogUtils.e(TAG, "000000----getValues-------" + item.getSkus().get(i).getValues());
                // The index i is captured by this item's add-image button, so a later upload knows
                // which SKU to attach to.
                lil_add_evaluate.addView(createView(item.getSkus().get(i), i));
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        bisbtn_suer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right title action and the back icon both close the screen without submitting
        // anything.
        switch (v.getId()) {
            case R.id.tv_right:
            case R.id.iv_left:
                finish();
                break;
            case R.id.bisbtn_suer:
                // Built fresh on every tap, so a tap that fails validation throws away the entries
                // collected so far and sends nothing.
                ArrayList<AddCommentRequest> addCommentsList = new ArrayList<>();
                for (int i = 0; i < item.getSkus().size(); i++) {
                    // Zero is treated as not rated. The first SKU missing any of the four scores
                    // stops the whole submit with a toast naming that score, so a partial set of
                    // reviews is never posted.
                    if (item.getSkus().get(i).getStar() == 0) {
                        showCenterToast("请对商品满意度进行评价!");
                        return;
                    } else if (item.getSkus().get(i).getDes() == 0) {
                        showCenterToast("请给商品描述进行评分!");
                        return;
                    } else if (item.getSkus().get(i).getDelivery() == 0) {
                        showCenterToast("请给物流进行评分!");
                        return;
                    } else if (item.getSkus().get(i).getAttitude() == 0) {
                        showCenterToast("请给服务态度进行评分!");
                        return;
                    }
                    // A missing comment is sent as an empty string rather than null.
                    if (StringUtils.isEmptyAndNull(item.getSkus().get(i).getComment())) {
                        item.getSkus().get(i).setComment("");
                    }
                    // The URL list is flattened with List.toString minus the brackets, so URLs are
                    // joined by a comma and a space: [u1, u2] becomes "u1, u2". A SKU with no
                    // images sends an empty string instead.
                    if (item.getSkus().get(i).getValues().size() > 0) {
                        addCommentsList.add(new AddCommentRequest(
                                item.getSkus().get(i).getAttitude(),
                                item.getSkus().get(i).getComment(),
                                null,
                                item.getSkus().get(i).getDelivery(),
                                item.getSkus().get(i).getDes(),
                                item.getSkus().get(i).getValues().toString().replace("[", "").replace("]", ""),
                                null,
                                item.getOrderId(),
                                item.getSkus().get(i).getProductId(),
                                item.getSkus().get(i).getSkuId(),
                                item.getSkus().get(i).getStar()));
                    } else {
                        addCommentsList.add(new AddCommentRequest(
                                item.getSkus().get(i).getAttitude(),
                                item.getSkus().get(i).getComment(),
                                null,
                                item.getSkus().get(i).getDelivery(),
                                item.getSkus().get(i).getDes(),
                                "",
                                null,
                                item.getOrderId(),
                                item.getSkus().get(i).getProductId(),
                                item.getSkus().get(i).getSkuId(),
                                item.getSkus().get(i).getStar()));
                    }
                    LogUtils.e(TAG, "000000-----------" + item.getSkus().toString());
                }

                // Reached only when every SKU passed the checks; the whole list is wrapped and
                // posted as one request.
                order_addComment(new AddParamsRequest(addCommentsList));
                break;
        }
    }

    /**
     * 上传单个图片上传方法
     */
    private void UploadImg(File file) {
        // The SKU index is copied now, so the response is applied to the SKU that started this
        // upload even if skuIndex is changed by another tap before the server answers.
        final int uploadIndex = skuIndex;
        // The multipart body is built and the request sent 800 ms after the call, not immediately.
        new Handler().postDelayed(() -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);//表单类型
            // The chosen file is sent as form part "file" under its own name, together with a
            // fixed "filePath" field taken from CommonConstants.
            RequestBody requestBody = RequestBody.create(MediaType.parse("*"), file);
            LogUtils.e(TAG, "-----file1.getName()--------" + file.getName());
            builder.addFormDataPart("file", file.getName(), requestBody);
            builder.addFormDataPart("filePath", CommonConstants.filePath[9]);

            RetrofitPresenter.request(RetrofitPresenter.createApi(FileService.class).postFileUpload(builder.build()), new RetrofitPresenter.IResponseListener<BaseResponse<AuthImgEntity>>() {
                @Override
                public void onSuccess(BaseResponse<AuthImgEntity> response) {
                    ProgressDialogUtil.dismissProgressDialog();
                    // Only a 200 code with data counts as success; any other response just closes
                    // the dialog and records nothing, without a message.
                    if (response.getCode() == 200 && response.getData() != null) {
                        LogUtils.e(TAG, "-----getUrlgetUrlgetUrl)--------" + response.getData().getUrl());
                        LogUtils.e(TAG, "-----oldIndex--------" + oldIndex);
                        LogUtils.e(TAG, "-----skuIndex--------" + skuIndex);
                        // Same SKU as the previous successful upload: add to its growing list. A
                        // different SKU: continue from a copy of that SKU's own list, so URLs never
                        // carry over between products.
                        if (oldIndex == uploadIndex) {
                            skuImgs.add(response.getData().getUrl());
                        } else {
                            // Example: skuImgs is SKU 0's list [a] and oldIndex is 0; an upload
                            // for SKU 1 holding [b] copies [b], adds c to get [b, c], and SKU 0
                            // keeps its own list [a].
                            skuImgs = new ArrayList<>(item.getSkus().get(uploadIndex).getValues());
                            skuImgs.add(response.getData().getUrl());
                        }
                        LogUtils.e(TAG, "-----skuImgsskuImgsskuImgs--------" + skuImgs.toString());
                        // Installing skuImgs as the SKU's values means deletes through this SKU's
                        // thumbnails act on this same list, so the next upload for the same SKU
                        // continues from the shortened list.
                        item.getSkus().get(uploadIndex).setValues(skuImgs);
                        LogUtils.e(TAG, "-----skuImgsskuImgsskuImgs--item.getSkus()------" + item.getSkus().toString());

                        // Every item view is rebuilt so the new thumbnail shows; the choice,
                        // ratings and comment survive because createView restores them from each
                        // SKU object.
                        lil_add_evaluate.removeViews(0, item.getSkus().size());
                        for (int i = 0; i < item.getSkus().size(); i++) {
                            lil_add_evaluate.addView(createView(item.getSkus().get(i), i));
                        }
                        // Updated only after a successful upload, so a failed one leaves the
                        // previous SKU as the append target.
                        oldIndex = uploadIndex;
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    // On failure no URL is recorded and both skuIndex and oldIndex keep their
                    // values.
                    ProgressDialogUtil.dismissProgressDialog();
                    showCenterToast(errorMsg);
                }
            });
        }, 800);
    }

    /**
     * 一次性添加一个数量 的 子视图
     */
    private View createView(OrderListEntity.ListDTO.SkusDTO skusDTO, int index) {
        // Inflated without a parent; the caller adds it to lil_add_evaluate.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_post_comments, null);
        // Stamps the order id onto the SKU so each SKU object carries it along with its review
        // data.
        skusDTO.setOrderId(item.getOrderId());
        // 图片
        ImageView iv_bug_goods = inflate.findViewById(R.id.iv_bug_goods);
        GlideImageUtils.DisplayRoundCorner(this, skusDTO.getImage(), iv_bug_goods, 10);
        // 输入评论
        ClearEditText edt_evaluate = inflate.findViewById(R.id.edt_evaluate);
        // 输入评论字数
        TextView tv_evaluate_count = inflate.findViewById(R.id.tv_evaluate_count);
        // 商品名字
        TextView tv_bug_goods_title = inflate.findViewById(R.id.tv_bug_goods_title);
        tv_bug_goods_title.setText(skusDTO.getProductName());
        // 商品规格
        TextView tv_num_sku = inflate.findViewById(R.id.tv_num_sku);
        tv_num_sku.setText(skusDTO.getValue());
        // The stored comment and its n/1000 counter are restored from the SKU, which is what keeps
        // typed text after a rebuild caused by an upload or delete.
        edt_evaluate.setText(StringUtils.isEmptyAndNull(skusDTO.getComment()) ? "" : skusDTO.getComment());
        if (StringUtils.isEmptyAndNull(skusDTO.getComment())) {
            tv_evaluate_count.setText("0/" + 1000);
        } else {
            tv_evaluate_count.setText(skusDTO.getComment().length() + "/" + 1000);
        }
        // 选择 评价
        // 好评
        RelativeLayout rlt_favorable_comment = inflate.findViewById(R.id.rlt_favorable_comment);
        RelativeLayout rtl_middle_comment = inflate.findViewById(R.id.rtl_middle_comment);
        RelativeLayout rtl_bad_comment = inflate.findViewById(R.id.rtl_bad_comment);
        ImageView iv_favorable_comment = inflate.findViewById(R.id.iv_favorable_comment);
        ImageView iv_middle_comment = inflate.findViewById(R.id.iv_middle_comment);
        ImageView iv_bad_comment = inflate.findViewById(R.id.iv_bad_comment);
        TextView tv_favorable_comment = inflate.findViewById(R.id.tv_favorable_comment);
        TextView tv_middle_comment = inflate.findViewById(R.id.tv_middle_comment);
        TextView tv_bad_comment = inflate.findViewById(R.id.tv_bad_comment);
        // Star encodes the three choices: 1 highlights bad, 3 middle and 5 favorable in #F77B0B
        // with the others grey. Any other value, such as 0 before a choice, leaves the layout's
        // default icons.
        if (skusDTO.getStar() == 1) {
            iv_favorable_comment.setImageResource(R.mipmap.ic_unfavorable_comment);
            tv_favorable_comment.setTextColor(Color.parseColor("#999999"));
            iv_middle_comment.setImageResource(R.mipmap.ic_unmiddle_comment);
            tv_middle_comment.setTextColor(Color.parseColor("#999999"));
            iv_bad_comment.setImageResource(R.mipmap.ic_bad_comment);
            tv_bad_comment.setTextColor(Color.parseColor("#F77B0B"));
        } else if (skusDTO.getStar() == 3) {
            iv_favorable_comment.setImageResource(R.mipmap.ic_unfavorable_comment);
            tv_favorable_comment.setTextColor(Color.parseColor("#999999"));
            iv_middle_comment.setImageResource(R.mipmap.ic_middle_comment);
            tv_middle_comment.setTextColor(Color.parseColor("#F77B0B"));
            iv_bad_comment.setImageResource(R.mipmap.ic_unbad_comment);
            tv_bad_comment.setTextColor(Color.parseColor("#999999"));
        } else if (skusDTO.getStar() == 5) {
            iv_favorable_comment.setImageResource(R.mipmap.ic_favorable_comment);
            tv_favorable_comment.setTextColor(Color.parseColor("#F77B0B"));
            iv_middle_comment.setImageResource(R.mipmap.ic_unmiddle_comment);
            tv_middle_comment.setTextColor(Color.parseColor("#999999"));
            iv_bad_comment.setImageResource(R.mipmap.ic_unbad_comment);
            tv_bad_comment.setTextColor(Color.parseColor("#999999"));
        }
        // 好评赋值
        rlt_favorable_comment.setOnClickListener(v -> {
            // Each choice click repaints all three options so only the clicked one is highlighted,
            // then stores its star value: 5 here, 3 for middle and 1 for bad.
            iv_favorable_comment.setImageResource(R.mipmap.ic_favorable_comment);
            tv_favorable_comment.setTextColor(Color.parseColor("#F77B0B"));
            iv_middle_comment.setImageResource(R.mipmap.ic_unmiddle_comment);
            tv_middle_comment.setTextColor(Color.parseColor("#999999"));
            iv_bad_comment.setImageResource(R.mipmap.ic_unbad_comment);
            tv_bad_comment.setTextColor(Color.parseColor("#999999"));
            skusDTO.setStar(5);
        });
        rtl_middle_comment.setOnClickListener(v -> {
            iv_favorable_comment.setImageResource(R.mipmap.ic_unfavorable_comment);
            tv_favorable_comment.setTextColor(Color.parseColor("#999999"));
            iv_middle_comment.setImageResource(R.mipmap.ic_middle_comment);
            tv_middle_comment.setTextColor(Color.parseColor("#F77B0B"));
            iv_bad_comment.setImageResource(R.mipmap.ic_unbad_comment);
            tv_bad_comment.setTextColor(Color.parseColor("#999999"));
            skusDTO.setStar(3);
        });
        rtl_bad_comment.setOnClickListener(v -> {
            iv_favorable_comment.setImageResource(R.mipmap.ic_unfavorable_comment);
            tv_favorable_comment.setTextColor(Color.parseColor("#999999"));
            iv_middle_comment.setImageResource(R.mipmap.ic_unmiddle_comment);
            tv_middle_comment.setTextColor(Color.parseColor("#999999"));
            iv_bad_comment.setImageResource(R.mipmap.ic_bad_comment);
            tv_bad_comment.setTextColor(Color.parseColor("#F77B0B"));
            skusDTO.setStar(1);
        });

        // 描述 评分
        AndRatingBar ratingbar1 = inflate.findViewById(R.id.ratingbar1);
        // Each bar starts from the SKU's stored score and writes changes back to it; the float
        // rating is cast to int, so a fractional value such as 3.5 is stored as 3.
        ratingbar1.setRating(skusDTO.getDes());
        ratingbar1.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
            LogUtils.e("ratingBar", "rating:$rating");
            skusDTO.setDes((int) rating);
        });
        // 物流 评分
        AndRatingBar ratingbar2 = inflate.findViewById(R.id.ratingbar2);
        ratingbar2.setRating(skusDTO.getDelivery());
        ratingbar2.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
            LogUtils.e("ratingBar", "rating:$rating");
            skusDTO.setDelivery((int) rating);
        });
        // 服务态度 评分
        AndRatingBar ratingbar3 = inflate.findViewById(R.id.ratingbar3);
        ratingbar3.setRating(skusDTO.getAttitude());
        ratingbar3.setOnRatingChangeListener((ratingBar, rating, fromUser) -> {
            LogUtils.e("ratingBar", "rating:$rating");
            skusDTO.setAttitude((int) rating);
        });
        // 描述 赋值
        edt_evaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed and the comment is stored on every change, including
                // when it is cleared.
                if (s.length() != 0) {
                    tv_evaluate_count.setText(s.length() + "/" + 1000);
                } else {
                    tv_evaluate_count.setText("0/" + 1000);
                }
                // Keeping the text on the SKU lets a rebuild restore it and lets submit read it
                // without touching any view.
                skusDTO.setComment(s.toString());
            }
        });
        LinearLayout lil_add_img = inflate.findViewById(R.id.lil_add_img);
        for (int a = 0; a < skusDTO.getValues().size(); a++) {
            // Each thumbnail is inserted at getChildCount() - 1, just before the container's
            // current last child, so that child from the layout stays at the end; on an empty
            // container the index is -1, which appends. Each thumbnail also receives its list and
            // position for deletion.
            lil_add_img.addView(createAttrView(skusDTO.getValues().get(a), skusDTO.getValues(), a), lil_add_img.getChildCount() - 1);
        }
        ImageView iv_goods_img = inflate.findViewById(R.id.iv_goods_img);//添加图片的按钮
        // Once three or more images are attached the add button is hidden, so no further picks can
        // start from this item.
        if (skusDTO.getValues().size() >= 3) {
            iv_goods_img.setVisibility(View.GONE);
        }
        iv_goods_img.setOnClickListener(v -> {
            // Camera and all-files storage access are requested together before the picker can
            // open.
            XXPermissions.with(this)
                    .permission("android.permission.CAMERA")
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .interceptor(new PermissionInterceptor()).
                    request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Partial grants are ignored: the picker opens only when every
                            // requested permission was granted.
                            if (!all) {
                                return;
                            }
                            // Set just before picking so UploadImg attaches the result to this
                            // item's SKU.
                            skuIndex = index;
                            ArrayList<LocalMedia> objects = new ArrayList<>();
                            PictureUtils.create(PostCommentsActivity.this, SelectMimeType.ofImage(), objects,
                                    1, 1, false, new PictureUtils.OnPictureSelectorResultListener() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> objects) {
                                            // Only the first selected item is read. Its compressed
                                            // file is preferred, and the real path is used only
                                            // when no compressed path exists.
                                            if (StringUtils.isEmptyAndNull(objects.get(0).getCompressPath())) {
                                                File file = new File(objects.get(0).getRealPath());
                                                UploadImg(file);//进行单张图片的回显
                                            } else {
                                                File file = new File(objects.get(0).getCompressPath());
                                                UploadImg(file);//进行单张图片的回显
                                            }
                                        }
                                    });
                        }
                    });
        });

        return inflate;
    }

    /**
     * 一次性添加一个数量 的 子视图
     */
    private View createAttrView(String imageUrl, List<String> skuImgList, int skuImgIndex) {
        // Thumbnail with a delete button; the button keeps the URL list and the position passed
        // in.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_comment_imgs, null);
        GlideImageUtils.DisplayRoundCorner(this, imageUrl, inflate.findViewById(R.id.iv_photo), 2);
        inflate.findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 删除该图片并重建所有商品视图
                    if (skuImgList.size() > skuImgIndex) {
                        // The size check skips a position that no longer exists instead of
                        // removing a different entry.
                        skuImgList.remove(skuImgIndex);
                        // All item views are rebuilt after a removal because every other thumbnail
                        // captured its old position: removing index 0 from [a, b, c] leaves [b,
                        // c], and the old view for c would still point at 2.
                        lil_add_evaluate.removeViews(0, item.getSkus().size());
                        for (int i = 0; i < item.getSkus().size(); i++) {
                            lil_add_evaluate.addView(createView(item.getSkus().get(i), i));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while removing or rebuilding is only printed and not shown to
                    // the user.
                    e.printStackTrace();
                }
            }
        });
        return inflate;
    }

    /**
     * 评价
     */
    private void order_addComment(AddParamsRequest addCommentRequest) {
        LogUtils.e("TAG", "------map--------" + addCommentRequest.toString());
        LogUtils.e("OkHttp", "-----formatJson-----" + GsonUtils.formatJson(new Gson().toJson(addCommentRequest)));
        // The wrapper is serialized with Gson and sent as an application/json body.
        String strEntity = new Gson().toJson(addCommentRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_addComment(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // A 200 code alone is not enough: data must also be non-null, otherwise
                        // the server message is shown and the screen stays open for another try
                        // with all entries kept.
                        if (response.getCode() == 200 && response.getData() != null) {
                            ToastKt.showToast(response.getMessage());
                            //刷新订单页面
                            EventBus.getDefault().post(new MessageEvent("REQUEST_ORDER_CODE_ACTIVITY"));
                            finish();
                        } else {
                            ToastKt.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // On failure the dialog is closed and the error is shown. The screen stays
                        // open with all entered ratings kept.
                        ProgressDialogUtil.dismissProgressDialog();
                        showCenterToast(errorMsg);
                    }
                });
    }

}
