/*
 * Shows one shop's page. It reads the shop id from the launching intent and fetches the shop's
 * index data in the background. It hosts two tab fragments, the goods list and the shop info, and
 * switches between them with a TopTabBar. Each fragment is created on its first selection and
 * tagged with its class simple name; after that it is hidden and shown rather than replaced, and
 * activeFragment tracks the one on screen. The goods list reports drag direction through
 * onTopLayoutChangeListener, which slides the header out or back. The right icon opens a popup
 * menu that dims the window; its items go home, open the QR code screen with the fetched shop
 * data, open the cart or login, or open a contact dialog.
 */
package com.brivanex.mall.blocktrade.view.activity.shop;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class ShopDetailOldZZZActivity extends BaseActivity {

        @ViewInject(R.id.iv_shop_back)
        private ImageView iv_shop_back;
        @ViewInject(R.id.iv_shop_right)
        private ImageView iv_shop_right;
        @ViewInject(R.id.shopTopLayout)
        private View topLayout;
        @ViewInject(R.id.fragmentContainer)
        private View fragmentContainer;
        @ViewInject(R.id.topTabBar)
        private TopTabBar topTabBar;
        PopupWindow popupWindow;
        /**
         * Tab positions index straight into this list: position 0 is the goods list and 1 is the
         * info fragment. Its order must match the order of the TopTabBar tabs.
         */
        private final ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
        /**
         * Null until the first tab change, so the first transaction has nothing to hide. After
         * that it always points at the fragment the last committed transaction shows.
         */
        private Fragment activeFragment = null;
        /**
         * Filled from the intent in initData. Every tab fragment receives it in its arguments
         * under ShopDetailActivity.SHOPID.
         */
        private int shopId;
        /**
         * Stays null until getIndex gets code 200 with non-null data. The QR menu item passes
         * whatever this holds when it is tapped, which can still be null.
         */
        private ShopIndexEntity shopIndexEntity;

        @Override
        protected void initData(Bundle savedInstanceState) {
                super.initData(savedInstanceState);
                // Precondition: the launching intent must carry an Integer through IntentUtil. A
                // missing value fails the unboxing and any other type fails the cast, both at
                // startup.
                shopId = (Integer) IntentUtil.get().getActvityObj(this);
                LogUtils.e(TAG,"---------------"+shopId);
                // Starts the asynchronous fetch. Its only effect is to fill shopIndexEntity later;
                // the tabs do not wait for it.
                getIndex();
        }

        /** The shop that the share menu hands on to QrcodeDialogActivity. */
        private void getIndex() {
                RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).getIndex(shopId), new RetrofitPresenter.IResponseListener<BaseResponse<ShopIndexEntity>>() {
                        @Override
                        public void onSuccess(BaseResponse<ShopIndexEntity> response) {
                                // Any other code, null data, or a call to onFail below leaves
                                // shopIndexEntity unchanged, with no message to the user.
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
                fragmentClasses.add(ShopGoodsListFragment.class);
                fragmentClasses.add(ShopInfoFragment.class);
                FragmentManager fragmentManager = getSupportFragmentManager();
                // For each tab change, one transaction hides the current fragment and then adds or
                // shows the selected one. Reselecting a tab reuses its existing instance, so its
                // state and scroll position are kept.
                topTabBar.setOnTabChangeListener(position -> {
                        try {
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                // The lookup tag is the class simple name, the same tag used in
                                // add below. This means an instance the FragmentManager already
                                // holds, including one restored after recreation, is found again
                                // and not added twice.
                                Fragment fragment = fragmentManager.findFragmentByTag(fragmentClasses.get(position).getSimpleName());
                                if (fragment == null) {
                                        // newInstance needs a public no-argument constructor. If
                                        // it fails, the catch below only prints the exception,
                                        // nothing is committed, and activeFragment stays as it
                                        // was.
                                        fragment = fragmentClasses.get(position).newInstance();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(ShopDetailActivity.SHOPID, shopId);
                                        fragment.setArguments(bundle);
                                        // Only the goods list drives the header animation, so only
                                        // it receives the listener.
                                        if (fragmentClasses.get(position) == ShopGoodsListFragment.class) {
                                                ((ShopGoodsListFragment) fragment).setOnTopLayoutChangeListener(onTopLayoutChangeListener);
                                        }
                                        if (activeFragment != null) {
                                                transaction.hide(activeFragment);
                                        }
                                        transaction.add(R.id.fragmentContainer, fragment, fragmentClasses.get(position).getSimpleName());
                                } else {
                                        // The listener is a plain field of the fragment and is not
                                        // kept in its arguments. An instance found by tag, such as
                                        // one restored by the system, may therefore lack it, so it
                                        // is set again on every reuse.
                                        if (fragment instanceof ShopGoodsListFragment) {
                                                ((ShopGoodsListFragment) fragment).setOnTopLayoutChangeListener(onTopLayoutChangeListener);
                                        }
                                        if (activeFragment != null) transaction.hide(activeFragment);
                                        transaction.show(fragment);
                                }
                                // Updated before commit so the next tab change hides this
                                // fragment. commit runs asynchronously on the main thread.
                                activeFragment = fragment;
                                transaction.commit();
                        } catch (IllegalAccessException | InstantiationException e) {
                                e.printStackTrace();
                        }
                });
                // Selects position 0, the goods list, as the tab shown at startup.
                topTabBar.active(0);
        }

        @Override
        protected void initListener() {
                super.initListener();
                // Both icons are handled by this activity's onClick override.
                iv_shop_right.setOnClickListener(this);
                iv_shop_back.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                super.onClick(v);
                switch (v.getId()){
                        case R.id.iv_shop_back:
                                this.finish();
                                break;
                        case R.id.iv_shop_right:
                                popupOverflowMenu(iv_shop_right);
                                break;
                }
        }

        public void popupOverflowMenu(View view) {
                Rect frame = new Rect();
                // The top of the visible display frame is where content starts below the status
                // bar; that distance is used as the status bar height.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;

                // The y offset of showAtLocation. For example, 72 px status bar + 120 px icon + 2 dp
                // (6 px at 3x density) = 198 px down from the top.
                int yOffset = statusBarHeight + iv_shop_right.getHeight() + UiUtils.dip2px(this, 2f);
                // dip2px of 0 is 0, so the popup sits flush against the right edge.
                int xOffset = UiUtils.dip2px(this, 0.0f);

                // Inflated with no parent, so any layout params on the menu root are dropped and
                // the popup's WRAP_CONTENT size applies.
                View popupView = getLayoutInflater().inflate(R.layout.menu_popup, null);
                // Each tap builds a new PopupWindow and overwrites the field. Later dismiss calls
                // only reach the most recent popup.
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // A non-null background lets outside touches and Back dismiss the popup on older
                // platform versions; the transparent color keeps it invisible.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                // With RIGHT|TOP gravity, xOffset counts in from the right edge and yOffset down
                // from the top of the screen.
                popupWindow.showAtLocation(view, Gravity.RIGHT|Gravity.TOP, xOffset, yOffset);

                TextView tv_chat = popupView.findViewById(R.id.tv_menu_shop_right_chat);
                TextView tv_home = popupView.findViewById(R.id.tv_menu_shop_right_home);
                TextView tv_send = popupView.findViewById(R.id.tv_menu_shop_right_send);
                TextView tv_paper = popupView.findViewById(R.id.tv_menu_shop_right_paper);
                TextView tv_call = popupView.findViewById(R.id.tv_menu_shop_right_call);

                // One listener class serves all five items and dispatches on the clicked view id.
                tv_chat.setOnClickListener(new PopupWindowClickListener());
                tv_home.setOnClickListener(new PopupWindowClickListener());
                tv_send.setOnClickListener(new PopupWindowClickListener());
                tv_paper.setOnClickListener(new PopupWindowClickListener());
                tv_call.setOnClickListener(new PopupWindowClickListener());
                // Must run after popupWindow is assigned, because it attaches the dismiss listener
                // that clears the dimming.
                addBackground();
        }

        /**
         * Every branch ends with the popup dismissed, either by the shared call at the end or, in
         * the not-logged-in cart branch, before its early return.
         */
        class PopupWindowClickListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                        switch (v.getId()) {
                                case R.id.tv_menu_shop_right_chat: {
                                        //TODO: 进入聊天
                                        alertShow("信息,开发中。。。");
                                        break;
                                }
                                case R.id.tv_menu_shop_right_home: {
                                        // 首页
                                        EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CODE_HOME_ACTIVITY));
                                        finish();
                                        break;
                                }
                                case R.id.tv_menu_shop_right_send: {
                                        // 生成二维码
                                        IntentUtil.get().goActivity(ShopDetailOldZZZActivity.this, QrcodeDialogActivity.class, shopIndexEntity);
                                        break;
                                }
                                case R.id.tv_menu_shop_right_paper: {
                                        // 进入购物车
                                        if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                                                IntentUtil.get().goActivityObj(ShopDetailOldZZZActivity.this, LoginOtherActivity.class, 1);
                                                if (popupWindow != null){
                                                        popupWindow.dismiss();
                                                }
                                                finish();
                                                // Returns early because the popup was already
                                                // dismissed just above.
                                                return;
                                        } else {
                                                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CART_ACTIVITY));
                                                finish();
                                        }
                                        break;
                                }
                                case R.id.tv_menu_shop_right_call: {
                                        // 联系店家
                                        new ContactCustomerDialog().showDialog(getSupportFragmentManager(), "ContactCustomerDialog");
                                        break;
                                }
                        }
                        // Dismissing fires the onDismiss set in addBackground, which restores the
                        // window.
                        if (popupWindow != null){
                                popupWindow.dismiss();
                        }
                }
        }

        private void addBackground(){

                final WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Halves the whole activity window's alpha while the popup is open, so the menu
                // stands out.
                lp.alpha = 0.5f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
                // The onDismiss callback is the only place the dim is undone. It changes the same
                // lp object back to alpha 1, clears the flag, and applies it again, so every
                // dismiss path restores the window.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                                lp.alpha = 1.0f;
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                getWindow().setAttributes(lp);
                        }});
        }

        /**
         * visibility is the value the goods list sends, View.VISIBLE or View.INVISIBLE. On VISIBLE the
         * header returns to its place and the container is pushed down 110 dp. Otherwise the
         * header moves up 110 dp and the container rises to 0. Both animations take 200 ms.
         */
        private final OnTopLayoutChangeListener onTopLayoutChangeListener = (visibility) -> {
                if (visibility == View.VISIBLE) {
                        topLayout.animate().setDuration(200).translationY(0);
                        // dpToPx converts 110 dp to pixels for the screen density. For example, at
                        // density 3.0 the container ends 330 px lower.
                        fragmentContainer.animate().setDuration(200).translationY(DensityUtils.dpToPx(110));
                } else {
                        topLayout.animate().setDuration(200).translationY(-DensityUtils.dpToPx(110));
                        fragmentContainer.animate().setDuration(200).translationY(0);
                }
        };

        @Override
        protected int getLayoutResId() {
                return R.layout.fragment_shop_home;
        }

}
