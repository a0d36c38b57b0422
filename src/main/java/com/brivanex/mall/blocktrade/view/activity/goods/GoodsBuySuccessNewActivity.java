/*
 * Purchase confirmation screen driven by a GoodsBuySuccessRequest from the intent, whose index
 * decides the whole flow. Index 1 queries the id as a parent order, shows the order price and
 * returns to OrderDetailsNewActivity. Any other index queries it as a child order, shows
 * checkPrice minus price and returns to OrderDetailsActivity. The query result reaches setData,
 * which fills the payment mode and the amount. The back icon, 完成 and the back key each post
 * REQUEST_PAY_CODE_ACTIVITY and finish, and a "MY_FRAGMENT" event is posted when the view is set
 * up.
 */
package com.brivanex.mall.blocktrade.view.activity.goods;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.cart.GoodsBuySuccessRequest;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderDetailEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.OrderService;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsNewActivity;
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
public class GoodsBuySuccessNewActivity extends BaseActivity {

    @ViewInject(R.id.tv_buy_large_money)
    private RelativeSizeTextView tv_buy_large_money;

    /**
     * Read from the intent. Its index picks how the order is queried and which detail screen the
     * 完成 button, the back icon and the back key open.
     */
    private GoodsBuySuccessRequest request;

    /**
     * Set from the returned order in setData; navigation uses request.getOrderId() instead.
     */
    private Integer orDerId;

    @ViewInject(R.id.tv_payment_money_type)
    private TextView tv_payment_money_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods_buy_success;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // May be null; then no query runs, and the back icon and 完成 only post the event and
        // finish.
        request = (GoodsBuySuccessRequest) IntentUtil.get().getSerializableExtra(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("",0, "完成", this);
        if (request!=null){
            // Index 1 sends the id as parentId with a null orderId; otherwise parentId is null, so
            // index 2 with id 57 queries order_getById(null, 57).
            if(request.getIndex() == 1){
                order_getById(request.getOrderId(),null);
            }else{
                order_getById(null,request.getOrderId());
            }
        }
        Utils.setStatusTextColor(true,this);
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
            // The back icon, the 完成 button and the back key choose the screen by index.
            case R.id.iv_left:
                // With a null request no screen opens, but the event and finish still run.
                if (request != null && request.getIndex() == 1) {
                    IntentUtil.get().goActivityObj(this, OrderDetailsNewActivity.class,request.getOrderId());
                } else if (request != null) {
                    IntentUtil.get().goActivityObj(this, OrderDetailsActivity.class,request.getOrderId());
                }
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
                finish();
                break;
            case R.id.tv_right:
                if(request != null && request.getIndex() == 1){
                    IntentUtil.get().goActivityObj(this, OrderDetailsNewActivity.class,request.getOrderId());
                }else if(request != null){
                    IntentUtil.get().goActivityObj(this, OrderDetailsActivity.class,request.getOrderId());
                }
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * The Integer parameters let the unused id be null rather than 0. Only code 200 with non-null
     * data reaches setData; other responses and failures show an alert, and both paths dismiss the
     * progress dialog.
     */
    private void order_getById(Integer parentId,Integer orderId) {
        LogUtils.e(TAG,"-----parentId----------"+parentId,"-----orderId----------"+orderId);
        //查询订单
        RetrofitPresenter.request(
                RetrofitPresenter.createApi(OrderService.class).order_getById(parentId,orderId),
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
        // "1" shows 在线支付 and "4" shows 账期支付; any other mode leaves the view as it is.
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
        LogUtils.e(TAG,"-----------","successEntity----------"+orderDetailEntity.toString());

        orDerId = orderDetailEntity.getOrderId();

        tv_buy_large_money.setStartText("¥");

        // request is non-null here because the query runs only when it exists. A parent order
        // shows its price. Otherwise the amount is checkPrice minus price: checkPrice 120 and
        // price 100 give 20, formatted with CommonConstants.df, and a price above checkPrice gives
        // a negative amount.
        if(request.getIndex() == 1){
            tv_buy_large_money.setEndText(CommonConstants.df.format(orderDetailEntity.getPrice()));
        }else{
            //需要计算补款数量
            tv_buy_large_money.setEndText(CommonConstants.df.format(orderDetailEntity.checkPrice.subtract(orderDetailEntity.getPrice())));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回回到订单
        if (keyCode == KeyEvent.KEYCODE_BACK && request != null){
            if(request.getIndex() == 1){
                IntentUtil.get().goActivityObj(this, OrderDetailsNewActivity.class,request.getOrderId());
            }else{
                IntentUtil.get().goActivityObj(this, OrderDetailsActivity.class,request.getOrderId());
            }
            EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_PAY_CODE_ACTIVITY));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
