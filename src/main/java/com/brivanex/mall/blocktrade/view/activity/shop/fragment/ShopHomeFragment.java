/*
 * Shows one shop's home page. A header holds the logo, name, badges and a favourite toggle, and
 * below it a container switches between a goods-list tab and an info tab. initView starts
 * getIndex, which caches its result in shopIndexEntity and binds it through setData, and child
 * fragments are created lazily as TopTabBar reports tab changes. The favourite toggle flips
 * isSelect locally, posts to the collect service, then reloads through getIndex so the server's
 * ifCollect value wins. Closing, going home and opening the cart are done by posting EventBus
 * messages, and the fragment also listens for the collect message so it can reload.
 */
package com.brivanex.mall.blocktrade.view.activity.shop.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopIndexEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CollectService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.brivanex.mall.blocktrade.mvp.request.SearchShopRequest;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.search.SearchResultActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.OnTopLayoutChangeListener;
import com.brivanex.mall.blocktrade.view.activity.shop.QrcodeDialogActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopGoodsListFragment;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopInfoFragment;
import com.brivanex.mall.blocktrade.view.activity.shop.widget.TopTabBar;
import com.brivanex.mall.blocktrade.view.mydialog.ContactCustomerDialog;
import com.smarteist.autoimageslider.IndicatorView.utils.DensityUtils;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * Hosts the header and tabs for one shop whose id arrives in the arguments Bundle built by
 * newInstance. The fields below are bound from fragment_shop_home through the xUtils ViewInject
 * annotations.
 */
public class ShopHomeFragment extends BaseFragment {

    @ViewInject(R.id.fragmentContainer)
    private View fragmentContainer;
    @ViewInject(R.id.tv_shop_collect)
    private TextView tv_shop_collect;
    @ViewInject(R.id.iv_shop_logo)
    private ImageView iv_shop_logo;
    @ViewInject(R.id.tv_shop_name)
    private TextView tv_shop_name;
    @ViewInject(R.id.tv_shop_type)
    private TextView tv_shop_type;//入驻商户
    @ViewInject(R.id.iv_shop_authen)
    private ImageView iv_shop_authen;
    @ViewInject(R.id.iv_shop_authentication_state)
    private ImageView iv_shop_authentication_state;
    @ViewInject(R.id.iv_shop_contract_state)
    private ImageView iv_shop_contract_state;
    @ViewInject(R.id.ll_good_detail_collect)
    private LinearLayout ll_good_detail_collect;
    @ViewInject(R.id.iv_good_detai_collect_select)
    private ImageView iv_good_detai_collect_select;
    @ViewInject(R.id.topTabBar)
    private TopTabBar topTabBar;
    @ViewInject(R.id.iv_shop_back)
    private ImageView iv_shop_back;
    @ViewInject(R.id.iv_shop_right)
    private ImageView iv_shop_right;
    @ViewInject(R.id.searchLayout)
    private LinearLayout searchLayout;
    @ViewInject(R.id.lil_shop_top)
    private LinearLayout lil_shop_top;
    @ViewInject(R.id.lil_shop_top_sticky)
    private LinearLayout lil_shop_top_sticky;

    /**
     * Holds the most recently opened overflow menu so PopupWindowClickListener can dismiss it;
     * each opening replaces it.
     */
    PopupWindow popupWindow;

