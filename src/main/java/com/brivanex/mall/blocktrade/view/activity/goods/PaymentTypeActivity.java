/*
 * Lets the buyer choose a payment mode for an order handed over in the launching intent, then
 * submits that order and opens the next screen according to the mode. initData reads the
 * OrdeParam. initView shows the rows for the enabled modes and starts checkCustomer, whose reply
 * goes to initShow. initShow sets up the installment row and the isBalanceAmount and isCanOrder
 * flags that onClick later reads. Taps store a mode code in paymentMode, and btn_buy copies it
 * into ordeParaml before order_submit sends the whole object as JSON. The activity is registered
 * with EventBus from initView until onDestroy and closes itself when the pay-code message arrives.
 */
package com.brivanex.mall.blocktrade.view.activity.goods;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.cart.GoodsBuySuccessRequest;
import com.brivanex.mall.blocktrade.mvp.model.goods.CustomerInfoEntity;
import com.brivanex.mall.blocktrade.mvp.model.goods.GoodsBuySuccessEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.ShopService;
import com.brivanex.mall.blocktrade.mvp.request.OrdeParam;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderSettlementNewActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.TimeUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 选择支付方式
 */
public class PaymentTypeActivity extends BaseActivity {
    /**
     * Shows the order price with a ¥ prefix; filled once in initView from ordeParaml.getPrice().
     */
    @ViewInject(R.id.tv_buy_money)
    private RelativeSizeTextView tv_buy_money;
    @ViewInject(R.id.rlt_payment_type_online)
    private RelativeLayout rlt_payment_type_online; //在线支付
    @ViewInject(R.id.rlt_payment_type_large_amount)
    private RelativeLayout rlt_payment_type_large_amount; //大额支付

    @ViewInject(R.id.rlt_payment_pay_icbc)
    private RelativeLayout rlt_payment_pay_icbc;//银行对公支付
    @ViewInject(R.id.rlt_payment_type_stages_top)
    private RelativeLayout rlt_payment_type_stages_top;//分期支付
    @ViewInject(R.id.iv_payment_type_stages_top)
    private ImageView iv_payment_type_stages_top;//分期支付
    @ViewInject(R.id.btn_type_online)
    private RadioButton btn_type_online;
    @ViewInject(R.id.btn_type_large_amount)
    private RadioButton btn_type_large_amount;
    @ViewInject(R.id.btn_by_stages_top)
    private RadioButton btn_by_stages_top;
    @ViewInject(R.id.btn_type_pay_icbc)
    private RadioButton btn_type_pay_icbc;//银行对公支付
    @ViewInject(R.id.btn_buy)
    private Button btn_buy;// 立即下单

    @ViewInject(R.id.btn_by_open)
    private TextView btn_by_open;

    @ViewInject(R.id.tv_buy_by_stages_type)
    private TextView tv_buy_by_stages_type;
    @ViewInject(R.id.tv_buy_by_stages_top)
    private TextView tv_buy_by_stages_top;

    @ViewInject(R.id.tv_buy_days)
    private TextView tv_buy_days;
    @ViewInject(R.id.tv_buy_hours)
    private TextView tv_buy_hours;
    @ViewInject(R.id.tv_buy_minutes)
    private TextView tv_buy_minutes;

    @ViewInject(R.id.tv_buy_by_stages)
    private RelativeSizeTextView tv_buy_by_stages;
    /**
     * Stays null until a checkCustomer reply reaches initShow. It is true only for flag 1, where
     * btn_by_open calls addCustomer; in every other state btn_by_open opens PaymentApplyActivity
     * with the shop phone.
     */
    private Boolean isBalanceAmount;

