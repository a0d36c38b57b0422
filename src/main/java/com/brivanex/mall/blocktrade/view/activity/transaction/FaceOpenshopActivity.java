/*
 * Screen with a button that opens OpenShopInfoActivity and closes this screen, and a phone number
 * label that places a call to the number it shows when tapped. Calling runs in two steps: the
 * CALL_PHONE permission is requested if missing, then the grant result re-reads the number from
 * the label and calls. The back icon and back area in the title bar close the screen.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopInfoActivity;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能：面对面开店
 */
public class FaceOpenshopActivity extends BaseActivity {

    /**
     * Injected from the layout by xUtils using the id in the annotation.
     */
    @ViewInject(R.id.btv_face_openshop)
    private BiscuitTextView btv_face_openshop;
    @ViewInject(R.id.tv_face_call)
    private TextView tv_face_call;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_openshop;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("面对面交易", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);

    }

    @Override
    protected void initListener() {
        super.initListener();
        btv_face_openshop.setOnClickListener(this);
        tv_face_call.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
            case R.id.btv_face_openshop:
                //面对面开店信息
                IntentUtil.get().goActivityObj(this, OpenShopInfoActivity.class, 1);
                // Finishing right after the launch removes this screen from the back stack.
                finish();
                break;
            case R.id.tv_face_call:
                LogUtils.e(TAG,"-------tv_face_call-----"+tv_face_call.getText().toString().trim());
                // The dialed number is whatever text the label shows, trimmed.
                checkCallPhonePermission(tv_face_call.getText().toString().trim());
                break;
        }
    }

    private void checkCallPhonePermission(String phone){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, no call is made here; onRequestPermissionsResult
            // finishes the flow.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CommonConstants.PEMISSION_REQUEST_CODE_CALL);
        }else{
            callPhone(phone);
        }
    }
    private void callPhone(String phone){
        // Checked again because ACTION_CALL throws a SecurityException without CALL_PHONE; after a
        // denied request this does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+ phone)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, so the length check keeps index 0
        // in range.
        if (requestCode == CommonConstants.PEMISSION_REQUEST_CODE_CALL && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(tv_face_call.getText().toString().trim());
        }
    }
}