    /**
     * Maps tab index to fragment class: index 0 is the goods list and index 1 the info page. It is
     * filled in initView before the first tab is activated.
     */
    private final ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    /**
     * The child fragment now on screen, hidden by the next tab switch.
     */
    private Fragment activeFragment = null;
    /**
     * Stays 0 until initData reads the argument. It is used by every request and passed on to
     * child fragments and the search screen.
     */
    private int shopId;
    private ShopIndexEntity shopIndexEntity;
    /**
     * Local favourite flag. A tap flips it before the server answers, and setData later overwrites
     * it from ifCollect.
     */
    private boolean isSelect;
    /**
     * Stores the id under ShopDetailActivity.SHOPID, the same key initData reads back.
     */
    public static ShopHomeFragment newInstance(int shopId){
        ShopHomeFragment fragment = new ShopHomeFragment();
        Bundle args = new Bundle();
        args.putInt(ShopDetailActivity.SHOPID, shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered first so the collect-refresh message is received for the fragment's whole
        // life; onDestroy undoes this.
        EventBus.getDefault().register(this);
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopId = bundle.getInt(ShopDetailActivity.SHOPID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        // postCollectCollect posts this same message, so a favourite change made here or by any
        // other poster reloads the header.
        if (CommonConstants.REQUEST_SHOP_COLLECT_ACTIVITY.equals(event.getMessage())) {//收藏
            getIndex();
        }
    }

    @Override
    public void onDestroy() {
        // The isRegistered check keeps unregister from running on an instance that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_shop_home;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, getActivity());
        // Starts loading before the tab list below is filled. The request is asynchronous, so
        // setData runs later when the response arrives.
        getIndex();
        fragmentClasses.add(ShopGoodsListFragment.class);
        fragmentClasses.add(ShopInfoFragment.class);
        final FragmentManager fragmentManager = getChildFragmentManager();
        // Creates each tab's fragment on first use and tags it with its simple class name. A later
        // visit finds and reuses that instance instead of adding another.
        topTabBar.setOnTabChangeListener(position -> {
            try {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Fragment fragment = fragmentManager.findFragmentByTag(fragmentClasses.get(position).getSimpleName());

                if (fragment == null) {
                    // Class.newInstance needs a public no-argument constructor. Its exceptions
                    // land in the catch below, and then no tab is shown.
                    fragment = fragmentClasses.get(position).newInstance();
                    // Only the goods list gets the listener, so only that tab can slide the shop
                    // header.
                    if(fragmentClasses.get(position)==ShopGoodsListFragment.class){
                        ((ShopGoodsListFragment)fragment).setOnTopLayoutChangeListener(onTopLayoutChangeListener);
                    }

                    if (activeFragment != null) {
                        fragmentTransaction.hide(activeFragment);
                    }

                    fragmentTransaction.add(R.id.fragmentContainer, fragment, fragmentClasses.get(position).getSimpleName());
                } else {
                    // If nothing is active yet, a fragment found by tag is used as it is, without
                    // a show call.
                    if (activeFragment != null) {
                        fragmentTransaction.hide(activeFragment).show(fragment);
                    }
                }
                activeFragment = fragment;
                // Each switch gives the active tab a fresh Bundle carrying the shop id.
                Bundle bundle = new Bundle();
                bundle.putInt(ShopDetailActivity.SHOPID, shopId);
                activeFragment.setArguments(bundle);
                // Each switch goes on the back stack, so back presses undo tab switches one at a
                // time.
                fragmentTransaction.addToBackStack(null).commit();

            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        });
        // Selects index 0, which maps to ShopGoodsListFragment in fragmentClasses.
        topTabBar.active(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_shop_right.setOnClickListener(this);
        iv_shop_back.setOnClickListener(this);
        tv_shop_collect.setOnClickListener(this);
        ll_good_detail_collect.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_shop_back:
                // Closing goes through EventBus to whichever subscriber handles
                // REQUEST_CLOSE_ACTIVITY.
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CLOSE_ACTIVITY));
                break;
            case R.id.iv_shop_right:
                popupOverflowMenu(iv_shop_right);
                break;
            case R.id.ll_good_detail_collect: //收藏
                // Without a token the user is sent to login with argument 0, and neither the flag
                // nor the icon changes.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);
                } else {
                    // The icon flips at once. postCollectCollect then reloads the shop, so the
                    // icon ends up matching the server's ifCollect value.
                    isSelect = !isSelect;
                    if (isSelect) {
                        iv_good_detai_collect_select.setImageResource(R.mipmap.ic_shop_heat_sel);
                        LogUtils.e(TAG,"=isSelec= 同意="+isSelect);
                    } else {
                        iv_good_detai_collect_select.setImageResource(R.mipmap.ic_shop_heart);
                        LogUtils.e(TAG,"=!isSelec=  不同意="+isSelect);
                    }
                    postCollectCollect(shopId);
                }
                break;
            case R.id.searchLayout://搜索
                // Opens search with an empty keyword, limited to this shop.
                IntentUtil.get().goActivity(mContext, SearchResultActivity.class,new SearchShopRequest("",shopId));
                break;
            case R.id.tv_shop_collect:
                alertShow("开发中。。");
                break;
            default:
                break;
        }
    }

