/*
 * Lists three insurance products. A tap on one row shows a confirmation dialog, and only its
 * confirm button sends a WXLaunchMiniProgram request through the API object held by BaseApp,
 * opening the release build of that product's mini program. onClick pairs each row's view id with
 * a message and a mini program id from CommonConstants.
 */
package com.brivanex.mall.blocktrade.view.activity.home.finance;

import android.view.View;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.xutils.view.annotation.ViewInject;

/**
 * 保险服务：列出合作的保险产品，点击后经确认跳转到对应的微信小程序。
 */
public class InsuranceServiceActivity extends BaseActivity {
    @ViewInject(R.id.tv_1)
    private TextView tvQiyiqi;
    @ViewInject(R.id.tv_2)
    private TextView tvHey;
    @ViewInject(R.id.tv_3)
    private TextView tvInsurance;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_service;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("保险服务", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity is the one listener for all three rows, so every tap lands in onClick and
        // is told apart by view id.
        tvQiyiqi.setOnClickListener(this);
        tvHey.setOnClickListener(this);
        tvInsurance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
            case R.id.tv_1:
                alertShowJump("即将为您跳转旗艺旗保险微信小程序，同意请点击“确定”。", CommonConstants.QIYIQI_ID);
                break;
            case R.id.tv_2:
                alertShowJump("即将为您跳转沪e保微信小程序，同意请点击“确定”。", CommonConstants.SQ_HEY_BAOSHAN_ID);
                break;
            case R.id.tv_3:
                alertShowJump("即将为您跳转保险微信小程序，同意请点击“确定”。", CommonConstants.QIMEMG_insurance_ID);
                break;
        }
    }

    /**
     * 确认后打开小程序的正式版首页
     *
     * @param wetchID 小程序原始id
     */
    private void alertShowJump(String message, String wetchID) {
        // The cancel button has no action of its own, so backing out sends nothing; a request is
        // built only when the positive button is tapped.
        myDialog.setGone().setTitle("提示")
                .setMsg(message)
                .setNegativeButton("取消", null)
                .setPositiveButtonBg("确定", 0xFF1449CE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        // userName carries the mini program's original id, which picks the target
                        // program.
                        req.userName = wetchID;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
                        LogUtils.e(TAG, "-----------" + req.userName);
                        // The request is sent through the app-wide API object, and this screen
                        // does not look at the result.
                        BaseApp.getInstance().api.sendReq(req);
                    }
                }).show();
    }
}
