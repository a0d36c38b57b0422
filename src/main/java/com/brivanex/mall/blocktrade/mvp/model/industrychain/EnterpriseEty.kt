/*
 * Holds one enterprise record as an immutable value with no behavior of its own: bank account,
 * administrator contacts, identity card and license data with validity dates, shop images and
 * identifiers, amounts and status codes.
 */
package com.brivanex.mall.blocktrade.mvp.model.industrychain

import java.io.Serializable

/**
 * Only administratorsEmail, administratorsName and enterpriseOperator accept null; every other
 * property must be non-null. Times and amounts stay as String, and state, enterpriseCardType and
 * authenType as raw Int codes, so callers parse or interpret them. Serializable allows Java object
 * serialization; the data class derives equals, hashCode and copy from every constructor property.
 */
data class EnterpriseEty(
    val accountBankCard: String,
    val accountBankName: String,
    val accountBankRegion: String,
    val accountOpenBank: String,
    val administratorsEmail: String?,
    val administratorsName: String?,
    val administratorsPhone: String,
    val createTime: String,
    val enterpriseAdress: String,
    val enterpriseCardEndTime: String,
    val enterpriseCardPositive: String,
    val enterpriseCardSide: String,
    val enterpriseCardStartTime: String,
    val enterpriseCardType: Int,
    val enterpriseCode: String,
    val enterpriseEndTime: String,
    val enterpriseIdCard: String,
    val enterpriseLicense: String,
    val enterpriseLogo: String,
    val enterpriseName: String,
    val enterpriseOperator: String?,
    val enterpriseRegion: String,
    val enterpriseStartTime: String,
    val id: String,
    val industryIds: String,
    val industryTitles: String,
    val periodAmount: String,
    val platformIds: String,
    val remark: String,
    val servicePhone: String,
    val serviceProviding: String,
    val shopAbbreviation: String,
    val shopBackstageImage: String,
    val shopId: String,
    val shopIndexImage: String,
    val state: Int,
    val updateTime: String,
    val usedAmount: String,
    val yshopShopId: String,
    val authenType: Int
) : Serializable