    public void popupOverflowMenu(View view) {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int menuIconHeight = iv_shop_right.getHeight();
        // Places the menu just under the icon: the top of the visible frame, plus the icon height,
        // plus 2dp. Example at density 3: 72 + 120 + 6 = 198px.
        int posY = frame.top + menuIconHeight + UiUtils.dip2px(mContext, 2);
        // 0dp from the right edge, because the gravity below is TOP | RIGHT.
        int posX = UiUtils.dip2px(mContext, 0);
        // 加载弹出菜单布局文件
        View menuView = getLayoutInflater().inflate(R.layout.menu_popup, null);
        // 构造PopupWindow
        popupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even a transparent one, lets the outside-touch setting dismiss
        // the menu when the user taps elsewhere.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, posX, posY);

        // 设置popupWindow里的按钮的事件
        TextView chat_menu = menuView.findViewById(R.id.tv_menu_shop_right_chat);
        TextView home_menu = menuView.findViewById(R.id.tv_menu_shop_right_home);
        TextView send_menu = menuView.findViewById(R.id.tv_menu_shop_right_send);
        TextView paper_menu = menuView.findViewById(R.id.tv_menu_shop_right_paper);
        TextView call_menu = menuView.findViewById(R.id.tv_menu_shop_right_call);
        // Each item gets its own listener instance, and all of them share one switch on the view
        // id.
        chat_menu.setOnClickListener(new PopupWindowClickListener());
        home_menu.setOnClickListener(new PopupWindowClickListener());
        send_menu.setOnClickListener(new PopupWindowClickListener());
        paper_menu.setOnClickListener(new PopupWindowClickListener());
        call_menu.setOnClickListener(new PopupWindowClickListener());

        // 设置背景颜色变暗
        addBackground();
    }

    //窗口半透明，菜单关闭后恢复
    private void addBackground() {
        // Dims the screen by setting the window alpha to 0.5 and adding FLAG_DIM_BEHIND. The
        // dismiss listener sets alpha back to 1 on the same attributes object and clears the flag.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        // Replaces any earlier dismiss listener. It needs popupWindow assigned first, which
        // popupOverflowMenu does before calling this method.
        popupWindow.setOnDismissListener(() -> {
            lp.alpha = 1f;
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
        });
    }

