/*
 * Shows the confirmation screen after a purchase. The order id from the GoodsBuySuccessEntity in
 * the intent is queried as a child order, and setData shows the payment mode and the paid amount.
 * A "MY_FRAGMENT" event is posted when the view is set up. The 完成 title button, the back icon and
 * the back key each open OrderDetailsActivity with orDerId, post REQUEST_PAY_CODE_ACTIVITY and
 * finish.
 */
package com.brivanex.mall.blocktrade.view.activity.goods;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.GoodsBuySuccessEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;

/**
 * 购买成功
 */
public class GoodsBuySuccessActivity extends BaseActivity {

    @ViewInject(R.id.tv_buy_large_money)
    private RelativeSizeTextView tv_buy_large_money;

    /**
     * Entity read from the intent in initData; it may be null, in which case no query runs.
     */
    private GoodsBuySuccessEntity successEntity;


    @ViewInject(R.id.tv_payment_money_type)
    private TextView tv_payment_money_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods_buy_success;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        successEntity = (GoodsBuySuccessEntity) IntentUtil.get().getSerializableExtra(this);
        LogUtils.e(TAG,"successEntity---------"+successEntity);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("",0, "完成", this);
        // Without an entity, orDerId stays null and the amount and mode views keep their layout
        // values.
        if (successEntity!=null){
            orDerId = successEntity.getOrderId();
            // The id is sent as the child order id with parent 0.
            order_getById(successEntity.getOrderId());
        }
        Utils.setStatusTextColor(true,this);
        // Posted on every view setup, whether or not an entity was passed.
        EventBus.getDefault().post(new MessageEvent("MY_FRAGMENT"));
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_left:
                // The back icon and 完成 open the order details with orDerId, which may still be
                // null, post REQUEST_PAY_CODE_ACTIVITY, then finish.
                IntentUtil.get().goActivityObj(this, OrderDetailsActivity.class,orDerId);
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
                finish();
                break;
            case R.id.tv_right:
                IntentUtil.get().goActivityObj(this, OrderDetailsActivity.class,orDerId);
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * Taken from the intent entity, then replaced by setData. Null when no entity was passed.
     */
    private Integer orDerId;
    /**
     * Queries with parent 0 and the given child id. Only code 200 with data reaches setData; other
     * responses and failures show an alert, and both paths dismiss the progress dialog.
     */
    private void order_getById(int orderId) {
        //查询订单
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(OrderService.class).order_getById(0,orderId),
                new RetrofitPresenter.IResponseListener<BaseResponse<OrderDetailEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderDetailEntity> response) {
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

    private void setData(OrderDetailEntity orderDetailEntity) {
        // Mode "1" shows 在线支付 and "4" shows 账期支付; any other mode leaves the view's text unchanged.
        switch (orderDetailEntity.getPaymentMode()){
            case "1":
                tv_payment_money_type.setText("在线支付");
                break;
            case "4":
                tv_payment_money_type.setText("账期支付");
                break;
            default:

                break;
        }


        // Replaces the id taken from the intent with the one the server returned.
        orDerId = orderDetailEntity.getOrderId();

        tv_buy_large_money.setStartText("¥");
        // Price formatted with CommonConstants.df after the ¥ start text.
        tv_buy_large_money.setEndText(CommonConstants.df.format(orderDetailEntity.getPrice()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回回到订单
        if (keyCode == KeyEvent.KEYCODE_BACK){
            IntentUtil.get().goActivityObj(this, OrderDetailsActivity.class,orDerId);
            EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
