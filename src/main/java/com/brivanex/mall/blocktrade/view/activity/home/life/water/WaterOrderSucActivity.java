/*
 * Confirmation screen shown after a water order is submitted; it keeps the new order id passed
 * through IntentUtil. The back-to-order button opens WaterOrderDetailActivity with that id, and
 * the back-home button posts a MessageEvent on the default EventBus. Both buttons then close this
 * screen, and the title back icon just closes it.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.water;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;

public class WaterOrderSucActivity extends BaseActivity {
    @ViewInject(R.id.tv_water_money)
    private TextView tv_water_money;
    @ViewInject(R.id.btv_back_order)
    private BiscuitTextView btv_back_order;
    @ViewInject(R.id.btv_back_home)
    private BiscuitTextView btv_back_home;

    /**
     * Not displayed here; it is only forwarded to the detail screen.
     */
    private String orderId;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_water_order_suc;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        orderId = (String) IntentUtil.get().getActvityObj(this);

    }

    @Override
    protected void initView() {
        super.initView();
        this.setTitle3("提交完成", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btv_back_home.setOnClickListener(this);
        btv_back_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btv_back_home:
                // The event is posted before finish, so any subscriber listening for MessageEvent
                // with this text is notified while this screen is closing.
                EventBus.getDefault().post(new MessageEvent("REQUEST_WATER_ORDER_ACTIVITY"));
                finish();
                break;
            case R.id.btv_back_order:
                // Opens the detail page for the order just placed, then closes, so going back from
                // the detail does not return here.
                IntentUtil.get().goActivity(this, WaterOrderDetailActivity.class, orderId);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
