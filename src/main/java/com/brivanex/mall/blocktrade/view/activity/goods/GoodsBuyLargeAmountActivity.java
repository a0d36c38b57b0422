/*
 * Shows the payee details for a large bank transfer, lets the user copy each value, and counts
 * down the time left to pay. initData reads an OrdersRequest from the intent and issues one order
 * query, using its type to decide whether the id is a parent or a child order id. On success,
 * setData fills the text views, stores orderId and starts the countdown. The countdown lives in
 * the disposable field, which stopTimer disposes before each restart and in onDestroy. The back
 * icon, its container and the back key all open OrderSettlementActivity with orderId, post
 * REQUEST_PAY_CODE_ACTIVITY on the EventBus and finish.
 */
package com.brivanex.mall.blocktrade.view.activity.goods;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderSettlementActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.TimeUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ViewInject;

/**
 * 大额转账
 *      核对吉祥号并且账号金额
 *           实付 ： ￥xxxx.xx  金额进行复制
 *           收款信息 ： 姓名/账号/银行/地址  进行复制展示
 *           剩余支付时间倒计时
 */
public class GoodsBuyLargeAmountActivity extends BaseActivity {

    /**
     * 吉祥号
     */
    @ViewInject(R.id.tv_buy_collection_code)
    private TextView tv_buy_collection_code;

    /**
     * 实付
     */
    @ViewInject(R.id.tv_buy_large_money)
    private RelativeSizeTextView tv_buy_large_money;

    /**
     * 金额复制
     */
    @ViewInject(R.id.tv_buy_large_copy)
    private TextView tv_buy_large_copy;

    /**
     * 姓名
     */
    @ViewInject(R.id.tv_buy_collection_name)
    private TextView tv_buy_collection_name;

    /**
     * 姓名复制
     */
    @ViewInject(R.id.tv_buy_collection_copy)
    private TextView tv_buy_collection_copy;

    /**
     * 卡号
     */
    @ViewInject(R.id.tv_buy_collection_num)
    private TextView tv_buy_collection_num;

    /**
     * 卡号复制
     */
    @ViewInject(R.id.tv_buy_collection_num_copy)
    private TextView tv_buy_collection_num_copy;

    /**
     * 银行
     */
    @ViewInject(R.id.tv_buy_collection_bank)
    private TextView tv_buy_collection_bank;

    /**
     * 地址
     */
    @ViewInject(R.id.tv_buy_collection_address)
    private TextView tv_buy_collection_address;

    /**
     * 吉祥号复制
     */
    @ViewInject(R.id.tv_buy_collection_code_copy)
    private TextView tv_buy_collection_code_copy;


    /**
     * Request read from the intent in initData; its type and orderId choose the query, and it must
     * be non-null because initData reads it without a check.
     */
    private OrdersRequest ordersReques;
    /**
     * Subscription of the running countdown, or null when none runs; only countDown and stopTimer
     * write it.
     */
    private Disposable disposable;
    /**
     * Order id returned by the query and passed to OrderSettlementActivity on back; it stays 0
     * until setData has run.
     */
    private int orderId;


    /**
     * These three countdown views are written on each tick by TimeUtils.liveDescCountTime.
     */
    @ViewInject(R.id.tv_buy_minutes)
    private TextView tv_buy_minutes;

    @ViewInject(R.id.tv_buy_days)
    private TextView tv_buy_days;

    @ViewInject(R.id.tv_buy_hours)
    private TextView tv_buy_hours;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods_buy_large_amount;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ordersReques = (OrdersRequest) IntentUtil.get().getSerializableExtra(this);
        LogUtils.e(TAG,"---ordersReques-----"+ordersReques);

