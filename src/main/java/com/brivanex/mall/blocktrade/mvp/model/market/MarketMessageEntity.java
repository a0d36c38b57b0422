/*
 * Wraps one boolean flag fixed at construction; there is no setter, and getmarketmessage reads it
 * back.
 */
package com.brivanex.mall.blocktrade.mvp.model.market;

import java.io.Serializable;

/**
 * 新闻中转站实体
 */
public class MarketMessageEntity implements Serializable {
    private boolean marketMessage;

    public MarketMessageEntity(boolean marketMessage) {
        this.marketMessage = marketMessage;
    }

    public boolean getmarketmessage() {
        return marketMessage;
    }
}
