package com.brivanex.mall.blocktrade.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.dratetra.mall.common.utils.IntentUtil;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: the app's toasts and alerts are custom views, its screens take one extra. */
abstract class AccountTestCase extends AppTestCase {

    static Intent opened(Class<? extends Activity> screen, Serializable extra) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(IntentUtil.OPEN_NEW_ACTIVITY_KEY, extra);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(com.dratetra.mall.common.R.id.toast_msg)).getText().toString();
    }

    /** The message of the alert the screen shows, or null. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(com.dratetra.mall.common.R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Runs what the screen posted with a delay (codes are asked for after a second), then settles. */
    static void later(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        settle();
    }

    static SharedPreferences loginInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP_LOGIN_INFO", Context.MODE_PRIVATE);
    }

    /** The stand-in's user of the app's session, or null. */
    static JsonObject sessionUser() {
        return store().userOf(BaseApp.getInstance().Token);
    }
}
