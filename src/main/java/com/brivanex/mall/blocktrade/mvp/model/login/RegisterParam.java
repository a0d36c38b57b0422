package com.brivanex.mall.blocktrade.mvp.model.login;

import java.io.Serializable;

/**
 * The phone number and SMS code entered on the first registration step, handed in an Intent to
 * the step that sets the account and password.
 */
public class RegisterParam implements Serializable {
    private String phone;
    private String verificationCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
