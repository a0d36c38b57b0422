/*
 * Shop home screen. A bottom radio group swaps a home fragment and a category fragment inside one
 * container, and a contact tab opens a phone dialog instead of a page. initData reads the shop id
 * and fetches the shop index; only a successful index fetch chains to the phone lookup, which
 * fills the dialog and sets isShowTelphone. Calls go through checkCallPhonePermission, which dials
 * at once or parks the number in pendingCallMobile until the permission result arrives. The screen
 * stays registered on EventBus from initView to onDestroy and closes on any of three close
 * messages.
 */
package com.brivanex.mall.blocktrade.view.activity.shop;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopIndexEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopTelphoneEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.brivanex.mall.blocktrade.view.activity.shop.fragment.ShopCateorgFragment;
import com.brivanex.mall.blocktrade.view.activity.shop.fragment.ShopHomeFragment;
import com.brivanex.mall.blocktrade.view.mydialog.ShopBottomCallDialog;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;

/**
 * 店铺主页
 */

public class ShopDetailActivity extends BaseActivity {
    @ViewInject(R.id.fl_shop_main)
    private FrameLayout fl_shop_main;
    @ViewInject(R.id.rg_shop_mian)
    private RadioGroup rg_shop_mian;

    private Fragment shopHomeFragment;/*店铺首页*/
    private Fragment cateorgHomeFragment;/*店铺分类*/
    private Fragment contactHomeFragment;/*联系客服*/
    private final ShopBottomCallDialog shopBottomCallDialog = new ShopBottomCallDialog();/*客服弹窗*/
    /**
     * Stays false until the phone lookup yields a number, either from the gateway or from the shop
     * index. The contact tab reads it to choose between opening the dialog and showing a toast.
     */
    private boolean isShowTelphone = false;
    /**
     * Set only while a permission request is pending, and cleared as soon as its result arrives,
     * so a later result cannot dial an old number.
     */
    private String pendingCallMobile;/*等待授权后拨打的号码*/

