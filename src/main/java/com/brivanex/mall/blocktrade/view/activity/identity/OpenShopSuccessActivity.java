/*
 * Shows the result of a shop-opening application and lets the user apply for business scopes once
 * the shop is approved. After a short delay, initView requests the shop info for the current buyer
 * user, and showData switches the layout on its check state: 1 approved, 0 pending, 2 refused.
 * Only the approved state loads the scope list into the RecyclerView, where each scope id is
 * mapped to an open or unopened icon. Tapping a scope that is not open asks for confirmation,
 * posts an apply request and reloads the list on success. The screen also copies a URL, opens a
 * customer-service web page and dials a support number behind the runtime CALL_PHONE permission.
 */
package com.brivanex.mall.blocktrade.view.activity.identity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.f2f.ShopScopeEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.ScopeListEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：待审核页面
 * <p>
 * 申请状态 0 审核中 1 成功 2 拒绝
 */
public class OpenShopSuccessActivity extends BaseActivity {
    /**
     * The number shown in tv_open_shop_customer_tel_num is read from the view both on the call
     * click and again after the permission is granted, so whatever text the layout holds is what
     * gets dialed.
     */
    @ViewInject(R.id.tv_open_shop_wechat_num)
    private TextView tv_open_shop_wechat_num;
    @ViewInject(R.id.tv_open_shop_wechat_btn)
    private TextView tv_open_shop_wechat_btn;
    @ViewInject(R.id.tv_open_shop_customer_tel_num)
    private TextView tv_open_shop_customer_tel_num;
    @ViewInject(R.id.tv_open_shop_customer_tel_btn)
    private TextView tv_open_shop_customer_tel_btn;
    /**
     * Visible only in the approved state (1); showData hides it for pending and refused.
     */
    @ViewInject(R.id.lil_success)
    private LinearLayout lil_success;
    @ViewInject(R.id.iv_check_state)
    private ImageView iv_check_state;
    @ViewInject(R.id.tv_check_state)
    private TextView tv_check_state;
    @ViewInject(R.id.tv_waitting)
    private TextView tv_waitting;
    /**
     * Shown only when the application was refused (state 2). It opens the application form again
     * without finishing this screen.
     */
    @ViewInject(R.id.bbtn_to_submit)
    private BiscuitButton bbtn_to_submit;
    @ViewInject(R.id.bbtn_to_finsh)
    private BiscuitButton bbtn_to_finsh;
    @ViewInject(R.id.tv_open_shop_url)
    private TextView tv_open_shop_url;

    /**
     * Fixed tiles for the three business types. Their clicks check the isOpen flags below to
     * choose between a toast and an apply prompt.
     */
    @ViewInject(R.id.blil_open_b2b)
    private BiscuitLinearLayout blil_open_b2b;
    @ViewInject(R.id.blil_open_b2c)
    private BiscuitLinearLayout blil_open_b2c;
    @ViewInject(R.id.blil_open_f2f)
    private BiscuitLinearLayout blil_open_f2f;

    @ViewInject(R.id.iv_open_title_f2f)
    private ImageView iv_open_title_f2f;
    @ViewInject(R.id.iv_open_title_b2b)
    private ImageView iv_open_title_b2b;
    @ViewInject(R.id.iv_open_title_b2c)
    private ImageView iv_open_title_b2c;
    @ViewInject(R.id.iv_open_f2f)
    private ImageView iv_open_f2f;
    @ViewInject(R.id.iv_open_b2b)
    private ImageView iv_open_b2b;
    @ViewInject(R.id.iv_open_b2c)
    private ImageView iv_open_b2c;
    @ViewInject(R.id.tv_open_b2b)
    private TextView tv_open_b2b;

    @ViewInject(R.id.tv_open_f2f)
    private TextView tv_open_f2f;
    @ViewInject(R.id.tv_open_b2c)
    private TextView tv_open_b2c;
    /**
     * Holds one row per scope returned by scopeList. It is filled only after the shop is approved.
     */
    @ViewInject(R.id.open_shop)
    private RecyclerView open_shop;

