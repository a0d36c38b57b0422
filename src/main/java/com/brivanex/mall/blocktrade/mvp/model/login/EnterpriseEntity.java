/*
 * Models an enterprise and shop record as a flat bean. The fields are annotated for Gson so each
 * JSON key maps to its field, and callers read and change them through plain getters and setters.
 * Every value is stored exactly as received. Dates, amounts, region codes and image fields stay
 * strings, and status and type codes stay bare ints, so any parsing, range check or code lookup is
 * left to the code that reads them. toString dumps every field in one line.
 */
package com.brivanex.mall.blocktrade.mvp.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No constructor is declared, so Gson and callers use the implicit no-argument one. Fields absent
 * from the JSON keep Java defaults: null for strings, 0 for ints and false for the two long-term
 * flags. Example: a response without authenType yields getAuthenType() == 0, which cannot be told
 * apart from a server that sent 0.
 */
public class EnterpriseEntity implements Serializable {

    /**
     * Kept as a string and never parsed here, so whatever the id key holds passes through
     * unchanged.
     */
    @SerializedName("id")
    private String id;
    /**
     * shopId is a String while yshopShopId is an int. Nothing here converts or compares the two,
     * so a caller needing both must handle each type on its own.
     */
    @SerializedName("shopId")
    private String shopId;
    /**
     * 用户id
     */
    @SerializedName("userId")
    private String userId;
    /**
     * 认证状态
     */
    @SerializedName("authenType")
    private int authenType;
    /**
     * No constants or checks define state's values in this class, so their meaning lives wherever
     * it is read. toString prints it first, although it is declared after authenType.
     */
    @SerializedName("state")
    private int state;
    /**
     * 企业统一信用代码
     */
    @SerializedName("enterpriseCode")
    private String enterpriseCode;
    /**
     * 营业执照开始时间
     */
    @SerializedName("enterpriseStartTime")
    private String enterpriseStartTime;
    /**
     * 营业执照是否长期有效
     */
    @SerializedName("enterpriseIsLongTerm")
    private boolean enterpriseIsLongTerm;
    /**
     * 营业执照结束时间
     */
    @SerializedName("enterpriseEndTime")
    private String enterpriseEndTime;
    /**
     * 法人身份证开始时间
     */
    @SerializedName("enterpriseCardStartTime")
    private String enterpriseCardStartTime;
    /**
     * 法人身份证是否长期有效
     */
    @SerializedName("enterpriseCardIsLongTerm")
    private boolean enterpriseCardIsLongTerm;
    /**
     * 法人身份证结束时间
     */
    @SerializedName("enterpriseCardEndTime")
    private String enterpriseCardEndTime;
    /**
     * 公司名称
     */
    @SerializedName("enterpriseName")
    private String enterpriseName;
    /**
     * 企业管理员手机号
     */
    @SerializedName("administratorsPhone")
    private String administratorsPhone;
    /**
     * 企业管理员姓名
     */
    @SerializedName("administratorsName")
    private String administratorsName;
    /**
     * 结算户名
     */
    @SerializedName("accountBankName")
    private String accountBankName;
    /**
     * 开户许可证所属地区
     */
    @SerializedName("accountBankRegion")
    private String accountBankRegion;
    /**
     * 开户许可证开户行
     */
    @SerializedName("accountOpenBank")
    private String accountOpenBank;
    /**
     * 邮箱
     */
    @SerializedName("administratorsEmail")
    private String administratorsEmail;
    /**
     * 公司地址
     */
    @SerializedName("enterpriseAdress")
    private String enterpriseAdress;
    /**
     * 身份证正面
     */
    @SerializedName("enterpriseCardPositive")
    private String enterpriseCardPositive;
    /**
     * 身份证反面
     */
    @SerializedName("enterpriseCardSide")
    private String enterpriseCardSide;
    /**
     * 法人证件类型
     */
    @SerializedName("enterpriseCardType")
    private int enterpriseCardType;
    /**
     * 法人身份证/营业执照执照号/统一社会信用代码
     */
    @SerializedName("enterpriseIdCard")
    private String enterpriseIdCard;
    /**
     * 营业执照
     */
    @SerializedName("enterpriseLicense")
    private String enterpriseLicense;
    /**
     * 公司logo
     */
    @SerializedName("enterpriseLogo")
    private String enterpriseLogo;
    /**
     * 经营类目
     */
    @SerializedName("enterpriseTypeId")
    private String enterpriseTypeId;
    /**
     * 云店商铺id
     */
    @SerializedName("yshopShopId")
    private int yshopShopId;
    /**
     * 更新时间
     */
    @SerializedName("updateTime")
    private String updateTime;
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    private String createTime;
    /**
     * 法人
     */
    @SerializedName("enterpriseOperator")
    private String enterpriseOperator;
    /**
     * 公司所在地区
     */
    @SerializedName("enterpriseRegion")
    private String enterpriseRegion;
    /**
     * 结算卡号
     */
    @SerializedName("accountBankCard")
    private String accountBankCard;
    /**
     * 客服电话
     */
    @SerializedName("servicePhone")
    private String servicePhone;
    /**
     * 主营业务
     */
    @SerializedName("serviceProviding")
    private String serviceProviding;
    /**
     * 店铺简称
     */
    @SerializedName("shopAbbreviation")
    private String shopAbbreviation;
    /**
     * 店铺后台图
     */
    @SerializedName("shopBackstageImage")
    private String shopBackstageImage;
    /**
     * 店铺首页图
     */
    @SerializedName("shopIndexImage")
    private String shopIndexImage;
    /**
     * 备注
     */
    @SerializedName("remark")
    private String remark;
    /**
     * 公司所在地区代码
     */
    @SerializedName("enterpriseRegionCode")
    private String enterpriseRegionCode;
    /**
     * 账期额度
     */
    @SerializedName("periodAmount")
    private String periodAmount;
    /**
     * 已用额度
     */
    @SerializedName("usedAmount")
    private String usedAmount;

