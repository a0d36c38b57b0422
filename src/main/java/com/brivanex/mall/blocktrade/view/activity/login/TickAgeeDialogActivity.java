/*
 * A dialog-styled activity that asks the user to accept agreement terms before going on. onCreate
 * reads a value passed by the launcher through IntentUtil and picks a login sentence or a
 * shop-opening sentence from it. It makes parts of that sentence clickable and shows it in
 * tv_concont. Agreeing posts a MessageEvent on the default EventBus and then finishes, so a
 * subscriber can continue. Disagreeing only finishes and posts nothing.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.myutils.SpannableStringBuilderUtil;
import com.dratetra.mall.common.utils.IntentUtil;

import de.greenrobot.event.EventBus;

/**
 * 登入页面点击协议复选框对话框
 */

public class TickAgeeDialogActivity  extends Activity  implements View.OnClickListener{
    /**
     * It is first appended to, then replaced by the builder that SpannableStringBuilderUtil
     * returns.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private Button btn_disagree;
    private Button btn_agree;
    private TextView tv_concont;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tick_agee_dialog);
        btn_disagree = findViewById(R.id.btn_disagree);
        btn_disagree.setOnClickListener(this);
        btn_agree  = findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(this);
        tv_concont = findViewById(R.id.tv_concont);
        // The cast unboxes the object the launcher stored. A value of 1 selects the login
        // sentence; every other value selects the shop-opening one.
        index = (int) IntentUtil.get().getActvityObj(this);
        if (index == 1) {
            builder.append("为保障您的个人信息安全,使用登录功能需要您阅读并同意《用户注册协议》及《隐私政策》");
            //设置可点击TextView
            tv_concont.setMovementMethod(LinkMovementMethod.getInstance());
            // The numbers go unchanged to SpannableStringBuilderUtil. This branch passes two pairs
            // and the shop branch passes one, matching its single agreement title.
            builder = SpannableStringBuilderUtil.setSpannableStringBuilder(this, builder, 26, 34,35,41);
            tv_concont.setText(builder);
        } else {
            builder.append("为保障您的个人信息安全,使用开店功能需要您阅读并同意《商家入驻协议》");
            //设置可点击TextView
            tv_concont.setMovementMethod(LinkMovementMethod.getInstance());
            builder = SpannableStringBuilderUtil.setSpannableStringBuilder(this, builder, 26, 34);
            tv_concont.setText(builder);
        }
        //设置点击后的颜色为透明，否则会一直出现高亮
        tv_concont.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_disagree:
                finish();
                break;
            case R.id.btn_agree:
                // The event string is the key subscribers match on. Because disagree sends
                // nothing, listeners only ever learn of acceptance.
                EventBus.getDefault().post(new MessageEvent("REQUEST_LOGIN_AGREE_ACTIVITY"));
                finish();
                break;
        }
    }

}
