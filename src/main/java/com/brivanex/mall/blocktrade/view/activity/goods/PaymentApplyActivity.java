/*
 * Screen for applying for credit-term payment that lets the user phone the merchant, whose number
 * comes from the intent. The contact button opens a confirm dialog, and its confirm button checks
 * the CALL_PHONE permission, then either dials at once or requests the permission.
 * onRequestPermissionsResult dials the stored number once the permission is granted, so the call
 * follows the grant without another press.
 */
package com.brivanex.mall.blocktrade.view.activity.goods;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

public class PaymentApplyActivity extends BaseActivity {

    /**
     * 联系商家
     */
    @ViewInject(R.id.btn_contact)
    private Button btn_contact;

    /**
     * Merchant phone number from the intent; the permission callback also reads it, since that
     * callback carries no number of its own.
     */
    private String telphone;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_payment_apply;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        telphone=(String) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("账期支付申请", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true,this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_contact:
               alertShow("是否拨打电话联系商家？",telphone);
                break;
            default:

                break;
        }
    }

    private void checkCallPhonePermission(String phoneNumber){
        // Without the permission this only requests it, and the call then happens in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(PaymentApplyActivity.this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PaymentApplyActivity.this,
                    new String[] { Manifest.permission.CALL_PHONE }, CommonConstants.PEMISSION_REQUEST_CODE_CALL);
        } else {
            callPhone(phoneNumber);
        }
    }

    private void callPhone(String phoneNumber){
        // Checked again so ACTION_CALL, which needs this permission, starts only when it is
        // granted.
        if (ContextCompat.checkSelfPermission(PaymentApplyActivity.this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNumber)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A call follows only for this request code with a first result of granted; a denial or an
        // empty result does nothing.
        if (requestCode == CommonConstants.PEMISSION_REQUEST_CODE_CALL && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(telphone);
        }
    }
    /**拨打电话提示框
     */
    public void alertShow(String msg,String tel) {
        // 取消 has no listener of its own, and 确定 starts the permission check for tel.
        myDialog.setGone().setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkCallPhonePermission(tel);
                    }
                }) .show();
    }

}