    /**
     * Builds one line listing every field as name=value. It starts with state and then follows
     * declaration order. String fields are wrapped in single quotes, while ints and booleans are
     * not.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null. An unset id therefore prints
        // as id='null', which looks the same as a server value of the literal string null; check
        // the getter rather than this output when nullness matters.
        return "EnterpriseEntity{" +
                "state=" + state +
                ", id='" + id + '\'' +
                ", shopId='" + shopId + '\'' +
                ", userId='" + userId + '\'' +
                ", authenType=" + authenType +
                ", enterpriseCode='" + enterpriseCode + '\'' +
                ", enterpriseStartTime='" + enterpriseStartTime + '\'' +
                ", enterpriseIsLongTerm=" + enterpriseIsLongTerm +
                ", enterpriseEndTime='" + enterpriseEndTime + '\'' +
                ", enterpriseCardStartTime='" + enterpriseCardStartTime + '\'' +
                ", enterpriseCardIsLongTerm=" + enterpriseCardIsLongTerm +
                ", enterpriseCardEndTime='" + enterpriseCardEndTime + '\'' +
                ", enterpriseName='" + enterpriseName + '\'' +
                ", administratorsPhone='" + administratorsPhone + '\'' +
                ", administratorsName='" + administratorsName + '\'' +
                ", accountBankName='" + accountBankName + '\'' +
                ", accountBankRegion='" + accountBankRegion + '\'' +
                ", accountOpenBank='" + accountOpenBank + '\'' +
                ", administratorsEmail='" + administratorsEmail + '\'' +
                ", enterpriseAdress='" + enterpriseAdress + '\'' +
                ", enterpriseCardPositive='" + enterpriseCardPositive + '\'' +
                ", enterpriseCardSide='" + enterpriseCardSide + '\'' +
                ", enterpriseCardType=" + enterpriseCardType +
                ", enterpriseIdCard='" + enterpriseIdCard + '\'' +
                ", enterpriseLicense='" + enterpriseLicense + '\'' +
                ", enterpriseLogo='" + enterpriseLogo + '\'' +
                ", enterpriseTypeId='" + enterpriseTypeId + '\'' +
                ", yshopShopId=" + yshopShopId +
                ", updateTime='" + updateTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", enterpriseOperator='" + enterpriseOperator + '\'' +
                ", enterpriseRegion='" + enterpriseRegion + '\'' +
                ", accountBankCard='" + accountBankCard + '\'' +
                ", servicePhone='" + servicePhone + '\'' +
                ", serviceProviding='" + serviceProviding + '\'' +
                ", shopAbbreviation='" + shopAbbreviation + '\'' +
                ", shopBackstageImage='" + shopBackstageImage + '\'' +
                ", shopIndexImage='" + shopIndexImage + '\'' +
                ", remark='" + remark + '\'' +
                ", enterpriseRegionCode='" + enterpriseRegionCode + '\'' +
                ", periodAmount='" + periodAmount + '\'' +
                ", usedAmount='" + usedAmount + '\'' +
                '}';
    }

    /**
     * Returns the raw int; a missing JSON key leaves it 0, and this class maps it to no named
     * states.
     */
    public int getState() {
        return state;
    }

