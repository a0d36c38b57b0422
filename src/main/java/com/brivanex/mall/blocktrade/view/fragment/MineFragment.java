/*
 * Shows the account page. It fills the profile header, the order and receipt badges, the credit
 * amounts and the receipt entry from several server requests, and routes taps on its entries to
 * other screens. Login state is read from BaseApp's Token, userName and userPhone fields, and most
 * taps send a user with an empty Token to the login screen instead of the target. Loading starts
 * in getUser: on success it stores the user in BaseApp, redraws the header through setData, then
 * issues getCreditData, getSelfCount and getEntTypeAppOnly. Pull-to-refresh and several EventBus
 * messages re-run that chain after an 800 ms delay or reset the header, and onDestroy unregisters
 * from EventBus and drops any pending delayed call.
 */
package com.brivanex.mall.blocktrade.view.fragment;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.credit.ListWrapper;
import com.brivanex.mall.blocktrade.mvp.model.credit.ShopEty;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntTypeAppOnlyEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.SelfCountEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.UserInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CreditPayService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.address.AddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.NewOpenShopActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopSuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.AfterSaleActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.MessageListActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.SettingActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.collect.CollectionActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.receipt.ReceiptActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.CreditPayActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.servorder.ServOrderActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.setting.UserInfoActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.business.FaceBusinessManagementActivity;
import com.brivanex.mall.blocktrade.view.mydialog.ContactCustomerDialog;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.AssistUtil;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.SPUtils;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.widgets.SwipeRefreshLoadMoreView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.iv_me_setting)
    private ImageView iv_me_setting;//设置
    @ViewInject(R.id.iv_me_tip)
    private ImageView iv_me_tip;//消息
    @ViewInject(R.id.iv_me_avatar)
    private ImageView iv_me_avatar;//头像
    @ViewInject(R.id.tv_me_name)
    private TextView tv_me_name;//名字
    /**
     * Authorization entry; its tap opens IdentityAuthenticationActivity without the login guard
     * the other entries use.
     */
    @ViewInject(R.id.tv_me_helper)
    private TextView tv_me_helper;//授权
    /**
     * Login entry: shown when logged out or when getUser gets no usable data, hidden once a name
     * is shown in the header.
     */
    @ViewInject(R.id.tv_me_login)
    private TextView tv_me_login;//登录
    @ViewInject(R.id.tv_user_phone)
    private TextView tv_user_phone;//手机号
    /**
     * Open-shop entry; after the login guard its tap runs the shop-info check, whose response code
     * picks the next screen.
     */
    @ViewInject(R.id.tv_me_openshop)
    private TextView tv_me_openshop;//开店
    @ViewInject(R.id.tv_me_business)
    private TextView tv_me_business;//业务管理
    /**
     * Both credit views are RelativeSizeTextView, filled as a label through setStartText and an
     * amount through setEndText by getCreditData and the logout event.
     */
    @ViewInject(R.id.tv_me_zhangqi)
    private RelativeSizeTextView tv_me_zhangqi;//应还
    @ViewInject(R.id.tv_me_zhangqi_all)
    private RelativeSizeTextView tv_me_zhangqi_all;//账期余额
    @ViewInject(R.id.iv_me_lqzkj)
    private ImageView iv_me_lqzkj;//优惠卷
    /*************订单********************/
    @ViewInject(R.id.tv_me_daizhifu)
    private TextView tv_me_daizhifu;//待支付
    @ViewInject(R.id.tv_me_daifahuo)
    private TextView tv_me_daifahuo;//待发货
    @ViewInject(R.id.tv_me_daipingjia)
    private TextView tv_me_daipingjia;//待收货
    @ViewInject(R.id.tv_me_tuikuan)
    private TextView tv_me_tuikuan;//退款（售后）
    /*************信用支付额度********************/
    @ViewInject(R.id.rlt_me_receipt)
    private RelativeLayout rlt_me_receipt;//信用支付
    @ViewInject(R.id.tv_me_message_num)
    private TextView tv_me_message_num;//消息全局

    @ViewInject(R.id.tv_me_order_all)
    private TextView tv_me_order_all;//我的订单
    /**
     * Receipt badge, set by getSelfCount to the sum of receipt counts whose state is below 3 and
     * hidden when that sum is 0.
     */
    @ViewInject(R.id.tv_me_receipt_num)
    private TextView tv_me_receipt_num;//待签收

    /**
     * Filled by getSelfCount from order state 3 and hidden when that count is 0.
     */
    @ViewInject(R.id.tv_me_order_num)
    private TextView tv_me_order_num;//待完成
    /**
     * Filled by getSelfCount from order state 2 and hidden when that count is 0.
     */
    @ViewInject(R.id.tv_me_order_daifahuo_num)
    private TextView tv_me_order_daifahuo_num;//待发货
    /**
     * Filled by getSelfCount from order state 1 and hidden when that count is 0.
     */
    @ViewInject(R.id.tv_me_order_daizhifu_num)
    private TextView tv_me_order_daizhifu_num;//待支付
    @ViewInject(R.id.tv_me_adress)
    private TextView tv_me_adress;//收货地址
    @ViewInject(R.id.tv_me_kefu)
    private TextView tv_me_kefu;//客服电话
    @ViewInject(R.id.tv_me_shoucan)
    private TextView tv_me_shoucan;//我的收藏
    @ViewInject(R.id.rlt_myinfo)
    private RelativeLayout rlt_myinfo;//个人信息
    @ViewInject(R.id.tv_me_maijia)
    private TextView tv_me_maijia;//卖家
    @ViewInject(R.id.rlt_me_order)
    private RelativeLayout rlt_me_order;//订单
    @ViewInject(R.id.tv_me_mai_helper)
    private TextView tv_me_mai_helper;//卖家助手
    @ViewInject(R.id.tv_me_gongys)
    private TextView tv_me_gongys;//我的供应商
    @ViewInject(R.id.tv_me_hetong)
    private TextView tv_me_hetong;//合同管理
    @ViewInject(R.id.tv_me_zhangqi_going)
    private TextView tv_me_zhangqi_going;//账期收益
    /**
     * Visibility changes only in getEntTypeAppOnly, which shows it when isSchool is true, and in
     * the logout event, which hides it. A tap opens ReceiptActivity after the login guard.
     */
    @ViewInject(R.id.rtl_me_receipt)
    private RelativeLayout rtl_me_receipt;//收据管理
    /******************服务订单*****************************/
    @ViewInject(R.id.tv_me_order_going)
    private TextView tv_me_order_going;//我的服务订单
    @ViewInject(R.id.tv_me_ser_contract)
    private TextView tv_me_ser_contract;//待合同
    @ViewInject(R.id.tv_me_ser_contract_num)
    private TextView tv_me_ser_contract_num;
    @ViewInject(R.id.tv_me_ser_paid)
    private TextView tv_me_ser_paid;//待付款
    @ViewInject(R.id.tv_me_ser_paid_num)
    private TextView tv_me_ser_paid_num;
    @ViewInject(R.id.tv_me_ser_used)
    private TextView tv_me_ser_used;//待服务
    @ViewInject(R.id.tv_me_ser_used_num)
    private TextView tv_me_ser_used_num;

    //是否已开店铺
    private Boolean isOpenShop = false;

    /**
     * Handler tied to the looper of the thread that builds the fragment. It delays getUser by 800
     * ms after a refresh and after several events, and onDestroy clears its queue so no delayed
     * getUser runs after the fragment is gone.
     */
    private final Handler mHandler = new Handler();

    /**
     * Pull-to-refresh container. Its spinner is stopped by the getUser and getSelfCount callbacks,
     * on success and on failure.
     */
    @ViewInject(R.id.rtl_refresh_minedata)
    private SwipeRefreshLoadMoreView mRefresh;

    //更改底色
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragment must be registered for onMessageEventMainThread to receive the login,
        // logout and profile messages; onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        super.initData(savedInstanceState);
        //底色改变
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1f);//保持原色
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // A saturation of 1 is the identity colour matrix, so colours stay as they are. Because
        // the paint is set as a hardware layer on the activity's decor view, it applies to the
        // whole window, not only this fragment. The REQUEST_Main_DARK_Fragment event reapplies the
        // same paint.
        getActivity().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    protected void initView() {
        super.initView();
        //隐藏
        tv_me_maijia.setVisibility(View.GONE);

        // isLogin is true when userName is empty, so the first branch is the logged-out layout.
        // This check uses the cached userName, while setData and the click guards use Token.
        boolean isLogin = StringUtils.isEmptyAndNull(BaseApp.getInstance().userName);
        if (isLogin) {
            //未登录的情况
            tv_me_name.setVisibility(View.GONE);//姓名隐藏
        } else {
            //已登录的情况，名字不为空时，显示名字，名字为空取手机号
            tv_me_login.setVisibility(View.GONE);//登录隐藏
            tv_me_name.setVisibility(View.VISIBLE);//姓名显示
            tv_me_name.setText(StringUtils.isEmptyAndNull(BaseApp.getInstance().userName) ? BaseApp.getInstance().userPhone : BaseApp.getInstance().userName);
            tv_user_phone.setVisibility(View.GONE);//手机号隐藏
        }
        // Logs whether a locally saved avatar file exists for the current phone number; it has no
        // effect on the view.
        LogUtils.e(TAG, "-----版本号------" + AssistUtil.isMyAvatarPicExist(AssistUtil.getAvatarPath(mContext, BaseApp.getInstance().userPhone)));
        // Loads the local avatar only when Token is set and the file exists; otherwise the remote
        // avatar is set later by setData, once getUser returns.
        showAvatar();
        //获取个人信息等
        getUser();
    }

    @Override
    protected void initListener() {
        // Each clickable entry uses this fragment as its listener, so every tap arrives in onClick
        // and is told apart by view id. A new entry needs both a line here and a case there.
        super.initListener();
        rlt_me_receipt.setOnClickListener(this);//签收收据
        rlt_me_order.setOnClickListener(this);//订单列表
        iv_me_avatar.setOnClickListener(this);//头像
        iv_me_setting.setOnClickListener(this);//设置
        iv_me_tip.setOnClickListener(this);//消息
        tv_me_login.setOnClickListener(this);//登录
        tv_me_helper.setOnClickListener(this);//授权
        tv_me_hetong.setOnClickListener(this);//签署合同
        tv_me_openshop.setOnClickListener(this);//开店
        rlt_myinfo.setOnClickListener(this);//个人信息
        tv_me_zhangqi_going.setOnClickListener(this);//信用支付账期列表
        tv_me_order_all.setOnClickListener(this);//我的订单
        /*************订单********************/
        tv_me_daizhifu.setOnClickListener(this);//带付款
        tv_me_daifahuo.setOnClickListener(this);//带发货
        tv_me_daipingjia.setOnClickListener(this);//带评价
        tv_me_tuikuan.setOnClickListener(this);//退款（售后）
        /*************信用支付额度********************/
        iv_me_lqzkj.setOnClickListener(this);//领取优惠
        tv_me_adress.setOnClickListener(this);//收货地址
        tv_me_kefu.setOnClickListener(this);//客服电话
        tv_me_shoucan.setOnClickListener(this);//我的收藏
        tv_me_maijia.setOnClickListener(this);//卖家
        tv_me_mai_helper.setOnClickListener(this);//卖家助手
        tv_me_gongys.setOnClickListener(this);//我的供应商
        tv_me_business.setOnClickListener(this);//业务管理
        // A pull gesture calls onRefresh on this fragment, which reloads through getUser.
        mRefresh.setOnRefreshListener(this);
        rtl_me_receipt.setOnClickListener(this);//领取收据页
        tv_me_order_going.setOnClickListener(this);//我的服务订单
        tv_me_ser_contract.setOnClickListener(this);//待合同
        tv_me_ser_paid.setOnClickListener(this);//待付款
        tv_me_ser_used.setOnClickListener(this);//待服务
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_me_setting://设置
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {//token判断值
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivity(mContext, SettingActivity.class);
                break;
            case R.id.tv_me_login://登录
                IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                break;
            case R.id.tv_me_helper://授权有效期--新开企业
                IntentUtil.get().goActivity(mContext, IdentityAuthenticationActivity.class);
                break;
            case R.id.tv_me_openshop://企业认证
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {//token判断值
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                // No direct navigation here: the shop-info response code chooses between the shop
                // success screen, the new-shop flow and the certification prompts.
                apostMgrEnterpriseGetShopInfo();//检查是否认证
                break;
            case R.id.iv_me_avatar://个人信息头像
            case R.id.rlt_myinfo://个人信息名字
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {//token判断登录值
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivity(mContext, UserInfoActivity.class);
                break;

            case R.id.iv_me_tip://消息
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivity(mContext, MessageListActivity.class);
                break;
            case R.id.tv_me_order_all://全部订单
            case R.id.rlt_me_order://订单
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                // The last argument selects the order tab: 0 for all orders here, 1 for awaiting
                // payment, 2 for awaiting shipment and 3 for the awaiting-receipt entry below.
                IntentUtil.get().goActivityObj(mContext, OrderActivity.class, 0);
                break;
            case R.id.tv_me_zhangqi_going://信用支付
            case R.id.rlt_me_receipt://信用支付列表
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivity(mContext, CreditPayActivity.class);
                break;
            case R.id.tv_me_hetong://授权有效期
                alertShow("正在开发中。。。");
                break;
            case R.id.tv_me_daizhifu://待支付
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivityObj(mContext, OrderActivity.class, 1);
                break;
            case R.id.tv_me_daipingjia://待收货
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivityObj(mContext, OrderActivity.class, 3);
                break;
            case R.id.tv_me_daifahuo://待发货
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivityObj(mContext, OrderActivity.class, 2);
                break;
            case R.id.tv_me_tuikuan://退货售后
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivity(mContext, AfterSaleActivity.class);
                break;
            case R.id.iv_me_lqzkj://优惠卷
                alertShow("优惠券开发中。。。");
                break;
            case R.id.tv_me_adress://收货地址
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivity(mContext, AddressListActivity.class, CommonConstants.ADDRESSTYPE2);//从我的跳转到地址列表 值跟地址列表一样新增
                break;
            case R.id.tv_me_kefu://客服电话
                // The customer-service dialog opens without a login check and is attached to the
                // child fragment manager under the tag ContactCustomerDialog.
                new ContactCustomerDialog().showDialog(getChildFragmentManager(), "ContactCustomerDialog");
                break;
            case R.id.tv_me_shoucan://我的收藏
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivity(mContext, CollectionActivity.class);
                break;
            case R.id.tv_me_maijia://作为“卖家”开放
                alertShow("正在开发中。。。");
                break;
            case R.id.tv_me_mai_helper://卖家助手
                alertShow("正在开发中。。。");
                break;
            case R.id.tv_me_gongys://我的供应商
                alertShow("正在开发中。。。");
                break;
            case R.id.tv_me_business://业务管理
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                // Business management first asks the server to confirm the enterprise. Only a 200
                // response carrying data opens the management screen.
                postEnterpriseConfirm();
                break;
            case R.id.rtl_me_receipt://收据管理
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivity(mContext, ReceiptActivity.class);
                break;
            case R.id.tv_me_order_going://我的服务订单
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                // Service order tabs use the same numbering: 0 for all here, then 1 for awaiting
                // contract, 2 for awaiting payment and 3 for awaiting service.
                IntentUtil.get().goActivityObj(mContext, ServOrderActivity.class, 0);
                break;
            case R.id.tv_me_ser_contract://待合同
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivityObj(mContext, ServOrderActivity.class, 1);
                break;
            case R.id.tv_me_ser_paid://待付款
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivityObj(mContext, ServOrderActivity.class, 2);
                break;
            case R.id.tv_me_ser_used://待服务
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);//去登录
                    return;
                }
                IntentUtil.get().goActivityObj(mContext, ServOrderActivity.class, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Shows a progress dialog, then waits 800 ms before requesting. The getUser callbacks
        // dismiss the dialog and stop the spinner, and getSelfCount and getEntTypeAppOnly dismiss
        // it again.
        ProgressDialogUtil.showProgressDialog(mContext, getString(R.string.loading));
        mHandler.postDelayed(() -> getUser(), 800);
    }

    /**
     * 设置个人信息
     *
     * @param userInfoEntity
     */
    private void setData(UserInfoEntity userInfoEntity) {
        //设置消息数量
        tv_me_message_num.setText(userInfoEntity.getNotRead() + "");
        // Logged-in state here comes from Token, not userName. The unread count text is set above
        // in both states, but its badge is shown only when logged in with unread messages.
        boolean isLogin = StringUtils.isEmptyAndNull(BaseApp.getInstance().Token);
        if (!isLogin) {//已登录
            boolean isNullName = StringUtils.isEmptyAndNull(BaseApp.getInstance().userName);
            // With no cached name, the header shows the server name, or the account when that name
            // is empty. The account is then cached in BaseApp.userName and saved under
            // APP_LOGIN_INFO, so later calls take the else branch unless the account was empty.
            if (isNullName) {//姓名取接口返回的名字或账号
                tv_me_login.setVisibility(View.GONE);//登录隐藏
                tv_me_name.setVisibility(View.VISIBLE);//姓名显示
                tv_me_name.setText(StringUtils.isEmptyAndNull(userInfoEntity.getName()) ? userInfoEntity.getAccount() : userInfoEntity.getName());
                tv_user_phone.setVisibility(View.GONE);//手机号隐藏
                tv_user_phone.setText("ID: " + BaseApp.getInstance().buyerUserId);
                BaseApp.getInstance().userName = userInfoEntity.getAccount();
                SPUtils.put(mContext, "APP_LOGIN_INFO", userInfoEntity.getAccount());
            } else {//名字显示
                tv_me_login.setVisibility(View.GONE);//登录隐藏
                tv_me_name.setVisibility(View.VISIBLE);//姓名显示
                tv_me_name.setText(StringUtils.isEmptyAndNull(BaseApp.getInstance().userName) ? BaseApp.getInstance().userPhone : BaseApp.getInstance().userName);
                tv_user_phone.setVisibility(View.GONE);//手机号隐藏
            }
            // Example: getNotRead() of 3 shows the badge with the text 3, and 0 hides it.
            tv_me_message_num.setVisibility(userInfoEntity.getNotRead() > 0 ? View.VISIBLE : View.GONE);//如果消息大于0显示
            //加载头像并默认头像
            if (!AssistUtil.isMyAvatarPicExist(AssistUtil.getAvatarPath(mContext, BaseApp.getInstance().userPhone))) {//如果不存在
                // A local avatar file takes priority. The server headImage is loaded only when no
                // local file exists for the phone number, with ic_login_not as the fallback image.
                ImgUtils.setImageAvatar(getActivity(), iv_me_avatar, userInfoEntity.getHeadImage(), R.mipmap.ic_login_not, BaseApp.getInstance().userPhone);
            }
        } else {//未登录
            // Logged-out layout: placeholder avatar and login button shown; name, phone and
            // message badge hidden. Order badges and credit amounts are left as they were.
            ImgUtils.setImageGilde(getActivity(), iv_me_avatar, "", R.mipmap.ic_login_not);
            tv_me_login.setVisibility(View.VISIBLE);
            tv_me_name.setVisibility(View.GONE);//姓名隐藏
            tv_user_phone.setVisibility(View.GONE);//手机号隐藏
            tv_me_message_num.setVisibility(View.GONE);//消息数量
        }
    }

    /**
     * Runs on the main thread for each MessageEvent and dispatches on the message string. A string
     * matching no branch is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        // Login success calls showAvatar, schedules getUser 800 ms later, and at once resets the
        // header, badges and credit amounts to logged-out and zero values. The reset runs before
        // getUser fires, so the page stays cleared until the responses fill it again.
        if ("REQUEST_LOGIN_SUC_ACTIVITY".equals(messageEvent.getMessage())) {//登录成功
            /*加载头像并默认头像*/
            LogUtils.e(TAG, "-----版本号------" + AssistUtil.isMyAvatarPicExist(AssistUtil.getAvatarPath(mContext, BaseApp.getInstance().userPhone)));
            showAvatar();
            ProgressDialogUtil.showProgressDialog(mContext, getString(R.string.loading));//获取界面数据
            mHandler.postDelayed(() -> getUser(), 800);
            //先重置界面，等待数据返回后刷新
            ImgUtils.setImageGilde(getActivity(), iv_me_avatar, "", R.mipmap.ic_login_not);
            tv_me_login.setVisibility(View.VISIBLE);
            tv_me_name.setVisibility(View.GONE);//姓名隐藏
            tv_user_phone.setVisibility(View.GONE);//手机号隐藏
            tv_me_message_num.setVisibility(View.GONE);//消息数量
            tv_me_order_num.setVisibility(View.GONE);//订单数量
            tv_me_receipt_num.setVisibility(View.GONE);//待签收
            tv_me_order_daizhifu_num.setVisibility(View.GONE);//待支付
            tv_me_order_daifahuo_num.setVisibility(View.GONE);//待发货
            // The amounts here are set with setText rather than setEndText, and this branch does
            // not change the receipt entry's visibility.
            tv_me_zhangqi_all.setStartText("账期余额：");
            tv_me_zhangqi_all.setText("0.00");
            tv_me_zhangqi.setStartText("应还：");
            tv_me_zhangqi.setText("0.00");
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(messageEvent.getMessage())) {//登录退出
            // Logout applies the same reset as login without reloading and also hides the receipt
            // entry. Nothing in this branch clears BaseApp state.
            ImgUtils.setImageGilde(getActivity(), iv_me_avatar, "", R.mipmap.ic_login_not);
            tv_me_login.setVisibility(View.VISIBLE);
            tv_me_name.setVisibility(View.GONE);//姓名隐藏
            tv_user_phone.setVisibility(View.GONE);//手机号隐藏
            tv_me_message_num.setVisibility(View.GONE);//消息数量
            tv_me_order_num.setVisibility(View.GONE);//订单数量
            tv_me_receipt_num.setVisibility(View.GONE);//待签收
            tv_me_order_daizhifu_num.setVisibility(View.GONE);//待支付
            tv_me_order_daifahuo_num.setVisibility(View.GONE);//待发货
            tv_me_zhangqi_all.setStartText("账期余额：");
            tv_me_zhangqi_all.setEndText("0.00");
            tv_me_zhangqi.setStartText("应还：");
            tv_me_zhangqi.setEndText("0.00");
            rtl_me_receipt.setVisibility(View.GONE);
        } else if ("MY_FRAGMENT".equals(messageEvent.getMessage())) {
            //刷新头像
            showAvatar();
            // MY_FRAGMENT and REQUEST_USERINFO_ACTIVITY trigger the same delayed reload as
            // pull-to-refresh, without resetting the current values first.
            ProgressDialogUtil.showProgressDialog(mContext, getString(R.string.loading));//刷新数据
            mHandler.postDelayed(() -> getUser(), 800);
        } else if ("REQUEST_USERINFO_ACTIVITY".equals(messageEvent.getMessage())) {//个人信息
            //刷新头像
            showAvatar();
            ProgressDialogUtil.showProgressDialog(mContext, getString(R.string.loading));//刷新数据
            mHandler.postDelayed(() -> getUser(), 800);
        } else if ("REQUEST_BACK_RECEIPT_ACTIVITY".equals(messageEvent.getMessage())) {
            // Only the receipt and order badges are reloaded; profile and credit data are left as
            // they are.
            getSelfCount();//获取领取收据
        } else if ("REQUEST_LOADHEAD_ACTIVITY".equals(messageEvent.getMessage())) {//头像
            LogUtils.e(TAG, "=============REQUEST_LOADHEAD_ACTIVITY-----------");
            //刷新头像
            showAvatar();
        } else if ("REQUEST_PAY_CODE_ACTIVITY".equals(messageEvent.getMessage())) {//付款码，此处不处理
        } else if ("REQUEST_Main_DARK_Fragment".equals(messageEvent.getMessage())) {
            //底色改变
            Paint paint = new Paint();
            // The same identity filter as in initData, applied again to the activity's decor view.
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(1f);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            getActivity().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

    @Override
    public void onDestroy() {
        // The isRegistered check skips unregister when this fragment is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A null token removes every pending callback and message, which cancels any getUser still
        // waiting out its 800 ms delay.
        mHandler.removeCallbacksAndMessages(null);
        // Dismisses a progress dialog that a cancelled getUser or an unfinished request would
        // otherwise leave open, because only the request callbacks dismiss it.
        ProgressDialogUtil.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 获取个人信息
     */
    private void getUser() {
        // buyerUserId is unboxed with intValue(), so it must be set before this runs. The body is
        // built with RequestBodyBuilder, unlike the Gson maps used by the enterprise requests in
        // this class.
        RequestBody requestBody = RequestBodyBuilder.getBuilder()
                .add("buyerUserId", BaseApp.getInstance().buyerUserId.intValue())
                .build();
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).getUser(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<UserInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<UserInfoEntity> mResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Only a 200 response carrying data updates BaseApp.userInfoEntity, redraws the
                // header and issues the three follow-up requests. Each follow-up updates its own
                // views.
                if (mResponse.getCode() == 200 && mResponse.getData() != null) {
                    LogUtils.e(TAG, "----------mResponse.getData()----" + mResponse.getData().toString());
                    BaseApp.getInstance().userInfoEntity = mResponse.getData();//存储用户信息
                    setData(BaseApp.getInstance().userInfoEntity);//更新页面
                    getCreditData();//获取信用支付额度
                    getSelfCount();//获取领取收据
                    getEntTypeAppOnly();
                } else {
                    // Any other response shows the login button but leaves the rest of the header
                    // unchanged.
                    tv_me_login.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String errMsg) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // On failure only the dialog and the spinner are cleared, so the page keeps its
                // previous data.
                showCenterToast(errMsg);
            }
        });
    }

    /**
     * 开店授权信息
     */
    private void apostMgrEnterpriseGetShopInfo() {
        // The body is this one-entry map serialized to JSON by Gson, so the id is sent with
        // whatever type it has in BaseApp.
        Map map = new HashMap<>();
        map.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        LogUtils.e(TAG, "--------------" + map.toString());
        Gson gson = new Gson();
        String strEntity = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).apostMgrEnterpriseGetShopInfo(body), new RetrofitPresenter.IResponseListener<BaseResponse<ShopInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<ShopInfoEntity> response) {
                // The response code chooses the flow: 200 opens the shop success screen, 40011
                // starts opening a new shop, 40017 and 40015 show the two certification prompts,
                // and any other code shows the server message. isOpenShop is set true for 200 and
                // 40017 and false otherwise.
                if (response.getCode() == 200) {
                    isOpenShop = true;
                    IntentUtil.get().goActivity(mContext, OpenShopSuccessActivity.class);
                } else if (response.getCode() == 40011) {
                    IntentUtil.get().goActivity(mContext, NewOpenShopActivity.class);
                    isOpenShop = false;
                } else if (response.getCode() == 40017) {
                    alertMShow("您还不是企业用户，请先进行企业认证!");
                    isOpenShop = true;
                } else if (response.getCode() == 40015) {
                    alertMShow1("企业认证失败，请先进行企业认证!");
                    isOpenShop = false;
                } else {
                    showCenterToast(response.getMessage());
                    isOpenShop = false;
                }
            }

            @Override
            public void onFail(String errMsg) {
                // A failed request only shows and logs the error; isOpenShop keeps its last value.
                showCenterToast(errMsg);
                LogUtils.e(TAG, "=========" + errMsg.toString());
            }
        });
    }

    private void postEnterpriseConfirm() {
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(), new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EntterPriseInfoEntity> mResponse) {
                // Same code handling as the shop-info check: 200 with data opens
                // FaceBusinessManagementActivity, 40017 and 40015 show the certification prompts,
                // and other codes show the server message.
                if (mResponse.getCode() == 200 && mResponse.getData() != null) {
                    IntentUtil.get().goActivity(mContext, FaceBusinessManagementActivity.class);
                } else if (mResponse.getCode() == 40017) {
                    alertMShow("您还不是企业用户，请先进行企业认证!");
                } else if (mResponse.getCode() == 40015) {
                    alertMShow1("企业认证失败，请先进行企业认证!");
                } else {
                    showCenterToast(mResponse.getMessage());
                }
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }

    public void alertMShow(String msg) {
        // Reuses the base fragment's myDialog with a title, this message and two buttons. Confirm
        // opens IdentityAuthenticationActivity, and cancel gets no listener of its own.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.get().goActivity(mContext, IdentityAuthenticationActivity.class);
                    }
                })
                .show();
    }

    public void alertMShow1(String msg) {
        // Same body as alertMShow; callers use it for code 40015, when enterprise certification
        // has failed.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.get().goActivity(mContext, IdentityAuthenticationActivity.class);
                    }
                })
                .show();
    }

    /**
     * 信用支付
     */
    private void getCreditData() {
        // Requests the first page of at most 100 credit records, so records beyond that page are
        // not included in the totals.
        RequestBody requestBody = RequestBodyBuilder.getBuilder()
                .add("page", 1)
                .add("pageSize", 100)
                .build();
        // Uses createApi, not the createLoginApi client used by getUser and the enterprise
        // requests.
        RetrofitPresenter.request(RetrofitPresenter.createApi(CreditPayService.class).apiGetAll(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<ListWrapper<ShopEty>>>() {
            @Override
            public void onSuccess(BaseResponse<ListWrapper<ShopEty>> mResponse) {
                // On 200 the amounts are summed with BigDecimal over the returned records, and the
                // balance total is also stored in BaseApp.myReceipt. Example: balances 100.50 and
                // 20.25 add up to 120.75, shown after 账期余额：. An empty list shows 0. Other codes
                // leave the amounts unchanged.
                if (mResponse.getCode() == 200) {
                    BigDecimal CreditAmount = new BigDecimal(0);
                    BigDecimal BalanceAmount = new BigDecimal(0);
                    BigDecimal PayBackAmount = new BigDecimal(0);
                    for (ShopEty shopEty : mResponse.getData().getList()) {
                        CreditAmount = CreditAmount.add(shopEty.getCreditAmount());
                        BalanceAmount = BalanceAmount.add(shopEty.getBalanceAmount());
                        PayBackAmount = PayBackAmount.add(shopEty.getPayBackAmount());
                    }
                    BaseApp.getInstance().myReceipt = BalanceAmount;
                    tv_me_zhangqi_all.setStartText("账期余额：");
                    tv_me_zhangqi_all.setEndText(BalanceAmount.toString());//账期余额
                    tv_me_zhangqi.setStartText("应还：");
                    tv_me_zhangqi.setEndText(PayBackAmount.toString());//应还总额
                }
            }

            @Override
            public void onFail(String errMsg) {
                showCenterToast(errMsg);
            }
        });
    }

    /**
     * 签字单位 接口
     */
    private void getEntTypeAppOnly() {
        Map map = new HashMap<>();
        map.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        LogUtils.e(TAG, "--------------" + map.toString());
        Gson gson = new Gson();
        String strEntity = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).getEntTypeAppOnly(body), new RetrofitPresenter.IResponseListener<BaseResponse<EntTypeAppOnlyEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EntTypeAppOnlyEntity> response) {
                // Dismisses the progress dialog on any response, successful or not.
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        // Only a 200 response carrying data changes the receipt entry: shown when
                        // isSchool is true, hidden otherwise. Any other response leaves its
                        // visibility as it was.
                        if (response.getData().isSchool()) {
                            rtl_me_receipt.setVisibility(View.VISIBLE);//签字单位显示
                        } else {
                            rtl_me_receipt.setVisibility(View.GONE);//非签字单位隐藏
                        }
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                showCenterToast(errMsg);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errMsg.toString());
            }
        });
    }

    /**
     * Does nothing when logged out or when no local avatar exists for userPhone. It never sets a
     * placeholder; that is done by setData and the login and logout events.
     */
    private void showAvatar() {
        if (!StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {//不为空--已登录
            if (AssistUtil.isMyAvatarPicExist(AssistUtil.getAvatarPath(mContext, BaseApp.getInstance().userPhone))) {//存在---用户自定义
                //存在，加载头像
                ImgUtils.setImageGilde(getActivity(), iv_me_avatar, AssistUtil.getAvatarPath(mContext, BaseApp.getInstance().userPhone), R.mipmap.ic_login_not);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    /**
     * 获取收据数量
     */
    private void getSelfCount() {
        // Loads receipt and order counts. The dialog is dismissed and the spinner stopped on both
        // success and failure.
        RetrofitPresenter.request(RetrofitPresenter.createApi(MineService.class).getSelfCount(), new RetrofitPresenter.IResponseListener<BaseResponse<SelfCountEntity>>() {
            @Override
            public void onSuccess(BaseResponse<SelfCountEntity> mResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
                // Only a 200 response carrying data touches the badges, and each list is processed
                // only when it is non-null and non-empty.
                if (mResponse.getCode() == 200) {
                    if (mResponse.getData() != null) {
                        //领取收据
                        List<SelfCountEntity.CheckStateCountsDTO> checkStateCounts = mResponse.getData().getCheckStateCounts();
                        //订单状态
                        List<SelfCountEntity.OrderStateCountsDTO> orderStateCounts = mResponse.getData().getOrderStateCounts();
                        /*************************领取收据**************/
                        if (checkStateCounts != null && checkStateCounts.size() > 0) {
                            int num = 0;
                            for (SelfCountEntity.CheckStateCountsDTO checkStateCountsDTO : checkStateCounts) {
                                // Only states below 3 are counted. Text and badge are updated
                                // after the loop with the total. For example, state 1 with 2,
                                // state 2 with 3 and state 3 with 5 shows "5". If the list is null
                                // or empty, the badge keeps what it showed before.
                                if (checkStateCountsDTO.getState() < 3) {
                                    num = num + checkStateCountsDTO.getStateNum();
                                }
                            }
                            tv_me_receipt_num.setText(num + "");
                            if (num > 0) {
                                tv_me_receipt_num.setVisibility(View.VISIBLE);
                            } else {
                                tv_me_receipt_num.setVisibility(View.GONE);
                            }
                        }
                        /**********************订单状态（1-待支付 2-待发货 3-已成交）*************************************/
                        if (orderStateCounts != null && orderStateCounts.size() > 0) {
                            // Each order state drives one badge: 1 awaiting payment, 2 awaiting
                            // shipment, 3 completed; other states are ignored. Example: entries
                            // (1, 4) and (3, 0) show 4 on the payment badge and hide the completed
                            // badge, leaving the shipment badge as it was. If a state appears
                            // twice, the last entry wins.
                            for (SelfCountEntity.OrderStateCountsDTO orderStateCountsDTO : orderStateCounts) {
                                switch (orderStateCountsDTO.getState()) {
                                    case 1://待付款
                                        tv_me_order_daizhifu_num.setText(orderStateCountsDTO.getCnt() + "");
                                        if (orderStateCountsDTO.getCnt() > 0) {
                                            tv_me_order_daizhifu_num.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_me_order_daizhifu_num.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 2://待发货
                                        tv_me_order_daifahuo_num.setText(orderStateCountsDTO.getCnt() + "");
                                        if (orderStateCountsDTO.getCnt() > 0) {
                                            tv_me_order_daifahuo_num.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_me_order_daifahuo_num.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 3://已成交
                                        tv_me_order_num.setText(orderStateCountsDTO.getCnt() + "");
                                        if (orderStateCountsDTO.getCnt() > 0) {
                                            tv_me_order_num.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_me_order_num.setVisibility(View.GONE);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                // On failure the badges keep their previous counts; only the error is shown and
                // the dialog and spinner are cleared.
                showCenterToast(errMsg);
                ProgressDialogUtil.dismissProgressDialog();
                mRefresh.setRefreshing(false);
            }
        });
    }
}
