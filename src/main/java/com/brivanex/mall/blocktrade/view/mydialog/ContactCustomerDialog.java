/*
 * Bottom sheet that offers two ways to reach customer service. One button opens a fixed web
 * address in any app that handles ACTION_VIEW. The other reads the phone number shown in the
 * layout and dials it directly once CALL_PHONE is granted. Both actions dismiss the sheet right
 * after they start.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;

public class ContactCustomerDialog extends BaseBottomSheetDialog {

    private WebView browser;

    @Override
    protected int layoutResId() {
        return R.layout.dialog_contact_customer;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }


    @Override
    protected void initView(View view) {
        TextView tvWechatNum = view.findViewById(R.id.tv_dialog_contact_customer_wechat_num);
        TextView tv_dialog_contact_customer_tel_num = view.findViewById(R.id.tv_dialog_contact_customer_tel_num);
        // Fires an ACTION_VIEW intent for a fixed address; startActivity throws if no app on the
        // device can handle it.
        view.findViewById(R.id.tv_dialog_contact_customer_wechat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://work.weixin.qq.com/kfid/YOUR_KF_ID"); //指定网址
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);           //指定Action
                intent.setData(uri);                            //设置Uri
                startActivity(intent);        //启动Activity
                dismiss();
            }
        });

        view.findViewById(R.id.tv_dialog_contact_customer_tel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is taken from the text view in the layout, not passed in from
                // outside.
                String phoneNumber = tv_dialog_contact_customer_tel_num.getText().toString();
                checkCallPhonePermission(phoneNumber);
                // The sheet closes even when the permission request is still pending, so the call
                // is not placed in that case.
                dismiss();
            }
        });
        view.findViewById(R.id.iv_contact_customer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * 判断是否有拨打电话的权限
     *
     * @param phoneNum 手机号着实
     */
    private void checkCallPhonePermission(String phoneNum) {
        // Without CALL_PHONE, asks for it under the shared request code; the host activity's
        // permission callback receives the result.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The activity's permission callback receives this request code.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, CommonConstants.PEMISSION_REQUEST_CODE_CALL);
        } else {
            callPhone(phoneNum);
        }
    }

    /**
     * 拨打电话（直接拨打电话）
     *
     * @param phoneNum 电话的号码
     */
    private void callPhone(String phoneNum) {
        // Checks the permission again so that ACTION_CALL is started only while CALL_PHONE is
        // held.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // Builds the dial URI as "tel: " followed by the text from the view, unchanged.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNum));
            startActivity(intent);
        }
    }
}
