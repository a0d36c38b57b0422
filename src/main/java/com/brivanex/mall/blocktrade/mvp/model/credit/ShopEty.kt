package com.brivanex.mall.blocktrade.mvp.model.credit

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal

/**
 * 店铺信息
 * @param balanceAmount BigDecimal
 * @param billCount Int
 * @param createBy Int
 * @param createDate String
 * @param creditAmount BigDecimal
 * @param creditDate String
 * @param creditId Int
 * @param creditState Int
 * @param creditType Int
 * @param customId Int
 * @param deleteGroupIds List<String>
 * @param entContact String
 * @param entId String
 * @param entName String
 * @param entTel String
 * @param latelyDate String
 * @param overdueAmount BigDecimal
 * @param payBackAmount BigDecimal
 * @param usedAmount BigDecimal
 * @param shopId Int
 * @param shopName String
 * @param shopLogo String
 * @param useState Int
 */
@Parcelize
data class ShopEty(// 授信额度余额（可用授信额度）
        val balanceAmount: BigDecimal = BigDecimal("0"),// 票据重复占汇数量
        val billCount: Int = 0,// 创建人id
        val createBy: Int = 0,// 创建时间
        val createDate: String = "",// 授信总额度
        val creditAmount: BigDecimal = BigDecimal("0"),// 授信期限
        val creditDate: String = "",// 授信ID
        val creditId: Int = 0,// 授信状态（1、已授信，2、待审核，3、未授信，4、未更新, 5、已拒绝）
        val creditState: Int = 0,// 授信类型 0固定额度 1浮动额度
        val creditType: Int = 0,// 客户ID
        val customId: Int = 0,// 删除的授信组id列表
        val deleteGroupIds: List<String> = listOf(),// 授信主体-联系人
        val entContact: String = "",// 授信主体ID
        val entId: String = "",// 授信主体-授信主体名称
        val entName: String = "",// 授信主体-授信授信主体联系电话
        val entTel: String = "",// 授信最新更新时间
        val latelyDate: String = "",// 逾期金额
        val overdueAmount: BigDecimal = BigDecimal("0"),// 已还金额
        val payBackAmount: BigDecimal = BigDecimal("0"),// 已占用授信额度
        val usedAmount: BigDecimal = BigDecimal("0"),// 店铺ID
        val shopId: Int = 0,// 店铺名称
        val shopName: String = "",// 店铺logo
        val shopLogo: String = "",// 使用方式（1、买家、2、商家、0空值并行
        val useState: Int = 0
) : Parcelable
