/*
 * Shows the enterprise management menu and checks, when the view is built, whether the current
 * buyer is an enterprise user. The check posts the buyer id to the shop-info endpoint. Only a 200
 * reply goes on to fetch the shop's business scopes, and a scope with id 3 reveals the brtl_f2f
 * container. Two codes open a dialog that leads to identity authentication. Each menu entry opens
 * its own screen through onClick.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.business;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.f2f.ShopScopeEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ChooseGoodsActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ReleaseGoodsActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ReleaseGoodsListActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderActivity;
import com.lorbebex.biscuit.widget.container.BiscuitRelativeLayout;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 企业管理
 */
public class FaceBusinessManagementActivity extends BaseActivity {
    @ViewInject(R.id.tv_face_sales)
    private TextView tv_face_sales;
    @ViewInject(R.id.tv_face_orderm)
    private TextView tv_face_orderm;
    @ViewInject(R.id.tv_face_addgoods)
    private TextView tv_face_addgoods;
    @ViewInject(R.id.tv_face_goodsm)
    private TextView tv_face_goodsm;

    @ViewInject(R.id.tv_face_employee)
    private TextView tv_face_employee;
    /**
     * Keeps the visibility its layout gives it until getF2fShopShopScope finds scope 3. This class
     * only ever sets it to VISIBLE and never hides it again.
     */
    @ViewInject(R.id.brtl_f2f)
    private BiscuitRelativeLayout brtl_f2f;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_business_management;
    }

    @Override
    protected void initView() {
        super.initView();
        // Passing this as the listener sends back-button clicks to onClick, where the lil_left and
        // iv_left cases close the screen.
        setTitle3("企业管理", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        // Starts the request chain. The scope lookup runs only after this call returns code 200.
        apostMgrEnterpriseGetShopInfo();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All five menu entries share onClick, which tells them apart by view id.
        tv_face_employee.setOnClickListener(this);
        tv_face_sales.setOnClickListener(this);
        tv_face_orderm.setOnClickListener(this);
        tv_face_addgoods.setOnClickListener(this);
        tv_face_goodsm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Both the back container id and the back icon id finish, so a click on either view
            // closes the screen.
            case R.id.lil_left:
                finish();
                break;
            case R.id.iv_left:
                finish();
                break;
            // Each menu case opens one activity with no extras. Ids that match no case do nothing.
            case R.id.tv_face_sales:
                IntentUtil.get().goActivity(this, ChooseGoodsActivity.class);
                break;
            case R.id.tv_face_orderm:
                IntentUtil.get().goActivity(this, FaceOrderActivity.class);
                break;
            case R.id.tv_face_addgoods:
                IntentUtil.get().goActivity(this, ReleaseGoodsActivity.class);
                break;
            case R.id.tv_face_goodsm:
                IntentUtil.get().goActivity(this, ReleaseGoodsListActivity.class);
                break;
            case R.id.tv_face_employee:
                IntentUtil.get().goActivity(this, FaceBusinessEmployeeActivity.class);
                break;
        }
    }
    /**
     * 企业用户查询门店信息接口
     */
    private void apostMgrEnterpriseGetShopInfo() {
        Map<String, Object> params = new HashMap<>();
        // Gson turns this single-entry map into a JSON object such as {"buyerUserId": ...}, sent
        // as an application/json body.
        params.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        LogUtils.e("TAG", "--------------" + params.toString());
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(params));
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).apostMgrEnterpriseGetShopInfo(body), new RetrofitPresenter.IResponseListener<BaseResponse<ShopInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopInfoEntity> model) {
                // Only a success continues to the scope lookup. Every other code ends the chain
                // here.
                if (model.getCode() == 200) {
                    getF2fShopShopScope();
                } else if (model.getCode() == 40011) {
                    // 40011: no prompt
                }else if (model.getCode() == 40017){
                    // Codes 40017 and 40015 both go through alertMShow, whose confirm button leads
                    // to identity authentication. Any code not listed shows the server's message
                    // as a toast.
                    alertMShow("您还不是企业用户，请先进行企业认证!");
                }else if (model.getCode() == 40015){
                    alertMShow("企业认证失败，请先进行企业认证!");
                } else {
                    ToastUtils.showCenterToast(FaceBusinessManagementActivity.this, model.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                // On a network failure the user sees a toast, the message is logged, and the scope
                // lookup is never attempted.
                ToastUtils.showCenterToast(FaceBusinessManagementActivity.this, msg);
                LogUtils.e("TAG", "=========" + msg.toString());

            }
        });
    }
    /**
     * 提示框
     */
    public void alertMShow(String msg){
        // The confirm button, drawn in the given ARGB colour, opens
        // IdentityAuthenticationActivity. Cancel passes a null listener, so no code of its own
        // runs.
        myDialog.setGone().setTitle("提示").setMsg(msg).setNegativeButton("取消", null).setPositiveButtonBg("确定", 0xFF1449CE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.get().goActivity(FaceBusinessManagementActivity.this, IdentityAuthenticationActivity.class);
            }
        }).show();
    }

    /**
     * 获取当前店铺所属业务范围
     */
    private void getF2fShopShopScope() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class).getF2fShopShopScope(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<ShopScopeEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<ShopScopeEntity>> model) {
                // The progress dialog is dismissed on both the success and failure paths.
                ProgressDialogUtil.dismissProgressDialog();
                // The data branch runs when the code is 200 or the data is non-null. The toast
                // shows only when the code is not 200 and the data is null.
                if (model.getCode() == 200 || model.getData() != null) {
                    List<ShopScopeEntity> shopScopeEntityList = model.getData();
                    if (shopScopeEntityList != null) {
                        for (ShopScopeEntity entity : shopScopeEntityList) {
                            // Any entry with scopeId 3 shows the container. For example, scopes
                            // [1, 3] make it visible, while [1, 2] leave it as it was. The loop
                            // does not stop early, so repeated matches just set VISIBLE again.
                            if (entity.getScopeId() == 3){
                                brtl_f2f.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else {
                    ToastUtils.showCenterToast(FaceBusinessManagementActivity.this, model.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                // A failure here is only logged, with no toast.
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e("TAG", "=========" + msg);

            }
        });

    }

}