    /**
     * The contact tab checks this id again afterwards, so the user returns to the home or category
     * tab they came from.
     */
    private int showId;/*记录当前选中的标签，默认是首页*/
    /**
     * Argument key under which both fragments here, and those in ShopDetailOldActivity, receive
     * the shop id.
     */
    public static final String SHOPID = "SHOPID";
    private int shopId;
    private ShopIndexEntity shopIndexEntity;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The launcher must pass the id as an Integer; a missing extra would throw when it is
        // unboxed into the int field.
        shopId = (Integer) IntentUtil.get().getActvityObj(this);
        getIndex();
        LogUtils.e(TAG, "---------------" + shopId);
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration here is paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true, this);
        // The listener is set before the check, so that check fires it and the home fragment is
        // created and added on first display.
        rg_shop_mian.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());/*radioButton选中监听*/
        rg_shop_mian.check(R.id.rb_shop_home);/*默认选中第一个*/
        showId = R.id.rb_shop_home;
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    /**
     * 接口回调事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // All three messages close this screen. ShopDetailOldActivity posts the home and cart
        // messages before leaving its own page.
        if (CommonConstants.REQUEST_CLOSE_ACTIVITY.equals(event.getMessage())) {
            finish();
        } else if (CommonConstants.REQUEST_CODE_HOME_ACTIVITY.equals(event.getMessage())) {
            finish();
        } else if (CommonConstants.REQUEST_CART_ACTIVITY.equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 检查拨打电话权限；
     */
    private void checkCallPhonePermission(String strMobile) {
        // 检查是否有拨打电话权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //处理权限申请的回调
            pendingCallMobile = strMobile;
            // The number waits in pendingCallMobile; onRequestPermissionsResult dials it only if
            // the user grants the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CommonConstants.PEMISSION_REQUEST_CODE_CALL);//201是拨打电话的请求码
        } else {
            callPhone(strMobile);
        }
    }

    /**
     * 拨号页面
     */
    private void callPhone(String strMobile) {
        // The permission is checked again, so the call silently does nothing if it is not granted;
        // ACTION_CALL dials directly, without the dialer confirming.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            //隐式调用
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + strMobile)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending number is taken and cleared before the grant is checked, so denial also
        // discards it.
        if (requestCode == CommonConstants.PEMISSION_REQUEST_CODE_CALL) {
            String mobile = pendingCallMobile;
            pendingCallMobile = null;
            // An empty result array, as when the request is interrupted, counts as not granted and
            // nothing is dialled.
            if (mobile != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(mobile);
            }
        }
    }

    /**
     * 提示对话框;
     */
    public void alertShow(String message, String phone) {
        // Whichever button is pressed, the bottom tabs are reset to home; confirm also starts the
        // permission check and the call.
        myDialog.setGone().setTitle("提示").setMsg(message)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rg_shop_mian.check(R.id.rb_shop_home);
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCallPhonePermission(phone);
                        rg_shop_mian.check(R.id.rb_shop_home);
                    }
                })
                .show();
    }

    private void getIndex() {
        // The index is fetched by the id from the intent. On success, the phone lookup is chained
        // with the id taken from the returned entity, so shopIndexEntity is always set before the
        // phone lookup runs.
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).getIndex(shopId), new RetrofitPresenter.IResponseListener<BaseResponse<ShopIndexEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopIndexEntity> response) {
                // The progress dialog is dismissed on both success and failure, so it cannot stay
                // on screen.
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    shopIndexEntity = response.getData();
                    getShopTelophone(shopIndexEntity.getShopId());
                } else {
                    // Reached on a non-200 code or empty data; the phone lookup is then never made
                    // and the contact tab keeps showing the toast.
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String errorMessage) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private void getShopTelophone(int shopId) {
        // This uses the gateway API, not the one used for the index. A failed request leaves
        // isShowTelphone unchanged.
        RetrofitPresenter.request(RetrofitPresenter.createGetwayDataApi(ShopService.class).getShopTelophone(shopId), new RetrofitPresenter.IResponseListener<BaseResponse<ShopTelphoneEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopTelphoneEntity> response) {
                LogUtils.e(TAG, "----------getShopTelophone--------" + String.valueOf(response.getData()));
                // The gateway answer is used only when the code is 200, success is set and data is
                // present; anything else falls back to the index's own phone.
                if (response.getCode() == 200 && response.getSuccess() && response.getData() != null) {
                    shopBottomCallDialog.setData(response.getData());
                    isShowTelphone = true;
                } else {
                    // Fallback: the shop's phone from the index is wrapped in a ShopTelphoneEntity
                    // whose other fields are empty strings or zeros. With no phone there either,
                    // the contact tab stays disabled.
                    if (StringUtils.isEmptyAndNull(shopIndexEntity.getShopPhone())) {
                        isShowTelphone = false;
                    } else {
                        shopBottomCallDialog.setData(new ShopTelphoneEntity("", "", "", "",
                                "", 0, shopIndexEntity.getShopPhone(), "", 0, 0, "", "", 0));
                        isShowTelphone = true;
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_detail;
    }

    /*点击事件*/
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    //底部标签切换监听
    private final class RadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each tab change first hides both existing content fragments in separate
            // transactions, then shows or creates the target one.
            if (shopHomeFragment != null) {/*首页*/
                getSupportFragmentManager().beginTransaction().hide(shopHomeFragment).commit();
            }
            if (cateorgHomeFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(cateorgHomeFragment).commit();
            }

            switch (checkedId) {
                case R.id.rb_shop_home:
                    // The first visit creates the fragment. The shop id is set as an argument
                    // right after commit, which is asynchronous, so the arguments are already in
                    // place before the fragment is created.
                    if (shopHomeFragment == null) {
                        shopHomeFragment = new ShopHomeFragment();
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_shop_main, shopHomeFragment).commit();
                        Bundle bundle = new Bundle();
                        bundle.putInt(SHOPID, shopId);
                        shopHomeFragment.setArguments(bundle);

                    } else {
                        getSupportFragmentManager().beginTransaction().show(shopHomeFragment).commit();
                    }
                    showId = R.id.rb_shop_home;
                    break;
                case R.id.rb_shopp_category:/*分类*/
                    // Unlike the home branch, the arguments are set before the fragment is added.
                    if (cateorgHomeFragment == null) {
                        cateorgHomeFragment = new ShopCateorgFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt(SHOPID, shopId);
                        cateorgHomeFragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_shop_main, cateorgHomeFragment).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction().show(cateorgHomeFragment).commit();
                    }
                    showId = R.id.rb_shopp_category;
                    break;
                case R.id.rb_shop_contact:/*客服*/
                    // The contact tab never shows content of its own: it opens the call dialog or
                    // a toast, then restores the previous tab.
                    if (isShowTelphone) {
                        shopBottomCallDialog.show(getSupportFragmentManager(), "shopBottomCallDialog");
                    } else {
                        showCenterToast("该店铺没有联系电话!");
                    }
                    // Checking showId fires this listener again, which hides both fragments and
                    // shows the previous tab's fragment. For example, coming from category
                    // re-shows the category fragment and leaves showId as category.
                    rg_shop_mian.check(showId);
                    // After the nested call returns, home is only created here if it never
                    // existed. It is shown again only when home was the previous tab, so a
                    // restored category page stays visible.
                    if (shopHomeFragment == null) {
                        shopHomeFragment = new ShopHomeFragment();
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_shop_main, shopHomeFragment).commit();
                        Bundle bundle = new Bundle();
                        bundle.putInt(SHOPID, shopId);
                        shopHomeFragment.setArguments(bundle);
                    } else if (showId == R.id.rb_shop_home) {
                        getSupportFragmentManager().beginTransaction().show(shopHomeFragment).commit();
                    }
                    break;
            }
        }
    }
}