        // Type 1 puts the id in the parent argument with 0 as the child; any other type sends 0 as
        // the parent and the id as the child, so type 2 with id 57 queries order_getById(0, 57).
        if(ordersReques.getType() == 1){
            //查询父订单
            order_getById(ordersReques.getOrderId(),0);
        }else{
            //查询子订单
            order_getById(0,ordersReques.getOrderId());
        }


    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("转账汇款", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true,this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_buy_large_copy.setOnClickListener(this);
        tv_buy_collection_copy.setOnClickListener(this);
        tv_buy_collection_num_copy.setOnClickListener(this);
        tv_buy_collection_code_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each copy case copies the text its view shows at that moment, so before the query
        // returns it copies whatever the layout holds.
        switch (v.getId()){
            //返回
            case R.id.iv_left:
                // Both back cases reopen the settlement screen with orderId, post
                // REQUEST_PAY_CODE_ACTIVITY on the EventBus, then finish this screen.
                IntentUtil.get().goActivityObj(this, OrderSettlementActivity.class,orderId);
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
                finish();
                break;
            case R.id.lil_left:
                IntentUtil.get().goActivityObj(this, OrderSettlementActivity.class,orderId);
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
                finish();
                break;
            case R.id.tv_buy_large_copy:
                //金额复制
                UiUtils.copyContent(this,tv_buy_large_money.getText().toString());
                break;
            case R.id.tv_buy_collection_copy:
                //姓名复制
                UiUtils.copyContent(this,tv_buy_collection_name.getText().toString());
                break;
            case R.id.tv_buy_collection_num_copy:
                //卡号复制
                UiUtils.copyContent(this,tv_buy_collection_num.getText().toString());
                break;
            case R.id.tv_buy_collection_code_copy:
                //吉祥号复制
                UiUtils.copyContent(this,tv_buy_collection_code.getText().toString());
                break;
            default:

                break;
        }
    }
    /**
     * Exactly one of the two ids is a real id and the other is 0. Only code 200 with non-null data
     * reaches setData; any other code, empty data or transport failure shows the message in an
     * alert.
     */
    private void order_getById(int parentId,int orderId) {
        //查询订单
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(OrderService.class).order_getById(parentId,orderId),
                new RetrofitPresenter.IResponseListener<BaseResponse<OrderDetailEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderDetailEntity> response) {
                        // Dismissed before branching so the dialog closes whether the data is
                        // shown or the error alert appears.
                        ProgressDialogUtil.dismissProgressDialog();
                        if(response.getCode() == 200 && response.getData()!=null){
                            setData(response.getData());
                        }else{
                            alertShow(response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String reason) {
                        alertShow(reason);
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }


    //填充数据
    private void setData(OrderDetailEntity orderDetailEntity) {
        // Kept for the back navigation targets.
        orderId = orderDetailEntity.getOrderId();
        // A negative remaining time is treated as zero because take() rejects a negative count,
        // so an expired order gets no countdown.
        countDown(Math.max(0L, orderDetailEntity.getTime()));
        //吉祥号
        tv_buy_collection_code.setText(orderDetailEntity.getTransferCode());
        //支付金额
        tv_buy_large_money.setStartText("¥");
        // The number is formatted with CommonConstants.DF and set as the end text after the ¥
        // start text.
        tv_buy_large_money.setEndText(""+CommonConstants.DF.format(orderDetailEntity.getOrderPrice()));
        //账户名称
        tv_buy_collection_name.setText(orderDetailEntity.getBankInfo().getCollectionNme());
        //卡号
        tv_buy_collection_num.setText(orderDetailEntity.getBankInfo().getBankCard());
        //银行
        tv_buy_collection_bank.setText(orderDetailEntity.getBankInfo().getBankName());
        //地址
        tv_buy_collection_address.setText(orderDetailEntity.getBankInfo().getLocation());
    }


    /**
     * Emits one tick per millisecond on the io scheduler, delivers it on the main thread and
     * completes after time ticks, so the remaining value falls by one each millisecond down to 1.
     * With time 3 the ticks are 0, 1, 2 and liveDescCountTime receives 3, 2, 1; with time 0 take
     * completes at once and the views are never updated.
     */
    private void countDown(long time){
        final long startTime = time;
        // Disposes any earlier countdown so a second call does not leave two subscriptions writing
        // to the same views.
        stopTimer();
        disposable = Observable.interval(1, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .take(startTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each tick passes the time still left: startTime less the ticks elapsed.
                        TimeUtils.liveDescCountTime(startTime - aLong,tv_buy_days,tv_buy_hours,tv_buy_minutes);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only printed, and the countdown ends without updating the
                        // views again.
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * The field is nulled after disposing, so a second call does nothing.
     */
    protected void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回回到订单
        if (keyCode == KeyEvent.KEYCODE_BACK){
            IntentUtil.get().goActivityObj(this, OrderSettlementActivity.class,orderId);
            EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick reaches the views of a destroyed activity.
        stopTimer();
    }
}
