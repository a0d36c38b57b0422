/*
 * Holds one face-to-face order result: a parent order id, the orders under it with their SKUs,
 * bank and group-buy details, a receiving address and QR code text. Every class here implements
 * java.io.Serializable, so the whole object graph can be written with Java serialization; a field
 * whose type did not implement it would make that fail with NotSerializableException. Only
 * qrcodeText is a var, so it alone can change after construction.
 */
package com.brivanex.mall.blocktrade.mvp.model.f2f

import java.io.Serializable

/**
 * As a data class, equals and hashCode cover all four properties; because Receive is a plain
 * class, two instances built from equal data still differ unless they share the same Receive
 * object. No serialVersionUID is declared, so the JVM derives one from the class shape, and adding
 * or removing a property makes older serialized copies unreadable.
 */
data class OrderEty(
    val orders: List<Order>,
    val parentOrderId: Int,
    var qrcodeText: String,
    val receive: Receive
) : Serializable {
    /**
     * One order under parentOrderId, with skus as its line items. Generated equality walks every
     * property, and collageDetail is compared by reference, so copies holding separate
     * CollageDetail objects are never equal. Money fields are Double, so comparing prices with ==
     * can fail on rounding: 0.1 + 0.2 is not exactly 0.3.
     */
    data class Order(
        val aboveState: Int,                //是否上架
        val address: String,
        val afterState: String,             //售后状态
        val bankInfo: BankInfo,             //银行卡信息
        val buyerEntName: String,
        val cancelReason: String,           //取消订单原因
        val chargePersonPhone: String,      //负责人电话
        val checkEdited: Int,               //是否编辑流程单
        val checkPrice: Double,             //流程单总金额
        val collageDetail: CollageDetail,   //拼团情况
        val collageId: Int,                 //拼团id
        val createBy: Int,
        val createTime: String,
        val createUser: String,             //创建人
        val customerName: String,           //客户名称
        val deliverFormid: String,
        val dileveryTime: String,           //发货时间
        val discountPrice: Double,          //优惠金额
        val express: String,                //快递信息
        val f2fQrcodeText: String,
        val logisticsPrice: Double,         //配送金额
        val orderCheckId: Int,              //流程单id
        val orderFormid: String,
        val orderFrom: Int,                 //订单来源
        val orderId: Int,                   //订单id
        val orderPrice: Double,             //订单总金额
        val originalOrderPrice: Double,     //订单原始金额
        val originalPrice: Double,
        val paymentMode: String,            //支付方式
        val paymentState: Int,              //支付状态
        val paymentTime: String,            //付款时间
        val price: Double,                  //商品价格
        val priceReceived: Double,
        val receiveAdress: String,          //收货地址
        val receiveName: String,            //收货人姓名
        val receivePhone: String,           //收货人电话
        val receiveTime: String,            //收货时间
        val remark: String,                 //备注
        val schoolService: Int,             //是否校园服务
        val shopGroupWorkId: Int,
        val shopId: Int,                    //订单来源id
        val shopLogo: String,               //订单来源logo
        val shopName: String,               //订单来源店铺名称
        val shopType: Int,                  //订单来源类型
        val skuTotal: Int,                  //订单商品总数
        val skus: List<Sku>,
        val state: Int,                     //订单状态
        val time: Int,
        val transactionId: String,          //流水单号
        val transferCode: String,           //汇款编号
        val updateTime: String              //更新时间
    ) : Serializable

    /**
     * Receiving address, kept as a plain class, so it has no generated equals, toString or copy,
     * and equality is by identity. It holds both defult and ifDefault, and nothing here keeps the
     * two in step.
     */
    class Receive(
        val address: String,
        val buyerUserId: Int,
        val createTime: String,
        val defult: Boolean,
        val ifDefault: Int,
        val label: String,
        val receiveAdress: String,
        val receiveId: Int,
        val receiveName: String,
        val receivePhone: String,
        val receiveType: Int,
        val updateTime: String
    ) : Serializable

    /**
     * Bank details for the order; as a data class, equality compares all eight fields by value.
     */
    data class BankInfo(
        val bankCard: String,
        val bankName: String,
        val collectionNme: String,
        val location: String,
        val shopCode: String,
        val shopId: Int,
        val shopName: String,
        val shopType: Int
    ) : Serializable

    /**
     * Carries no properties, so it holds no group-buy data, and each instance is equal only to
     * itself.
     */
    class CollageDetail : Serializable

    /**
     * One line item of an order. It is a data class, so equality compares the values list element
     * by element along with every other field. Like Order, its prices are Double and carry the
     * same rounding caveat.
     */
    data class Sku(
        val activityType: Int,          //活动类型
        val afterState: Int,            //售后状态
        val category: Int,              //是否有分类
        val certState: Int,             //资质状态
        val checkNumber: Double,        //审批数量
        val checkTotal: Double,         //审批金额
        val commentId: Int,             //评论id
        val deliveryState: Int,         //配送状态
        val groupProductStatus: Int,
        val groupType: Int,             //拼团标识
        val ifAdd: Int,
        val ifAfter: Int,               //是否允许退货
        val ifLogistics: Int,           //是否需要物流
        val ifOversold: Int,            //是否超卖
        val image: String,              //商品图片url
        val initPurchase: Int,          //是否初次购买
        val number: Int,                //商品数量
        val originalPrice: Double,      //原始商品价格
        val price: Double,              //购买价格
        val productId: Int,             //商品id
        val productName: String,        //商品名称
        val productType: Int,           //商品类型
        val selected: Int,
        val shelveState: Int,           //商品上下架状态
        val shopDiscountId: Int,
        val shopGroupWorkId: Int,
        val shopId: Int,                //所属商家id
        val shopSeckillId: Int,         //秒杀商品id
        val shopType: Int,              //所属商家类型
        val sku: String,
        val skuId: Int,                 //sku库存id
        val stockNumber: Int,           //库存
        val supplyState: Int,           //是否是供应链商品
        val total: Double,              //购买总额
        val value: String,
        val values: List<String>,
        val weight: Double              //商品重量
    ) : Serializable
}
