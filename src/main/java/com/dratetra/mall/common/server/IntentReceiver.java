package com.dratetra.mall.common.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dratetra.mall.common.R;
import com.dratetra.mall.common.utils.NetworkUtils;
import com.dratetra.mall.common.utils.ToastUtils;

/**
 * 网络状态改变的广播接收器：网络断开时提示用户。
 */
public class IntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // Registering replays the last (sticky) connectivity broadcast; only real changes that
        // leave the device offline are reported.
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (!NetworkUtils.checkConnectInternet(context)) {
            ToastUtils.showCenterToast(context, context.getString(R.string.tv_not_network));
        }
    }
}
