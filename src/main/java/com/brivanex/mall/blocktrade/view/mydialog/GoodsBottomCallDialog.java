/*
 * Bottom sheet for a goods page that shows a service phone number and a chat ID taken from a
 * GoodsDetailsMoreEntity. setData must supply the entity before initView runs, or the two views
 * keep their layout text. Tapping the phone card dials the shown number once CALL_PHONE is
 * granted. Tapping the chat card passes the trimmed ID to UiUtils.copyContent. Both cards then
 * close the sheet.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsMoreEntity;
import com.dratetra.mall.common.utils.UiUtils;

public class GoodsBottomCallDialog extends BaseBottomSheetDialog {
    private AppCompatTextView tv_menu_telphone, tv_menu_wetch;
    private GoodsDetailsMoreEntity moreEntity;

    @Override
    protected int layoutResId() {
        return R.layout.dialog_menu_goods_bottom;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }


    @Override
    protected void initView(View view) {
        tv_menu_telphone = view.findViewById(R.id.tv_menu_telphone);
        tv_menu_wetch = view.findViewById(R.id.tv_menu_wetch);
        // The entity is read only once, here, so calling setData after the view exists does not
        // update the text.
        if (moreEntity != null) {
            tv_menu_telphone.setText(moreEntity.servicePhone);
            tv_menu_wetch.setText(moreEntity.serviceWechat);
        }
        view.findViewById(R.id.cv_telphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims the shown text before dialing, and dismisses even when the permission
                // request is still pending.
                checkCallPhonePermission(tv_menu_telphone.getText().toString().trim());
                dismiss();
            }
        });
        view.findViewById(R.id.cv_wetch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims the chat ID before copying it, then closes the sheet.
                UiUtils.copyContent(getActivity(), tv_menu_wetch.getText().toString().trim());
                dismiss();
            }
        });
        view.findViewById(R.id.tv_menu_cancel).setOnClickListener(view1 -> dismiss());
    }


    /**
     * 判断是否有拨打电话的权限
     *
     * @param phoneNum 手机号着实
     */
    private void checkCallPhonePermission(String phoneNum) {
        // Without CALL_PHONE, requests it under the shared call request code; the result goes to
        // the host activity.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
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
        // Checks again so that ACTION_CALL starts only while the permission is held.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNum));
            startActivity(intent);
        }
    }


    /**
     * Stores the reference only; call it before the sheet's view is created.
     */
    public void setData(GoodsDetailsMoreEntity moreEntity) {
        this.moreEntity = moreEntity;
    }
}
