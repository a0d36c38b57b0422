package com.brivanex.mall.blocktrade.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.google.gson.JsonObject;


import org.robolectric.RuntimeEnvironment;

/** Helpers of the account tests: the stored login and the stand-in's user of the session. */
abstract class AccountTestCase extends AppTestCase {

    static SharedPreferences loginInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP_LOGIN_INFO", Context.MODE_PRIVATE);
    }

    /** The stand-in's user of the app's session, or null. */
    static JsonObject sessionUser() {
        return store().userOf(BaseApp.getInstance().Token);
    }
}