    /**
     * Selected mode code, copied into ordeParaml before submit: 1 online, 3 large amount, 4
     * installments, 6 corporate bank transfer. 0 means nothing is chosen yet, and btn_buy then
     * only shows a prompt.
     */
    private int paymentMode = 0;
    /**
     * Order parameters from the previous screen. This activity changes the enabled-mode list, the
     * payment mode and the credit-confirm value in place, and order_submit serializes the whole
     * object as the request body.
     */
    private OrdeParam ordeParaml;
    /**
     * Gates installment ordering at btn_buy. Only flag 3 in initShow sets it true; the other
     * flags, and a failed or empty status reply, leave it false.
     */
    private Boolean isCanOrder=false;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_payment_type;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Later code dereferences ordeParaml without a null check, so the launching screen must
        // pass an OrdeParam extra.
        ordeParaml = (OrdeParam) IntentUtil.get().getSerializableExtra(this);
        LogUtils.e(TAG, "-------ordeParaml-------" + GsonUtils.formatJson(new Gson().toJson(ordeParaml)));
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("选择支付方式", R.mipmap.ic_back, "", this);
        // Sends the credit-status request for this shop and the order's products; initShow applies
        // the reply to the installment row and flags.
        checkCustomer(ordeParaml.getShopId());
        // Needed for onMessageEventMainThread to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // This only checks the button. paymentMode becomes 1 below only if mode 1 is in the
        // enabled list, so with a list such as [3, 4] the online button looks checked while
        // paymentMode is still 0.
        btn_type_online.setChecked(true);
        Utils.setStatusTextColor(true, this);
        tv_buy_money.setStartText("¥");
        tv_buy_money.setEndText("" + CommonConstants.df.format(ordeParaml.getPrice()));
        Integer integer = 4;
        // After this check the list is never null and always holds 4. A null list starts empty,
        // and 4 is added when missing, so any other modes it held are kept.
        if (ordeParaml.getEnablePaymentMode() == null || !ordeParaml.getEnablePaymentMode().contains(integer)) {
           if (ordeParaml.getEnablePaymentMode() == null) {
               ordeParaml.setEnablePaymentMode(new ArrayList<>());
           }
           ordeParaml.getEnablePaymentMode().add(integer);
        }

