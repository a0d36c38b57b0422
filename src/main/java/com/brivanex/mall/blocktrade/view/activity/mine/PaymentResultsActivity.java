/*
 * Shows a payment result screen. The back icon and the right-hand "完成" text close it, and the
 * repayment button opens RepaymentDialog and also shows a "开发中" alert.
 */
package com.brivanex.mall.blocktrade.view.activity.mine;

import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.mydialog.RepaymentDialog;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.Utils;

/**
 * @Description: 支付结果
 */
public class PaymentResultsActivity extends BaseActivity {


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_payment_results;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        // Title bar with an empty title and no left icon resource, and "完成" as the right text;
        // tapping tv_right finishes the screen.
        setTitle3("", 0, "完成", this);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id != R.id.btn_bill_repayment) {
            if (id == R.id.iv_left) {
                finish();

            } else if (id == R.id.tv_right) {
                finish();

            }
        }else {

            // Both the dialog and the alert are shown from the same tap.
            new RepaymentDialog().showDialog(getSupportFragmentManager(),"RepaymentDialog");
            alertShow("开发中");
        }
    }
}
