/*
 * Older shop page. A top tab bar switches between a goods list fragment and a shop info fragment;
 * each is created on first use and then found again by its simple class name. The goods list
 * reports through OnTopLayoutChangeListener, which slides the shop header and the content
 * together. The shop index is fetched in the background only so the share item can pass it on. A
 * right-hand overflow popup dims the window and offers chat, home, share, cart and contact
 * actions.
 */
package com.brivanex.mall.blocktrade.view.activity.shop;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopIndexEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.widget.TopTabBar;
import com.brivanex.mall.blocktrade.view.mydialog.ContactCustomerDialog;
import com.smarteist.autoimageslider.IndicatorView.utils.DensityUtils;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 店铺主页
 */

public class ShopDetailOldActivity extends BaseActivity {
    @ViewInject(R.id.topTabBar)
    private TopTabBar topTabBar;
    @ViewInject(R.id.iv_shop_back)
    private ImageView iv_shop_back;
    @ViewInject(R.id.iv_shop_right)
    private ImageView iv_shop_right;
    @ViewInject(R.id.shopTopLayout)
    private View topLayout;
    @ViewInject(R.id.fragmentContainer)
    private View fragmentContainer;

    /**
     * The order of this list defines the tab index: 0 is the goods list and 1 is the shop info.
     */
    private final ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    /**
     * The fragment currently shown; the next tab change hides it before showing or adding another.
     */
    private Fragment activeFragment = null;
    private int shopId;
    private ShopIndexEntity shopIndexEntity;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Requires an Integer extra, as in ShopDetailActivity; a missing one throws when it is
        // unboxed.
        shopId = (Integer) IntentUtil.get().getActvityObj(this);
        LogUtils.e(TAG, "---------------" + shopId);
        getIndex();
    }

    /** The shop that the share menu hands on to QrcodeDialogActivity. */
    private void getIndex() {
        // The entity is stored only on code 200 with data. Otherwise the field keeps its earlier
        // value, null at first, and the share item passes that on.
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).getIndex(shopId), new RetrofitPresenter.IResponseListener<BaseResponse<ShopIndexEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopIndexEntity> response) {
                if (response.getCode() == 200 && response.getData() != null) {
                    shopIndexEntity = response.getData();
                }
            }

            @Override
            public void onFail(String errorMessage) {
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        // Registered before the tab bar fires, because the listener indexes this list by tab
        // position.
        fragmentClasses.add(ShopGoodsListFragment.class);
        fragmentClasses.add(ShopInfoFragment.class);
        FragmentManager fm = getSupportFragmentManager();
        // Handles every tab selection: it looks the fragment up by tag, creates it if absent, then
        // hides the old one and adds or shows the new one in a single transaction.
        topTabBar.setOnTabChangeListener((index) -> {
            try {
                FragmentTransaction transaction = fm.beginTransaction();
                // Tags use the class's simple name, so selecting a tab a second time finds the
                // instance added earlier instead of creating a duplicate.
                Fragment fragment = fm.findFragmentByTag(fragmentClasses.get(index).getSimpleName());
                if (fragment == null) {
                    // Created by reflection, so each listed fragment class needs an accessible
                    // no-argument constructor, or the exceptions caught below are thrown.
                    fragment = fragmentClasses.get(index).newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt(ShopDetailActivity.SHOPID, shopId);
                    fragment.setArguments(bundle);
                    // Only the goods list drives the header. The listener field below is
                    // initialised when the activity is constructed, so it already exists when
                    // initView wires it here.
                    if (fragmentClasses.get(index) == ShopGoodsListFragment.class) {
                        ((ShopGoodsListFragment) fragment).setOnTopLayoutChangeListener(onTopLayoutChangeListener);
                    }
                    //隐藏之前显示的fragment
                    if (activeFragment != null)
                        transaction.hide(activeFragment);
                    transaction.add(R.id.fragmentContainer, fragment, fragmentClasses.get(index).getSimpleName());
                } else if (activeFragment != null) {
                    //隐藏之前显示的fragment, 显示当前的fragment
                    transaction.hide(activeFragment).show(fragment);
                }

                // Updated even when an existing fragment was found with no active one, so the next
                // change hides the right fragment.
                activeFragment = fragment;
                transaction.commit();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        });
        //选中第一个菜单
        topTabBar.active(0);
    }

    /**
     * Header and content move together by 110 dp over 200 ms. At View.VISIBLE the header shows and the
     * content sits 110 dp down; otherwise the header slides up 110 dp and the content moves to the
     * top.
     */
    private final OnTopLayoutChangeListener onTopLayoutChangeListener = visibility -> {
        if (visibility == View.VISIBLE) {
            topLayout.animate().setDuration(200).translationY(0);
            // dpToPx turns the 110 dp into pixels for the screen density; for example at density
            // 3.0 both views move by 330 px.
            fragmentContainer.animate().setDuration(200).translationY(DensityUtils.dpToPx(110));
        } else {
            topLayout.animate().setDuration(200).translationY(-DensityUtils.dpToPx(110));
            fragmentContainer.animate().setDuration(200).translationY(0);
        }
    };

    @Override
    protected void initListener() {
        super.initListener();
        // Both header icons route to this activity's onClick, which tells them apart by view id.
        iv_shop_right.setOnClickListener(this);
        iv_shop_back.setOnClickListener(this);
    }

    /*点击事件*/
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_shop_back:/*左边点击事件*/
                finish();
                break;
            case R.id.iv_shop_right:/*右边菜单*/
                popupOverflowMenu(iv_shop_right);
                break;
            default:
                break;
        }
    }

    /*右侧弹框*/
    PopupWindow popupWindow;

    /**
     * A new popup is built and shown each time, replacing the one held in popupWindow.
     */
    public void popupOverflowMenu(View view) {
        // The visible frame's top is the height taken by the status bar. Adding the icon height
        // and 2 dp puts the popup just below the right icon; for example, a top of 72 px and an
        // icon of 48 px give 120 px plus the 2 dp.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        //Y轴偏移
        int yOffset = frame.top + iv_shop_right.getHeight() + UiUtils.dip2px(this, 2);
        //X轴偏移
        int xOffset = UiUtils.dip2px(this, 0);
        //加载弹窗布局
        View popupView = getLayoutInflater().inflate(R.layout.menu_popup, null);
        //加载布局
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // With a background set and outside touches enabled, a tap outside the popup dismisses it,
        // which runs the restore listener set in addBackground.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);

        TextView tv_right_chat = popupView.findViewById(R.id.tv_menu_shop_right_chat);
        TextView tv_right_home = popupView.findViewById(R.id.tv_menu_shop_right_home);
        TextView tv_right_send = popupView.findViewById(R.id.tv_menu_shop_right_send);
        TextView tv_right_paper = popupView.findViewById(R.id.tv_menu_shop_right_paper);
        TextView tv_right_call = popupView.findViewById(R.id.tv_menu_shop_right_call);
        tv_right_chat.setOnClickListener(new PopupWindowClickListener());
        tv_right_home.setOnClickListener(new PopupWindowClickListener());
        tv_right_send.setOnClickListener(new PopupWindowClickListener());
        tv_right_paper.setOnClickListener(new PopupWindowClickListener());
        tv_right_call.setOnClickListener(new PopupWindowClickListener());
        // This must run after popupWindow is assigned, because it installs the dismiss listener on
        // that field.
        addBackground();
    }

    /**
     * 给布局添加背景，PopWindow消失后，让背景恢复正常
     */
    private void addBackground() {
        // The same params object is changed to alpha 0.5 here and back to 1 in onDismiss, so every
        // way of closing the popup undims the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /*弹框点击事件*/
    class PopupWindowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every item ends with the dismiss after the switch, except the cart path without a
            // token, which dismisses and returns early.
            switch (v.getId()) {
                case R.id.tv_menu_shop_right_chat:/*信息*/
                    alertShow("信息,开发中。。。");
                    break;
                case R.id.tv_menu_shop_right_home:/*首页*/
                    //发布通知关闭当前activity
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CODE_HOME_ACTIVITY));
                    finish();
                    break;
                case R.id.tv_menu_shop_right_send:/*分享*/
                    // Passes shopIndexEntity as it stands; it stays null until the index request
                    // has succeeded.
                    IntentUtil.get().goActivity(ShopDetailOldActivity.this, QrcodeDialogActivity.class, shopIndexEntity);
                    break;
                case R.id.tv_menu_shop_right_paper:/*购物车*/
                    // The cart needs a token. Without one the user is sent to login with 1 as the
                    // extra, and the popup is dismissed before the screen finishes.
                    if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                        IntentUtil.get().goActivityObj(ShopDetailOldActivity.this, LoginOtherActivity.class, 1);
                        popupWindow.dismiss();
                        finish();
                        return;
                    } else {
                        //发布通知关闭当前activity
                        EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CART_ACTIVITY));
                        finish();
                    }
                    break;
                case R.id.tv_menu_shop_right_call:/*联系客服*/
                    // The contact dialog is shown without finishing this page; the popup is then
                    // dismissed below.
                    new ContactCustomerDialog().showDialog(getSupportFragmentManager(), "ContactCustomerDialog");
                    break;
            }
            //隐藏弹窗
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        // This activity reuses the fragment_shop_home layout, which holds the tab bar, the header
        // and the fragment container injected above.
        return R.layout.fragment_shop_home;
    }
}
