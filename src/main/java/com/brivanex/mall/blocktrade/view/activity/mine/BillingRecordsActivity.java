/*
 * A billing-record screen with an arc chart, a repayment button and two text tabs. initView gives
 * the chart fixed literal values, so it shows the same figures whatever the account. initListener
 * routes the button and tabs into onClick. The tabs form a two-state toggle: the tapped one gets
 * the divider_1_shape background and yellow text, the other gets the white rounded background and
 * gray text. No other selection state is kept.
 */
package com.brivanex.mall.blocktrade.view.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.mydialog.RepaymentDialog;
import com.brivanex.mall.blocktrade.view.myview.ArcView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * 账单记录
 */

public class BillingRecordsActivity extends BaseActivity {
    @ViewInject(R.id.btn_bill_repayment)
    private Button btn_bill_repayment;
    @ViewInject(R.id.arv_billing)
    private ArcView arv_billing;
    @ViewInject(R.id.tv_bill_records)
    private TextView tv_bill_records;
    @ViewInject(R.id.tv_bill_payment)
    private TextView tv_bill_payment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_billing_records;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("账单记录", R.mipmap.ic_back_w, "", this);
        Utils.setStatusTextColor(true, this);
        // The four arguments are constants, and the last is the label. Changing what the chart
        // shows means editing this call.
        arv_billing.setValues(0.0, 10000.0, 5684.0, "未还金额");
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_bill_repayment.setOnClickListener(this);
        tv_bill_records.setOnClickListener(this);
        tv_bill_payment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // iv_left and lil_left are separate cases, but both just finish the screen.
        int id = v.getId();
        switch (id) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.lil_left:
                finish();
                break;
            case R.id.btn_bill_repayment:
                // The dialog is shown through the support fragment manager under the tag
                // RepaymentDialog.
                new RepaymentDialog().showDialog(getSupportFragmentManager(), "RepaymentDialog");
                alertShow("开发中");
                break;
            case R.id.tv_bill_records:
                // Both views are restyled on every tap. Tapping the already selected tab again
                // leaves the look unchanged.
                tv_bill_records.setBackground(getResources().getDrawable(R.drawable.divider_1_shape));
                tv_bill_payment.setBackground(getResources().getDrawable(R.drawable.shape_round_white8));
                tv_bill_records.setTextColor(getResources().getColor(R.color.tv_yellow_FFAB00));
                tv_bill_payment.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                break;
            case R.id.tv_bill_payment:
                // This mirrors the records case with the roles swapped, so the two branches must
                // be kept in step when styles change.
                tv_bill_records.setBackground(getResources().getDrawable(R.drawable.shape_round_white8));
                tv_bill_payment.setBackground(getResources().getDrawable(R.drawable.divider_1_shape));
                tv_bill_records.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                tv_bill_payment.setTextColor(getResources().getColor(R.color.tv_yellow_FFAB00));
                break;
            default:
                break;
        }
    }
}
