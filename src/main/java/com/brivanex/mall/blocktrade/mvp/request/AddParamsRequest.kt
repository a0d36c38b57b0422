package com.brivanex.mall.blocktrade.mvp.request

import java.io.Serializable

/**
 * 评论请求
 */
data class AddParamsRequest(val params: List<AddCommentRequest>):Serializable
