package com.brivanex.mall.blocktrade.mvp.model.finance;

import java.io.Serializable;

/**
 * One loan product card of the financing page, built in code: img is the card's image resource,
 * time the loan term, quota the amount range and interestRate the rate range, all as shown.
 */
public class financingCardEntity implements Serializable {

    private int img;
    private String title;
    private String time;
    private String quota;
    private String interestRate;

    public financingCardEntity(int img, String title, String time, String quota, String interestRate) {
        this.img = img;
        this.title = title;
        this.time = time;
        this.quota = quota;
        this.interestRate = interestRate;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getQuota() {
        return quota;
    }

    public String getInterestRate() {
        return interestRate;
    }
}