    /**
     * PopupWindow点击事件
     */
    class PopupWindowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_menu_shop_right_chat:
                    alertShow("信息,开发中。。。");
                    break;
                case R.id.tv_menu_shop_right_home:
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CODE_HOME_ACTIVITY));
                    break;
                case R.id.tv_menu_shop_right_send:
                    // shopIndexEntity stays null until getIndex succeeds, so before then the QR
                    // item only closes the menu.
                    if (shopIndexEntity == null) {
                        break;
                    }
                    LogUtils.e(TAG,"-------------"+shopIndexEntity.toString());
                    IntentUtil.get().goActivity(mContext, QrcodeDialogActivity.class,shopIndexEntity);
                    break;
                case R.id.tv_menu_shop_right_paper:
                    // Without a token this returns before the dismiss at the end, so the menu
                    // stays open while login opens with argument 1.
                    if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                        IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 1);
                        return;
                    } else {
                        EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CART_ACTIVITY));
                    }
                    break;
                case R.id.tv_menu_shop_right_call:
                    new ContactCustomerDialog().showDialog(getChildFragmentManager(), "ContactCustomerDialog");
                    break;
            }
            // All other branches reach this line and close the menu.
            if(popupWindow!=null){ popupWindow.dismiss();}
        }
    }

    /**
     * The header block that onTopLayoutChangeListener slides.
     */
    @ViewInject(R.id.shopTopLayout)
    private View topLayout;

    /**
     * View.VISIBLE shows the header and pushes the list down 110dp. Any other value slides the
     * header up by 110dp and the list to 0. Both run for 200ms, so the list follows the header. At
     * density 3, 110dp is 330px.
     */
    private final OnTopLayoutChangeListener onTopLayoutChangeListener = visibility -> {
        if(visibility==View.VISIBLE){
            topLayout.animate().setDuration(200).translationY(0);
            fragmentContainer.animate().setDuration(200).translationY(DensityUtils.dpToPx(110));
        }else{
            topLayout.animate().setDuration(200).translationY(-DensityUtils.dpToPx(110));
            fragmentContainer.animate().setDuration(200).translationY(0);
        }
    };

    /** 店铺首页 */
    private void getIndex() {
        // Success needs code 200 and non-null data; the entity is then cached for the QR menu item
        // and bound to the header. Any other response shows the server's message, and a network
        // failure only dismisses the progress dialog.
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).getIndex(shopId), new RetrofitPresenter.IResponseListener<BaseResponse<ShopIndexEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopIndexEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200 && response.getData() != null) {
                    shopIndexEntity = response.getData();
                    setData(response.getData());
                } else {
                    alertShow(response.getMessage());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /** 显示店铺信息 */
    private void setData(ShopIndexEntity shopIndexEntity) {
        ImgUtils.setImageGildeNoCrop(mContext, iv_shop_logo, shopIndexEntity.getShopLogo(), R.mipmap.ic_shop_logo); //店铺logo
        tv_shop_name.setText(shopIndexEntity.getShopName() != null ? shopIndexEntity.getShopName() : ""); //店铺名称

        // shopType 1 shows the merchant label and hides lil_shop_top; any other value does the
        // reverse.
        if (shopIndexEntity.getShopType()==1) {//入驻商户1
            tv_shop_type.setVisibility(View.VISIBLE);
            lil_shop_top.setVisibility(View.GONE);
        } else {
            tv_shop_type.setVisibility(View.GONE);
            lil_shop_top.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmptyAndNull(shopIndexEntity.getAuthenType())) {//认证类型
            // Types "1" and "2" share one icon. A value outside "1" to "4" keeps whatever image
            // the view already had.
            switch (shopIndexEntity.getAuthenType()) {
                case "1":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                    break;
                case "2":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_gr);
                    break;
                case "3":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qy);
                    break;
                case "4":
                    iv_shop_authen.setImageResource(R.mipmap.ic_search_shop_qt);
                    break;
            }
            iv_shop_authen.setVisibility(View.GONE);
        } else {
            iv_shop_authen.setVisibility(View.GONE);
        }
        //店铺认证状态 1:已认证
        if (!StringUtils.isEmptyAndNull(shopIndexEntity.getAuthenticationState()) && shopIndexEntity.getAuthenticationState().equals("1")) {//认证状态
            // The badge appears only when authenticationState is exactly "1"; null or empty hides
            // it.
            iv_shop_authentication_state.setVisibility(View.VISIBLE);
        } else {
            iv_shop_authentication_state.setVisibility(View.GONE);
        }
        //是否签订电子合同
        if (!StringUtils.isEmptyAndNull(shopIndexEntity.commitmentProtocol) && shopIndexEntity.commitmentProtocol
                .equals(CommonConstants.TYPE_VOLUME[1])) {
            // Shown only when commitmentProtocol equals the second entry of
            // CommonConstants.TYPE_VOLUME.
            iv_shop_contract_state.setVisibility(View.VISIBLE);
        } else {
            iv_shop_contract_state.setVisibility(View.GONE);
        }
        // Syncs isSelect with the server: 1 means favourited and any other value clears it,
        // undoing a local toggle the server did not keep.
        if (shopIndexEntity.getIfCollect() == 1) {//1已收藏
            isSelect = true;
            iv_good_detai_collect_select.setImageResource(R.mipmap.ic_shop_heat_sel);
        } else {
            iv_good_detai_collect_select.setImageResource(R.mipmap.ic_shop_heart);
            isSelect = false;
        }
    }

    /** 店铺收藏 */
    private void postCollectCollect(int shopId) {
        // The body is JSON such as {"shopId":42}. The same call serves both adding and removing
        // the favourite, and the request carries nothing else.
        Map<String,Object> map = new HashMap<>();
        map.put("shopId", shopId);
        LogUtils.e(TAG,"--------------"+map.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));

        RetrofitPresenter.request(RetrofitPresenter.createApi(CollectService.class).postCollectCollect(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // The toast text comes from the local isSelect, not from the response.
                if (response.getCode() == 200 && response.getData() != null) {
                    if(isSelect){
                        showCenterToast("已加入收藏");
                    }else{
                        showCenterToast("已取消收藏");
                    }
                    getIndex(); //收藏状态有接口返回
                    // This fragment subscribes to this message too, so the event runs getIndex
                    // once more here after the direct call above, and it also notifies any other
                    // subscribers.
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_SHOP_COLLECT_ACTIVITY));
                } else {
                    showCenterToast(response.getMessage());
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errorMsg.toString());
            }
        });
    }
}
