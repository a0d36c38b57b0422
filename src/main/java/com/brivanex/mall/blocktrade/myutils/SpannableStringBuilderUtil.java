package com.brivanex.mall.blocktrade.myutils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivanex.mall.blocktrade.view.activity.login.UserPrivacyActivity;
import com.brivanex.mall.blocktrade.view.activity.login.UserProtocolActivity;
import com.dratetra.mall.common.utils.IntentUtil;

/**
 * Makes the agreement titles inside a consent sentence clickable. The TextView showing the text
 * needs LinkMovementMethod for the clicks to work.
 */
public class SpannableStringBuilderUtil {

    /**
     * The colour of the clickable titles.
     */
    private static final int LINK_COLOR = Color.parseColor("#2054D6");

    /**
     * Login consent: characters start to end (《用户注册协议》) open the user agreement and
     * privacyStart to privacyEnd (《隐私政策》) open the privacy policy.
     */
    public static SpannableStringBuilder setSpannableStringBuilder(Context context, SpannableStringBuilder builder,
                                                                   int start, int end, int privacyStart, int privacyEnd) {
        builder.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentUtil.get().goActivityObj(context, UserProtocolActivity.class, 11);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentUtil.get().goActivity(context, UserPrivacyActivity.class);
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Shop-opening consent: characters start to end (《商家入驻协议》) open the shop-opening
     * agreement.
     */
    public static SpannableStringBuilder setSpannableStringBuilder(Context context, SpannableStringBuilder builder,
                                                                   int start, int end) {
        builder.setSpan(new LinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IntentUtil.get().goActivityObj(context, UserProtocolActivity.class, 10);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * A clickable title drawn in the link colour without underline.
     */
    private abstract static class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