    /**
     * Stores any int without a range check; the change affects only this object, since nothing
     * here sends data back anywhere.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns null when the key was absent or setId(null) was called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * authenType and state are separate ints that this class never links, so updating one leaves
     * the other as it was.
     */
    public int getAuthenType() {
        return authenType;
    }

    public void setAuthenType(int authenType) {
        this.authenType = authenType;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getEnterpriseStartTime() {
        return enterpriseStartTime;
    }

    public void setEnterpriseStartTime(String enterpriseStartTime) {
        this.enterpriseStartTime = enterpriseStartTime;
    }

    public boolean isEnterpriseIsLongTerm() {
        return enterpriseIsLongTerm;
    }

    /**
     * This flag and enterpriseEndTime are stored independently. Setting true does not clear the
     * end time, so both may hold values at once.
     */
    public void setEnterpriseIsLongTerm(boolean enterpriseIsLongTerm) {
        this.enterpriseIsLongTerm = enterpriseIsLongTerm;
    }

    public String getEnterpriseEndTime() {
        return enterpriseEndTime;
    }

    public void setEnterpriseEndTime(String enterpriseEndTime) {
        this.enterpriseEndTime = enterpriseEndTime;
    }

    public String getEnterpriseCardStartTime() {
        return enterpriseCardStartTime;
    }

    public void setEnterpriseCardStartTime(String enterpriseCardStartTime) {
        this.enterpriseCardStartTime = enterpriseCardStartTime;
    }

    /**
     * Like the licence flag, this one leaves enterpriseCardEndTime untouched whatever value it
     * holds.
     */
    public boolean isEnterpriseCardIsLongTerm() {
        return enterpriseCardIsLongTerm;
    }

    public void setEnterpriseCardIsLongTerm(boolean enterpriseCardIsLongTerm) {
        this.enterpriseCardIsLongTerm = enterpriseCardIsLongTerm;
    }

    public String getEnterpriseCardEndTime() {
        return enterpriseCardEndTime;
    }

    public void setEnterpriseCardEndTime(String enterpriseCardEndTime) {
        this.enterpriseCardEndTime = enterpriseCardEndTime;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getAdministratorsPhone() {
        return administratorsPhone;
    }

    public void setAdministratorsPhone(String administratorsPhone) {
        this.administratorsPhone = administratorsPhone;
    }

    public String getAdministratorsName() {
        return administratorsName;
    }

    public void setAdministratorsName(String administratorsName) {
        this.administratorsName = administratorsName;
    }

    public String getAccountBankName() {
        return accountBankName;
    }

    public void setAccountBankName(String accountBankName) {
        this.accountBankName = accountBankName;
    }

    public String getAccountBankRegion() {
        return accountBankRegion;
    }

    public void setAccountBankRegion(String accountBankRegion) {
        this.accountBankRegion = accountBankRegion;
    }

    public String getAccountOpenBank() {
        return accountOpenBank;
    }

    public void setAccountOpenBank(String accountOpenBank) {
        this.accountOpenBank = accountOpenBank;
    }

    public String getAdministratorsEmail() {
        return administratorsEmail;
    }

    public void setAdministratorsEmail(String administratorsEmail) {
        this.administratorsEmail = administratorsEmail;
    }

    public String getEnterpriseAdress() {
        return enterpriseAdress;
    }

    public void setEnterpriseAdress(String enterpriseAdress) {
        this.enterpriseAdress = enterpriseAdress;
    }

    public String getEnterpriseCardPositive() {
        return enterpriseCardPositive;
    }

    public void setEnterpriseCardPositive(String enterpriseCardPositive) {
        this.enterpriseCardPositive = enterpriseCardPositive;
    }

    public String getEnterpriseCardSide() {
        return enterpriseCardSide;
    }

    public void setEnterpriseCardSide(String enterpriseCardSide) {
        this.enterpriseCardSide = enterpriseCardSide;
    }

    /**
     * Bare int code with no constants defined here. An absent key yields 0, so readers must allow
     * for 0 meaning unset.
     */
    public int getEnterpriseCardType() {
        return enterpriseCardType;
    }

    public void setEnterpriseCardType(int enterpriseCardType) {
        this.enterpriseCardType = enterpriseCardType;
    }

    /**
     * Holds one string whatever the card type is; the class never checks it against
     * enterpriseCardType.
     */
    public String getEnterpriseIdCard() {
        return enterpriseIdCard;
    }

    public void setEnterpriseIdCard(String enterpriseIdCard) {
        this.enterpriseIdCard = enterpriseIdCard;
    }

    public String getEnterpriseLicense() {
        return enterpriseLicense;
    }

    public void setEnterpriseLicense(String enterpriseLicense) {
        this.enterpriseLicense = enterpriseLicense;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public void setEnterpriseLogo(String enterpriseLogo) {
        this.enterpriseLogo = enterpriseLogo;
    }

    public String getEnterpriseTypeId() {
        return enterpriseTypeId;
    }

    public void setEnterpriseTypeId(String enterpriseTypeId) {
        this.enterpriseTypeId = enterpriseTypeId;
    }

    /**
     * Defaults to 0 when missing, whereas shopId defaults to null, so an unset shop looks
     * different in the two getters.
     */
    public int getYshopShopId() {
        return yshopShopId;
    }

    public void setYshopShopId(int yshopShopId) {
        this.yshopShopId = yshopShopId;
    }

    /**
     * Times stay unparsed strings. Sorting them compares text, which follows time order only if
     * every value uses the same fixed-width format.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEnterpriseOperator() {
        return enterpriseOperator;
    }

    public void setEnterpriseOperator(String enterpriseOperator) {
        this.enterpriseOperator = enterpriseOperator;
    }

    public String getEnterpriseRegion() {
        return enterpriseRegion;
    }

    public void setEnterpriseRegion(String enterpriseRegion) {
        this.enterpriseRegion = enterpriseRegion;
    }

    public String getAccountBankCard() {
        return accountBankCard;
    }

    public void setAccountBankCard(String accountBankCard) {
        this.accountBankCard = accountBankCard;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServiceProviding() {
        return serviceProviding;
    }

    public void setServiceProviding(String serviceProviding) {
        this.serviceProviding = serviceProviding;
    }

    public String getShopAbbreviation() {
        return shopAbbreviation;
    }

    public void setShopAbbreviation(String shopAbbreviation) {
        this.shopAbbreviation = shopAbbreviation;
    }

    /**
     * The two shop image fields are plain strings; this class neither loads nor validates them.
     */
    public String getShopBackstageImage() {
        return shopBackstageImage;
    }

    public void setShopBackstageImage(String shopBackstageImage) {
        this.shopBackstageImage = shopBackstageImage;
    }

    public String getShopIndexImage() {
        return shopIndexImage;
    }

    public void setShopIndexImage(String shopIndexImage) {
        this.shopIndexImage = shopIndexImage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Set separately from enterpriseRegion, so nothing here keeps the code consistent with the
     * region text.
     */
    public String getEnterpriseRegionCode() {
        return enterpriseRegionCode;
    }

    public void setEnterpriseRegionCode(String enterpriseRegionCode) {
        this.enterpriseRegionCode = enterpriseRegionCode;
    }

    /**
     * Returns the amount text as received. To do arithmetic, parse it first, for example new
     * BigDecimal(getPeriodAmount()), which throws on null or non-numeric text.
     */
    public String getPeriodAmount() {
        return periodAmount;
    }

    public void setPeriodAmount(String periodAmount) {
        this.periodAmount = periodAmount;
    }

    /**
     * No remaining-amount field or method exists here. A caller needing periodAmount minus
     * usedAmount must parse both strings first: 1000 and 250 give 750.
     */
    public String getUsedAmount() {
        return usedAmount;
    }

    /**
     * Like every setter here, it accepts null or empty text without complaint.
     */
    public void setUsedAmount(String usedAmount) {
        this.usedAmount = usedAmount;
    }
}
