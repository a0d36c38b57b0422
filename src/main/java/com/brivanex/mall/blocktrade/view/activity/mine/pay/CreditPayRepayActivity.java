/*
 * Repayment screen for one shop credit, filled from the "data" Parcelable extra. initView shows
 * the shop name, the amount to repay and the overdue amount, and turns the overdue figures red
 * when they are above zero. submit checks the typed amount against a pattern of positive decimals,
 * then posts creditId and paybackPrice. Success and failure replies both dismiss the progress
 * dialog and toast the server or error message; the screen stays open either way.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.credit.RepayResultEty;
import com.brivanex.mall.blocktrade.mvp.model.credit.ShopEty;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.CreditPayService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.myutils.PointLengthFilter;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.regex.Pattern;

import okhttp3.RequestBody;

/**
 * 还款
 */
public class CreditPayRepayActivity extends AppCompatActivity {
    private ShopEty data; // 还款数据
    private EditText repayMoneyEt; // 还款金额输入框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setStatusBar(this, true, true);
        Utils.setStatusTextColor(true, this); // 状态栏文字颜色

        setContentView(R.layout.activity_credit_pay_repay);
        initView();
    }

    private void initView() {
        // When the extra is missing, the labels keep their layout text.
        data = getIntent().getParcelableExtra("data");

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        if (data != null) {
            TextView tv = findViewById(R.id.tv_shop_name);
            tv.setText(data.getShopName());
            tv = findViewById(R.id.tv_repay);
            tv.setText(data.getPayBackAmount().toString());

            // 逾期金额
            tv = findViewById(R.id.tv_overdue);
            tv.setText(data.getOverdueAmount().toString());
            TextView tvLabel = findViewById(R.id.tv_overdue_label);
            // Only a value strictly above zero turns the value and its label red; zero keeps the
            // default colours.
            if (data.getOverdueAmount().doubleValue() > 0) {
                tv.setTextColor(Color.parseColor("#FF4747"));
                tvLabel.setTextColor(Color.parseColor("#FF4747"));
            }
        }

        repayMoneyEt = findViewById(R.id.et_repay);
        repayMoneyEt.setFilters(new InputFilter[]{new PointLengthFilter()});
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String money = repayMoneyEt.getText().toString().trim();
        // 仅大于0的数字
        Pattern p = Pattern.compile("^(([0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))$");
        boolean isMatch = p.matcher(money).find();
        if ("".equals(money) || !isMatch) {
            ToastUtils.showCenterToast(this, "请正确输入还款金额");
            return;
        }

        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("creditId", data.getCreditId())
                .add("paybackPrice", money)
                .build();

        RetrofitPresenter.request(RetrofitPresenter.createApi(CreditPayService.class).apiPayBack(body), new RetrofitPresenter.IResponseListener<BaseResponse<RepayResultEty>>() {
            @Override
            public void onSuccess(BaseResponse<RepayResultEty> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // The server message is shown whatever code the reply carries, and nothing on the
                // screen is refreshed afterwards.
                ToastUtils.showCenterToast(getApplicationContext(), response.getMessage());
            }

            @Override
            public void onFail(String errorMsg) {
                ProgressDialogUtil.dismissProgressDialog();
                ToastUtils.showCenterToast(getApplicationContext(), errorMsg);
            }
        });
    }
}