    /**
     * All three flags start false, so a tap on a fixed tile prompts for an application until a
     * flag is set true. The prompts pass scope id 1 for b2c, 2 for b2b and 3 for f2f.
     */
    private boolean isOpenB2b = false;
    private boolean isOpenB2c = false;
    private boolean isOpenF2f = false;
    /**
     * Indexed by scopeId - 1, so scope ids 1 to 4 map to entries 0 to 3. For example, scopeId 2
     * gives index 1, which is ic_open_b2b, and scopeId 4 gives index 3, which reuses the b2c icon.
     */
    private static final int[] open ={
            R.mipmap.ic_open_b2c,
            R.mipmap.ic_open_b2b,
            R.mipmap.ic_open_f2f,
            R.mipmap.ic_open_b2c
    };
    /**
     * Parallel to open, with the same index rule, and holds the unopened icon for each scope id.
     */
    private static final int[] unopen ={
            R.mipmap.ic_open_unb2c,
            R.mipmap.ic_open_unb2b,
            R.mipmap.ic_open_unf2f,
            R.mipmap.ic_open_unb2c
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_open_shop_success;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        setTitle3("", R.mipmap.ic_back, "", this);
        // The dialog stays up through the delayed request. showData dismisses it for states 0, 2
        // and unknown values. For state 1, the callbacks in scopeList dismiss it.
        ProgressDialogUtil.showProgressDialog(this, "加载中...");
        // The shop-info request runs 800 ms after initView returns. Its callbacks run on the main
        // looper, so adapter() below has already set rvAdapter by the time scopeList() can call
        // setNewData on it.
        new Handler().postDelayed(this::apostMgrEnterpriseGetShopInfo, 800);
        // The adapter starts on the empty data list, so the RecyclerView shows nothing until
        // scopeList replaces the contents.
        adapter();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every listener is this activity, so all clicks land in the single onClick switch below.
        blil_open_b2b.setOnClickListener(this);
        blil_open_f2f.setOnClickListener(this);
        blil_open_b2c.setOnClickListener(this);
        tv_open_shop_url.setOnClickListener(this);
        tv_open_shop_wechat_btn.setOnClickListener(this);
        tv_open_shop_customer_tel_btn.setOnClickListener(this);
        bbtn_to_submit.setOnClickListener(this);
        bbtn_to_finsh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //完成
            case R.id.bbtn_to_finsh:
                finish();
                break;
            //重新提交
            case R.id.bbtn_to_submit:
                // Goes to the new application form. This screen stays on the back stack.
                IntentUtil.get().goActivity(OpenShopSuccessActivity.this, NewOpenShopActivity.class);
                break;
            case R.id.blil_open_b2b:
                if (!isOpenB2b) {
                    // Asks before applying for scope 2. Confirming runs scopeApply(2) through
                    // alertShowJump.
                    alertShowJump("是否开通大宗交易?", 2);
                } else {
                    ToastUtils.showCenterToast(OpenShopSuccessActivity.this, "该业务开通成功");
                }
                break;
            case R.id.blil_open_f2f:
                if (!isOpenF2f) {
                    // Same flow as above for scope 3.
                    alertShowJump("是否开通面对面交易?", 3);

                } else {
                    ToastUtils.showCenterToast(OpenShopSuccessActivity.this, "该业务开通成功");
                }
                break;
            case R.id.blil_open_b2c:
                if (!isOpenB2c) {
                    // Same flow as above for scope 1.
                    alertShowJump("是否开通零售交易?", 1);
                } else {
                    ToastUtils.showCenterToast(OpenShopSuccessActivity.this, "该业务开通成功");
                }
                break;
            // Both back-area ids close the screen, the same as the finish button.
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
            case R.id.tv_open_shop_url:
                // Copies whatever text the URL view currently shows, not a fixed value.
                UiUtils.copyContent(this, tv_open_shop_url.getText().toString());
                break;
            case R.id.tv_open_shop_wechat_btn:
                //企业微信客服
                Uri uri = Uri.parse("https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER");
                // ACTION_VIEW with an https URI hands the page to whichever app can display the
                // link.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.tv_open_shop_customer_tel_btn:
                // The number is taken from the view at click time. It is dialed now if the
                // permission is held, or later in onRequestPermissionsResult.
                checkCallPhonePermission(tv_open_shop_customer_tel_num.getText().toString());
                break;
        }
    }
    /**
     * Binds each ScopeListEntity into item_open_shop. The row reuses the b2b view ids, but the
     * views are looked up inside the row, not taken from the activity fields of the same names.
     */
    class RvAdapter extends BaseQuickAdapter<ScopeListEntity, BaseViewHolder> {
        public RvAdapter(int layoutResId, List<ScopeListEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ScopeListEntity item) {
            TextView tv_open_b2b =  helper.getView(R.id.tv_open_b2b);
            ImageView iv_open_b2b =  helper.getView(R.id.iv_open_b2b);
            ImageView iv_open_title_b2b =  helper.getView(R.id.iv_open_title_b2b);
            // checkHandle -2 means not applied, -1 means pending, 0 means refused and 1 means
            // open. Only 1 uses the open icon and makes the check mark visible. The other three
            // show the unopened icon and add a status suffix to the scope name.
            switch (item.getCheckHandle()) {
                case -2:
                    iv_open_title_b2b.setImageResource(item.getUnOpenImg());
                    iv_open_b2b.setVisibility(View.INVISIBLE);
                    tv_open_b2b.setText(item.getScopeName()+"(未申请)");
                    break;
                case -1:
                    iv_open_title_b2b.setImageResource(item.getUnOpenImg());
                    iv_open_b2b.setVisibility(View.INVISIBLE);
                    tv_open_b2b.setText(item.getScopeName()+"(待处理)");
                    break;
                case 0:
                    iv_open_title_b2b.setImageResource(item.getUnOpenImg());
                    iv_open_b2b.setVisibility(View.INVISIBLE);
                    tv_open_b2b.setText(item.getScopeName() + "(拒绝)");
                    break;
                case 1:
                    iv_open_title_b2b.setImageResource(item.getOpenImg());
                    tv_open_b2b.setText(item.getScopeName());
                    iv_open_b2b.setVisibility(View.VISIBLE);
                    break;
            }
            BiscuitLinearLayout blil_open_b2b = helper.getView(R.id.blil_open_b2b);
            // A new listener is set on every bind and captures this row's item. An open scope only
            // shows a toast. Any other state prompts to apply with the item's own scope id, so
            // rows are not limited to ids 1 to 3.
            blil_open_b2b.setOnClickListener((e)->{
                if (item.getCheckHandle() ==1) {
                    ToastUtils.showCenterToast(OpenShopSuccessActivity.this, "该业务开通成功");
                } else {
                    alertShowJump("确定申请开通" + item.getScopeName() + "商城业务么？", item.getScopeId());
                }
            });
        }
    }

    /**
     * Assigned only in adapter(), which must run before any scope list response arrives.
     */
    private RvAdapter rvAdapter;

    private void adapter() {
        // The adapter is built over the data field, which starts empty.
        rvAdapter = new RvAdapter(R.layout.item_open_shop, data);
        open_shop.setAdapter(rvAdapter);
    }

    /**
     * 打电话权限判断
     */
    private void checkCallPhonePermission(String phoneNum) {
        // 201 is the request code for this permission prompt. When the permission is missing, this
        // click asks for it and onRequestPermissionsResult dials once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The permission is requested without dialing. The dial happens in
            // onRequestPermissionsResult once the user grants it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CommonConstants.PEMISSION_REQUEST_CODE_CALL);
        } else {
            //已授权，可以打电话
            callPhone(phoneNum);
        }
    }

    /**
     * 打电话
     */
    private void callPhone(String phoneNum) {
        //检查是否获得了权限（Android6.0运行时权限）
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            // The URI is "tel: " followed by the number. ACTION_CALL places the call directly
            // instead of opening the dialer.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNum)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for this request code when the first result is a grant. A denial or an empty
        // result array does nothing, so the user has to tap again to be asked again.
        if (requestCode == CommonConstants.PEMISSION_REQUEST_CODE_CALL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(tv_open_shop_customer_tel_num.getText().toString());
        }
    }

    private void scopeList() {
        // Fetches the scope list, fills in each entry's icons, and replaces the adapter contents.
        // Both callbacks close the progress dialog.
        RetrofitPresenter.request(RetrofitPresenter.createApi(LoginService.class).scopeList(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<ScopeListEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<ScopeListEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    for (int i=0;i< response.getData().size();i++) {
                        int scopeId = response.getData().get(i).getScopeId();
                        // The range check keeps the array index inside 0..3. For example, scopeId
                        // 5 skips this step and keeps whatever images the entity already has.
                        if (scopeId >= 1 && scopeId <= open.length) {
                            response.getData().get(i).setOpenImg(open[scopeId - 1]);
                            response.getData().get(i).setUnOpenImg(unopen[scopeId - 1]);
                        }
                    }
                    // setNewData swaps in the server list in place of the initial empty one.
                    // notifyDataSetChanged then redraws every row.
                    rvAdapter.setNewData(response.getData());
                    rvAdapter.notifyDataSetChanged();
                } else {
                    // A non-200 code or a null data list leaves the rows as they were and shows
                    // the server message.
                    ToastUtils.showCenterToast(mContext, response.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e("TAG", "=========" + error);
            }
        });
    }
    private void getF2fShopShopScope() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).getF2fShopShopScope(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<ShopScopeEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<ShopScopeEntity>> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    for (ShopScopeEntity item : response.getData()) {
                        if (item.getScopeId() == 3) {
                            iv_open_title_f2f.setImageResource(R.mipmap.ic_open_f2f);
                            iv_open_f2f.setVisibility(View.VISIBLE);
                            tv_open_f2f.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                            isOpenF2f = true;
                        } else {
                            isOpenF2f = false;
                            iv_open_title_f2f.setImageResource(R.mipmap.ic_open_unf2f);
                            iv_open_f2f.setVisibility(View.GONE);
                            tv_open_f2f.setTextColor(getResources().getColor(R.color.tv_gray_C0C4CC));
                        }
                        if (item.getScopeId() == 2) {
                            iv_open_title_b2b.setImageResource(R.mipmap.ic_open_b2b);
                            iv_open_b2b.setVisibility(View.VISIBLE);
                            tv_open_b2b.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                            isOpenB2b = true;
                        } else {
                            isOpenB2b = false;
                            iv_open_title_b2b.setImageResource(R.mipmap.ic_open_unb2b);
                            iv_open_b2b.setVisibility(View.GONE);
                            tv_open_b2b.setTextColor(getResources().getColor(R.color.tv_gray_C0C4CC));
                        }
                        if (item.getScopeId() == 1) {
                            iv_open_title_b2c.setImageResource(R.mipmap.ic_open_b2c);
                            iv_open_b2c.setVisibility(View.VISIBLE);
                            tv_open_b2c.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                            isOpenB2c = true;
                        } else {
                            isOpenB2c = false;
                            iv_open_title_b2c.setImageResource(R.mipmap.ic_open_unb2c);
                            iv_open_b2c.setVisibility(View.GONE);
                            tv_open_b2c.setTextColor(getResources().getColor(R.color.tv_gray_C0C4CC));
                        }
                    }
                } else {
                    ToastUtils.showCenterToast(mContext, response.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e("TAG", "=========" + error);
            }
        });
    }

    /**
     * An empty list that is handed to the adapter in adapter(). The adapter holds it until the
     * first scopeList response replaces it.
     */
    private List<ScopeListEntity> data = new ArrayList<>();

    /**
     * 申请开通服务类型
     * scopeId 服务类型id
     */
    private void scopeApply(int scopeId) {
        // The request body is the JSON object {"scopeId": n}, built from this map through Gson.
        Map<String, Integer> map = new HashMap<>();
        map.put("scopeId", scopeId);
        LogUtils.e(TAG, "--------------" + map.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        RetrofitPresenter.request(RetrofitPresenter.createApi(LoginService.class).scopeApply(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // On success the list is reloaded so the applied row shows its new checkHandle.
                // The server message is shown as a toast whether or not the code is 200.
                if (response.getCode() == 200) {
                    scopeList();
                }
                ToastUtils.showCenterToast(OpenShopSuccessActivity.this, response.getMessage());
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e("TAG", "=========" + error);
            }
        });
    }

    /**
     * Shared by the fixed tiles and the list rows. Cancel only closes the dialog. Confirm sends
     * scopeApply for the given scope id.
     */
    public void alertShowJump(String msg, int scopeId) {
        myDialog.setGone().setTitle("提示").setMsg(msg).setNegativeButton("取消", null).setPositiveButtonBg("确定", 0xff1449CE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scopeApply(scopeId);
            }
        }).show();
    }

    /**
     * 审核状态<0审核中 1成功 2拒绝>
     */
    private void apostMgrEnterpriseGetShopInfo() {
        Map<String, Object> map = new HashMap<>();
        // The request body is {"buyerUserId": ...}, taken from the application singleton at call
        // time.
        map.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        LogUtils.e(TAG, "--------------" + map.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).apostMgrEnterpriseGetShopInfo(body), new RetrofitPresenter.IResponseListener<BaseResponse<ShopInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopInfoEntity> response) {
                // A 200 code passes checkState to showData. Any other code shows the message and
                // closes the screen, as does a network failure below.
                if (response.getCode() == 200) {
                    showData(response.getData().getCheckState());
                } else {
                    showCenterToast(response.getMessage());
                    finish();
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request leaves nothing to display, so the screen closes after the error
                // toast.
                showCenterToast(error);
                finish();
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }

    /**
     * Picks the layout for the check state. Only the approved state starts a further request, and
     * that request is what dismisses the progress dialog for that state.
     */
    private void showData(int state) {
        switch (state) {
            //审核通过
            case 1:
                bbtn_to_submit.setVisibility(View.GONE);
                lil_success.setVisibility(View.VISIBLE);
                tv_waitting.setVisibility(View.GONE);
                iv_check_state.setImageResource(R.mipmap.ic_open_shop);
                tv_check_state.setText("您的店铺已开通");
                bbtn_to_finsh.setVisibility(View.VISIBLE);
                scopeList();
                break;

            //待审核
            case 0:
                bbtn_to_submit.setVisibility(View.GONE);
                lil_success.setVisibility(View.GONE);
                tv_waitting.setVisibility(View.VISIBLE);
                tv_waitting.setText("平台将在1个工作日内进行审核请耐心等待");
                iv_check_state.setImageResource(R.mipmap.ic_open_waitting);
                tv_check_state.setText("提交成功,等待审核");
                tv_check_state.setVisibility(View.VISIBLE);
                bbtn_to_finsh.setVisibility(View.VISIBLE);
                ProgressDialogUtil.dismissProgressDialog();
                break;

            //拒绝
            case 2:
                bbtn_to_submit.setVisibility(View.VISIBLE);
                lil_success.setVisibility(View.GONE);
                tv_waitting.setVisibility(View.VISIBLE);
                tv_waitting.setText("您的资质证件已过期,请重新上传提交");
                iv_check_state.setImageResource(R.mipmap.ic_open_fail);
                tv_check_state.setText("抱歉,开店申请未通过");
                bbtn_to_finsh.setVisibility(View.VISIBLE);
                ProgressDialogUtil.dismissProgressDialog();
                break;

            // An unknown state changes no view and only closes the dialog, so the layout stays as
            // inflated.
            default:
                ProgressDialogUtil.dismissProgressDialog();
                break;
        }
    }

}