        // Each known code makes its row visible, but only mode 1 also selects itself. Example: [1,
        // 3, 4] shows the online, large-amount and installment rows and leaves paymentMode at 1,
        // while [3, 4] shows two rows and selects nothing.
        if (ordeParaml.getEnablePaymentMode() != null && ordeParaml.getEnablePaymentMode().size() > 0) {
            for (int i=0;i<ordeParaml.getEnablePaymentMode().size();i++){
                //在线支付 1
                if (ordeParaml.getEnablePaymentMode().get(i) == 1) {
                    rlt_payment_type_online.setVisibility(View.VISIBLE);
                    paymentMode = 1;
                    //大额支付 3
                } else if (ordeParaml.getEnablePaymentMode().get(i) == 3) {
                    rlt_payment_type_large_amount.setVisibility(View.VISIBLE);

                } else if (ordeParaml.getEnablePaymentMode().get(i) == 4) {
                    rlt_payment_type_stages_top.setVisibility(View.VISIBLE);
                } else if (ordeParaml.getEnablePaymentMode().get(i) == 6) {
                    rlt_payment_pay_icbc.setVisibility(View.VISIBLE);
                }
            }

            // When installments are the only mode, for example when a null list became [4] above,
            // the online and large-amount rows are hidden and installments are preselected with
            // paymentMode 4.
            if (ordeParaml.getEnablePaymentMode().size() == 1 && ordeParaml.getEnablePaymentMode().get(0) == 4) {
                rlt_payment_type_online.setVisibility(View.GONE);
                rlt_payment_type_large_amount.setVisibility(View.GONE);
                btn_by_stages_top.setChecked(true);
                paymentMode = 4;
            }

            if (ordeParaml.getEnablePaymentMode().size() == 1 && ordeParaml.getEnablePaymentMode().get(0) == 4) {
                rlt_payment_type_online.setVisibility(View.GONE);
                rlt_payment_type_large_amount.setVisibility(View.GONE);
                btn_by_stages_top.setChecked(true);
                paymentMode = 4;
            }
        } else {
            rlt_payment_type_online.setVisibility(View.GONE);
            rlt_payment_type_large_amount.setVisibility(View.GONE);
            btn_by_stages_top.setChecked(true);
            paymentMode = 4;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each row and its radio button route to the same onClick case, so tapping either one
        // selects the mode.
        rlt_payment_type_online.setOnClickListener(this);
        rlt_payment_type_large_amount.setOnClickListener(this);
        rlt_payment_pay_icbc.setOnClickListener(this);
        rlt_payment_type_stages_top.setOnClickListener(this);
        btn_type_online.setOnClickListener(this);
        btn_type_large_amount.setOnClickListener(this);
        btn_by_stages_top.setOnClickListener(this);
        btn_type_pay_icbc.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        btn_by_open.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
            // The four selection cases check one radio button and clear the other three by hand,
            // then store that mode's code in paymentMode.
            case R.id.btn_type_online:
            case R.id.rlt_payment_type_online://在线支付
                btn_type_online.setChecked(true);
                btn_type_large_amount.setChecked(false);
                btn_by_stages_top.setChecked(false);
                btn_type_pay_icbc.setChecked(false);
                paymentMode = 1;
                break;
            case R.id.btn_type_large_amount:
            case R.id.rlt_payment_type_large_amount: //大额支付
                btn_type_online.setChecked(false);
                btn_type_large_amount.setChecked(true);
                btn_by_stages_top.setChecked(false);
                btn_type_pay_icbc.setChecked(false);
                paymentMode = 3;
                break;
            case R.id.btn_by_stages_top:
            case R.id.rlt_payment_type_stages_top: //分期支付
                btn_type_online.setChecked(false);
                btn_type_large_amount.setChecked(false);
                btn_by_stages_top.setChecked(true);
                btn_type_pay_icbc.setChecked(false);
                paymentMode = 4;
                break;

            case R.id.btn_type_pay_icbc: //银行对公支付
            case R.id.rlt_payment_pay_icbc: //银行对公支付
                btn_type_online.setChecked(false);
                btn_type_large_amount.setChecked(false);
                btn_by_stages_top.setChecked(false);
                btn_type_pay_icbc.setChecked(true);
                paymentMode = 6;
                break;

            //联系商家
            case R.id.btn_by_open:
               // isBalanceAmount is filled only by initShow, so this branch depends on a status
               // reply having arrived first.
               if(isBalanceAmount==true){
                   addCustomer(ordeParaml.getShopId());
               }else{
                   IntentUtil.get().goActivityObj(this, PaymentApplyActivity.class, ordeParaml.getTelPone());
               }
                break;

            case R.id.btn_buy:
                // Installments need isCanOrder, which only flag 3 sets. When it holds, the order
                // is not sent here: alertTShow's buttons send it after setting the credit-confirm
                // value.
                if (paymentMode == 4) {
                    if(isCanOrder==false){
                        showCenterToast("请你联系商家,获取账期支付额度");
                        return;
                    }
                    alertTShow("是否确认付款？");
                    return;
                }
                // Online payment is refused before anything is sent, so only modes 3 and 6 reach
                // this submit. The 500 ms delay runs order_submit on the main looper after the
                // progress dialog has been shown.
                if (paymentMode > 0) {
                    if (paymentMode == 1) {//在线支付
                        alertShow("暂不支持在线支付！");
                        return;
                    }
                    // Must come before order_submit, because that method serializes ordeParaml and
                    // not the field.
                    ordeParaml.setPaymentMode(paymentMode);
                    ProgressDialogUtil.showProgressDialog(this, "正在下单。。。");
                    new Handler().postDelayed(() -> order_submit(), 500);
                } else {
                    showCenterToast("请选择支付方式！");
                }

                break;
        }
    }

    /**
     * Both buttons submit the order, and they differ only in the credit-confirm value: cancel sets
     * 0 and confirm sets 1. order_submit uses that value for mode 4, sending 0 to
     * OrderSettlementNewActivity and 1 to GoodsBuySuccessNewActivity.
     */
    public void alertTShow(String msg) {
        myDialog.setGone().setTitle("提示").setMsg(msg)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ordeParaml.setCreditConfirm(0);
                        if (paymentMode > 0) {
                            ordeParaml.setPaymentMode(paymentMode);
                            ProgressDialogUtil.showProgressDialog(PaymentTypeActivity.this, "正在下单。。。");
                            new Handler().postDelayed(() -> order_submit(), 500);
                        } else {
                            showCenterToast("请选择支付方式！");
                        }
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordeParaml.setCreditConfirm(1);
                if (paymentMode > 0) {
                    ordeParaml.setPaymentMode(paymentMode);
                    ProgressDialogUtil.showProgressDialog(PaymentTypeActivity.this, "正在下单。。。");
                    new Handler().postDelayed(() -> order_submit(), 500);
                } else {
                    showCenterToast("请选择支付方式！");
                }
            }
        }).show();
    }



    /**
     * Used after a successful mode 6 order. OK opens the settlement screen for orderId and posts
     * the pay-code event, which this activity's own subscriber also receives and answers with
     * finish, and then finishes.
     */
    public void alertJumpShow(String msg,int orderId) {
        myDialog.setGone().setTitle("提示").setMsg(msg).setPositiveButton("确定", v -> {
            IntentUtil.get().goActivityObj(PaymentTypeActivity.this, OrderSettlementNewActivity.class,orderId);
            EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
            finish();
        }).show();
    }
    /**
     * A balance above zero restores the row's click listener, normal icon, dark text and enabled
     * button. Zero or less removes the listener and greys them out. compareTo ignores scale, so a
     * balance of 0.00 counts as zero and disables the row.
     */
    private void disabledStar( BigDecimal BalanceAmount) {
        if(BalanceAmount.compareTo(new BigDecimal(0))>0){
            rlt_payment_type_stages_top.setOnClickListener(this);
            iv_payment_type_stages_top.setImageResource(R.mipmap.ic_payment_type_stages_top);
            tv_buy_by_stages_top.setTextColor(PaymentTypeActivity.this.getResources().getColor(R.color.tv_gray_303133));
            btn_by_stages_top.setEnabled(true);
        }else{
            rlt_payment_type_stages_top.setOnClickListener(null);
            iv_payment_type_stages_top.setImageResource(R.mipmap.ic_payment_type_enstages);
            tv_buy_by_stages_top.setTextColor(PaymentTypeActivity.this.getResources().getColor(R.color.color_909399));
            btn_by_stages_top.setEnabled(false);
        }

    }

    /**
     * 倒计时
     *
     * @param serverNowTime
     */
    private void countDown(long serverNowTime) {
        // stopTimer runs first so that only one subscription is alive at a time. The interval
        // emits every millisecond up to serverNowTime emissions, and each tick passes the
        // unchanged serverNowTime to TimeUtils.liveDescCountTime, not the tick count, updating the
        // day, hour and minute views on the main thread.
        stopTimer();
        disposable = Observable.interval(1, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .take(serverNowTime).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                TimeUtils.liveDescCountTime(serverNowTime,tv_buy_days,tv_buy_hours,tv_buy_minutes);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
    }


    /**
     * 停止倒计时
     */
    protected void stopTimer() {
        // Clearing the field after dispose makes repeated calls do nothing.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
    /**
     * Holds the countdown subscription started in countDown so that stopTimer can end it.
     */
    private Disposable disposable;

    /**
     * 下单
     */
    private void order_submit() {
        // The body is the whole OrdeParam, including the payment mode and credit-confirm value set
        // just before this call.
        String strEntity = new Gson().toJson(ordeParaml);
        LogUtils.e(TAG, "------order_submit--------" + GsonUtils.formatJson(new Gson().toJson(ordeParaml)));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.createApi(OrderService.class).order_submit(body), new RetrofitPresenter.IResponseListener<BaseResponse<GoodsBuySuccessEntity>>() {
            @Override
            public void onSuccess(BaseResponse<GoodsBuySuccessEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // The progress dialog is dismissed before this check, so on a non-200 code or
                // missing data the user sees the server message and stays on this screen to try
                // again.
                if (response.getCode() != 200 || response.getData() == null) {
                    PaymentTypeActivity.this.showCenterToast(response.getMessage());
                    return;
                }
                if (paymentMode == 3) {
                    IntentUtil.get().goActivity(PaymentTypeActivity.this, GoodsBuyLargeAmountActivity.class, new OrdersRequest(response.getData().getOrderId(), 1));
                    PaymentTypeActivity.this.finish();
                } else if (paymentMode == 4) {
                    // 0 comes from the dialog's cancel button and 1 from its confirm button. Only
                    // the 0 path posts the pay-code event before opening settlement; the 1 path
                    // opens the success page with the order id and 1.
                    if (ordeParaml.getCreditConfirm() == 0) {
                        EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
                        IntentUtil.get().goActivityObj(PaymentTypeActivity.this, OrderSettlementNewActivity.class, response.getData().getOrderId());
                        PaymentTypeActivity.this.finish();
                    } else {
                        IntentUtil.get().goActivity(PaymentTypeActivity.this, GoodsBuySuccessNewActivity.class, new GoodsBuySuccessRequest(response.getData().getOrderId(), 1));
                        PaymentTypeActivity.this.finish();
                    }
                }  else if (paymentMode == 1) {//在线支付
                    alertShow("暂不支持在线支付！");
                }else if (paymentMode ==6){
                    // Unlike modes 3 and 4, this path does not finish here. The screen closes only
                    // when the dialog's OK is tapped.
                    alertJumpShow("对公支付请到PC端使用企业网银完成！",response.getData().getOrderId());
                }

            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }

    /**
     * Lets other screens, and the posts in order_submit and alertJumpShow, close this page through
     * the shared pay-code message. Other messages are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if (CommonConstants.REQUEST_PAY_CODE_ACTIVITY.equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when registered, matching the registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 联系商家
     */
    private void addCustomer(int shopId) {
        // The body is just {"shopId": id}, built as a map and serialized with Gson.
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        LogUtils.e(TAG, "--------------" + params.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).addCustomer(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                //刷新审核状态
                PaymentTypeActivity.this.checkCustomer(shopId);
                if (response.getCode() != 200 || response.getData() == null) {
                    PaymentTypeActivity.this.alertShow(response.getMessage());
                    return;
                }
                IntentUtil.get().goActivityObj(PaymentTypeActivity.this, PaymentApplyActivity.class, ordeParaml.getTelPone());
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }


    /**
     * 展示
     */
    private void initShow(CustomerInfoEntity customerInfoEntity){
        // getFlag picks the installment row's state, and each case also sets isBalanceAmount and
        // isCanOrder for onClick. Flag 1 greys the row and makes btn_by_open call addCustomer.
        // Flags 2, 4, 5 and 6 show the remaining balance with a status note, hide the radio button
        // and make btn_by_open open PaymentApplyActivity. Flag 3 enables ordering unless the
        // balance is too low. Any other flag changes nothing.
        LogUtils.e(TAG, "customerInfoEntity-------" + customerInfoEntity.toString());
        //审核状态
        switch (customerInfoEntity.getFlag()){
            case 1:
                tv_buy_by_stages_type.setVisibility(View.VISIBLE);
                btn_by_open.setVisibility(View.VISIBLE);
                btn_by_stages_top.setVisibility(View.GONE);
                rlt_payment_type_stages_top.setEnabled(false);
                isBalanceAmount=true;
                isCanOrder=false;
                iv_payment_type_stages_top.setImageResource(R.mipmap.ic_payment_type_enstages);
                tv_buy_by_stages_top.setTextColor(PaymentTypeActivity.this.getResources().getColor(R.color.color_909399));
                break;
            case 2:
                disabledStar( customerInfoEntity.getBalanceAmount());
                tv_buy_by_stages_type.setText("（"+customerInfoEntity.getMsg()+"）");
                tv_buy_by_stages_type.setVisibility(View.VISIBLE);
                tv_buy_by_stages.setStartText("剩余 ");
                tv_buy_by_stages.setTagText(""+customerInfoEntity.getBalanceAmount());
                tv_buy_by_stages.setEndText(" 元额度可用");
                btn_by_stages_top.setVisibility(View.GONE);
                rlt_payment_type_stages_top.setEnabled(false);
                isBalanceAmount=false;
                isCanOrder=false;
                btn_by_open.setText("联系商家");
                btn_by_open.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_buy_by_stages_type.setVisibility(View.GONE);
                btn_by_open.setVisibility(View.GONE);
                btn_by_stages_top.setVisibility(View.VISIBLE);
                rlt_payment_type_stages_top.setEnabled(true);
               tv_buy_by_stages.setText(""+customerInfoEntity.getBalanceAmount());
                //正常开通账期
                isCanOrder=true;
              //可用额度不大于商品金额
              if(customerInfoEntity.getBalanceAmount().compareTo(ordeParaml.getPrice())<=0){
                  rlt_payment_type_stages_top.setEnabled(false);
                  disabledStar(customerInfoEntity.getBalanceAmount());
                  iv_payment_type_stages_top.setImageResource(R.mipmap.ic_payment_type_enstages);
                  tv_buy_by_stages_top.setTextColor(PaymentTypeActivity.this.getResources().getColor(R.color.color_909399));
                  tv_buy_by_stages.setTextColor(PaymentTypeActivity.this.getResources().getColor(R.color.color_909399));
                  tv_buy_by_stages_type.setText("（额度不足）");
                  tv_buy_by_stages_type.setVisibility(View.VISIBLE);
                  isBalanceAmount=false;
                  btn_by_open.setText("联系商家");
                  btn_by_open.setVisibility(View.VISIBLE);
                  btn_by_stages_top.setVisibility(View.GONE);
              }

                break;
            case 4:
                disabledStar( customerInfoEntity.getBalanceAmount());
                tv_buy_by_stages_type.setText("（ 终止 ）");
                tv_buy_by_stages_type.setVisibility(View.VISIBLE);
                tv_buy_by_stages.setStartText("剩余 ");
                tv_buy_by_stages.setTagText(""+customerInfoEntity.getBalanceAmount());
                tv_buy_by_stages.setEndText(" 元额度可用");
                btn_by_stages_top.setVisibility(View.GONE);
                rlt_payment_type_stages_top.setEnabled(false);
                isBalanceAmount=false;
                isCanOrder = false;
                btn_by_open.setText("联系商家");
                btn_by_open.setVisibility(View.VISIBLE);
                break;
            case 5:
                disabledStar( customerInfoEntity.getBalanceAmount());
                tv_buy_by_stages_type.setText("（ 终止 ）");
                tv_buy_by_stages_type.setVisibility(View.VISIBLE);
                tv_buy_by_stages.setStartText("剩余 ");
                tv_buy_by_stages.setTagText(""+customerInfoEntity.getBalanceAmount());
                tv_buy_by_stages.setEndText(" 元额度可用");
                btn_by_stages_top.setVisibility(View.GONE);
                rlt_payment_type_stages_top.setEnabled(false);
                isBalanceAmount = false;
                isCanOrder = false;
                btn_by_open.setText("联系商家");
                btn_by_open.setVisibility(View.VISIBLE);
                break;
            case 6:
                disabledStar( customerInfoEntity.getBalanceAmount());
                tv_buy_by_stages_type.setText("（ 存在未开通账期的商品 ）");
                tv_buy_by_stages_type.setVisibility(View.VISIBLE);
                LogUtils.e(TAG,"customerInfoEntity.getBalanceAmount()-------"+customerInfoEntity.getBalanceAmount());
                tv_buy_by_stages.setStartText("剩余 ");
                tv_buy_by_stages.setTagText(""+customerInfoEntity.getBalanceAmount());
                tv_buy_by_stages.setEndText(" 元额度可用");
                btn_by_stages_top.setVisibility(View.GONE);
                rlt_payment_type_stages_top.setEnabled(false);
                isBalanceAmount = false;
                isCanOrder = false;
                btn_by_open.setText("联系商家");
                btn_by_open.setVisibility(View.VISIBLE);
                break;
        }
    }

    /***
     * 验证账期状态
     * @param shopId 租户ID
     */
    private void checkCustomer(int shopId){
        // The request carries shopId and the order's product id list. A non-200 code or missing
        // data returns silently, leaving the layout from initView, isBalanceAmount null and
        // isCanOrder false, so installment orders stay blocked.
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("productIdList",ordeParaml.getProductList());
        LogUtils.e(TAG, "--------------" + params.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
        RetrofitPresenter.request(RetrofitPresenter.createApi(ShopService.class).checkCustomer(body), new RetrofitPresenter.IResponseListener<BaseResponse<CustomerInfoEntity>>() {
            @Override
            public void onSuccess(BaseResponse<CustomerInfoEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                if (response.getCode() != 200 || response.getData() == null) {
                    return;
                }
                //刷新审核状态
                initShow(response.getData());
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }
}
