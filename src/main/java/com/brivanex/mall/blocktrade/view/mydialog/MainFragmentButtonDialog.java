/*
 * A bottom sheet of shortcut entries that close the sheet when tapped and then chain network
 * checks to decide which screen to open. The send-transaction, distribute-goods and project
 * entries call postEnterpriseConfirm with index 1, 2 or 3. For a confirmed enterprise, index 3
 * goes to the project check. Indexes 1 and 2 go through the shop-info lookup and then the
 * shop-scope lookup, whose result picks the goods screen, release list, open-shop-success screen
 * or no-shop toast. Refusal codes 40017 and 40015 route to alertMShow, and getPermissionData, run
 * while the view is built, decides whether the project entry shows.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.f2f.ShopScopeEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.UserPortalModuleEty;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.home.WebloadActivity;
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.IndustryChainManageActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.PriceManagementActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.NewOpenShopActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopSuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ChooseGoodsActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ReleaseGoodsListActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.widgets.IosAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainFragmentButtonDialog extends BaseBottomSheetDialog {
    private BottomSheetBehavior<View> mBottomSheetBehavior;
    public IosAlertDialog myDialog;
    /**
     * Set from getContext() in initView and used by every network callback for toasts and
     * navigation, since those callbacks arrive after the tapping handler has already called
     * dismiss().
     */
    public Context mContext;
    int ll_height = 0;

    /**
     * ll_project is kept as a field because getPermissionData's callback changes its visibility
     * after initView has returned.
     */
    private LinearLayout ll_estate, ll_project;

    @Override
    protected void loadData(Bundle arguments) {

    }

    @Override
    protected void initView(View view) {
        mContext = getContext();
        // Built once here and reused by alertMShow for both refusal codes, so the same dialog
        // instance is configured again on each call.
        myDialog = new IosAlertDialog(getActivity()).builder();
        LinearLayout ll_Purchase = view.findViewById(R.id.ll_hair_purchase);
        LinearLayout ll_storage = view.findViewById(R.id.ll_distribute_goods);
        LinearLayout ll_deliver = view.findViewById(R.id.ll_send_transaction);
        LinearLayout ll_floors = view.findViewById(R.id.ll_issue_situation);
        LinearLayout ll_dialog = view.findViewById(R.id.ll_dialog);
        ll_estate = view.findViewById(R.id.ll_estate);
        ll_project = view.findViewById(R.id.ll_project);

        ImageView iv_cancle = view.findViewById(R.id.iv_cancel);
        // Animates the cancel icon to a 90 degree rotation as the sheet is built.
        iv_cancle.animate().rotation(90);

        ll_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 2 travels through postEnterpriseConfirm and apostMgrEnterpriseGetShopInfo
                // to getF2fShopShopScope, where any type other than 1 opens the release list for a
                // scope 3 shop.
                postEnterpriseConfirm(2);

                // The sheet closes at once while the request keeps running; its callback acts
                // through mContext.
                dismiss();
            }
        });

        ll_floors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.get().goActivityObj(getContext(), PriceManagementActivity.class, "");
                dismiss();
            }
        });

        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ll_deliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 1 ends on the goods-choosing screen for a shop that has a scope 3 entry.
                postEnterpriseConfirm(1);


                dismiss();
            }
        });

        ll_estate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.get().goActivity(getContext(), IndustryChainManageActivity.class);

                dismiss();
            }
        });
        // Requested while the view is built, so the project entry's visibility is settled by the
        // server response and not only by the layout.
        getPermissionData();
        ll_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project path is only started for a user with a token; a missing or empty one
                // leads to the login screen.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(getContext(), LoginOtherActivity.class, 0);
                } else {
                    postEnterpriseConfirm(3);
                }
                dismiss();
            }
        });


    }

    /**
     * Posts a JSON body holding only buyerUserId and forwards type unchanged to
     * getF2fShopShopScope on code 200; unlike postEnterpriseConfirm, data is not checked for null
     * here. Code 40011 opens the open-shop screen, 40017 and 40015 the certification prompt, and
     * any other code a toast of the server message.
     */
    private void apostMgrEnterpriseGetShopInfo(int type) {


        Map<String, Object> map = new HashMap<>();

        map.put("buyerUserId", BaseApp.getInstance().buyerUserId);

        LogUtils.e("TAG", "--------------" + map.toString());

        String json = new Gson().toJson(map);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).apostMgrEnterpriseGetShopInfo(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<ShopInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopInfoEntity> response) {
                if (response.getCode() == 200) {
                    getF2fShopShopScope(type);
                } else if (response.getCode() == 40011) {
                    IntentUtil.get().goActivity(mContext, NewOpenShopActivity.class);
                } else if (response.getCode() == 40017) {
                    alertMShow("您还不是企业用户，请先进行企业认证!");
                } else if (response.getCode() == 40015) {
                    alertMShow("企业认证失败，请先进行企业认证!");
                } else {
                    ToastUtils.showCenterToast(mContext, response.getMessage());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtils.showCenterToast(mContext, errorMsg);
                LogUtils.e("TAG", "=========" + errorMsg.toString());
            }

        });
    }

    /**
     * Success needs code 200 and a non-null data object; a 200 with null data falls through to the
     * message toast. A network failure shows the error message; the sheet is already closed.
     */
    private void postEnterpriseConfirm(int index) {
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(), new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EntterPriseInfoEntity> bean) {
                if (bean.getCode() == 200 && bean.getData() != null) {
                    // Index 3 comes only from the project entry and skips both shop lookups.
                    if (index == 3) {
                        getUserProjMatchUserEntCheck();
                    } else {
                        apostMgrEnterpriseGetShopInfo(index);
                    }
                } else if (bean.getCode() == 40017) {
                    alertMShow("您还不是企业用户，请先进行企业认证!");
                } else if (bean.getCode() == 40015) {
                    alertMShow("企业认证失败，请先进行企业认证!");
                } else {
                    ToastUtils.showCenterToast(mContext, bean.getMessage());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtils.showCenterToast(mContext, errorMsg);
            }
        });
    }

    /**
     * Shows the shared alert with the given message. Only the confirm button has a listener, which
     * opens identity authentication; cancel is passed null.
     */
    public void alertMShow(String content) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(content)
                .setNegativeButton("取消", null)
                .setPositiveButtonBg("确定", 0xFF1449CE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.get().goActivity(mContext, IdentityAuthenticationActivity.class);
                    }
                }).show();
    }


    /**
     * Fetches the shop's business scopes. type is the index from postEnterpriseConfirm, 1 or 2,
     * and only matters once a scope 3 entry is found.
     */
    private void getF2fShopShopScope(int type) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices.class)
                .getF2fShopShopScope(),new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<ShopScopeEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArrayList<ShopScopeEntity>> bean) {
                        // The progress dialog is dismissed on success and on failure alike;
                        // failure only logs, with no toast.
                        ProgressDialogUtil.dismissProgressDialog();
                        if (bean.getCode()==200&&bean.getData()!=null){
                            // An entry with scope 3 opens the goods screen for the type and ends
                            // the method. Without one, the list as a whole decides: a scope 2 entry
                            // opens the success screen, other entries the toast. An empty list does
                            // nothing.
                            boolean b2b = false;
                            for (ShopScopeEntity data : bean.getData()) {
                                if (data.getScopeId()==3){
                                    if (type==1){
                                        IntentUtil.get().goActivity(mContext, ChooseGoodsActivity.class);
                                    }else {
                                        IntentUtil.get().goActivity(mContext, ReleaseGoodsListActivity.class);
                                    }
                                    // With scopes [2, 3], the loop reaches the scope 3 entry and
                                    // returns, so the goods screen opens and the scope 2 flag is
                                    // never used.
                                    return;
                                }else if (data.getScopeId()==2){
                                    b2b = true;
                                }


                            }
                            if (b2b){
                                IntentUtil.get().goActivity(mContext, OpenShopSuccessActivity.class);
                            }else if (!bean.getData().isEmpty()){
                                ToastUtils.showCenterToast(mContext, "您暂未开通店铺！");
                            }

                        }else {
                            ToastUtils.showCenterToast(mContext, bean.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtils.e("TAG", "=========" + errorMsg);
                    }
                });
    }

    /**
     * Posts buyerUserId as an int with type "3", then scans the returned modules; the project
     * entry is made visible only when some entry's id equals the fixed id below. A non-empty list
     * with no match leaves the visibility as it was. A non-200 code, null data or an empty list
     * hides the entry, and a failure changes nothing.
     */
    private void getPermissionData() {
        RequestBody body = RequestBodyBuilder.getBuilder().add("buyerUserId", BaseApp.getInstance().buyerUserId.intValue()).add("type", "3").build();
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).getUserPortalModuleList(body), new RetrofitPresenter.IResponseListener<BaseResponse<List<UserPortalModuleEty>>>() {
            @Override
            public void onSuccess(BaseResponse<List<UserPortalModuleEty>> response) {
                if (response.getCode() == 200 && response.getData() != null && response.getData().size() > 0) {

                    for (UserPortalModuleEty ent : response.getData()){
                        if ("f6c46a8a0def489c836669613a4c1940".equals(ent.getId())){
                            ll_project.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    ll_project.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Runs for a confirmed enterprise on the project path. On code 200, the response data, cast to
     * String, is stored in BaseApp.hairUserId before the web screen opens with argument 6. Other
     * codes toast getMsg(), not getMessage() as the other callbacks do.
     */
    private void getUserProjMatchUserEntCheck() {
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).getUserProjMatchUserEntCheck(), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> bean) {
                if (bean.getCode()==200){
                    BaseApp.getInstance().hairUserId = (String) bean.getData();
                    IntentUtil.get().goActivityObj(mContext, WebloadActivity.class,6);
                }else {
                    ToastUtils.showCenterToast(mContext, bean.getMsg());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtils.showCenterToast(mContext, errorMsg);
            }
        });
    }

    @Override
    protected int layoutResId() {
        return R.layout.dialog_main_fragment_button;
    }
}
