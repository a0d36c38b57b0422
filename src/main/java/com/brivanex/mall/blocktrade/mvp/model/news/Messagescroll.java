/*
 * Wraps one message string set at construction and read back through getMsg; there is no setter.
 */
package com.brivanex.mall.blocktrade.mvp.model.news;

import java.io.Serializable;

/**
 * 新闻中转站实体
 */
public class Messagescroll implements Serializable {
    private String mMsg;

    public Messagescroll(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
