package com.lorbebex.biscuit

import android.graphics.Typeface

/**
 * Description: AlertDialog 配置
 */
data class AlertDialogConfig(
    /**
     * titleTextSize: title字体大小
     * titleTextColor: title字体颜色
     *
     * messageTextSize: message字体大小
     * messageTextColor: message字体颜色
     *
     * negativeButtonTextSize: negativeButton字体大小，Dialog确认按钮，取消按钮，一般在左侧
     * negativeButtonTextColor: negativeButton字体颜色
     *
     * positiveButtonTextSize: positiveButton字体大小，Dialog确认按钮，取消按钮，一般在右侧
     * positiveButtonTextColor: positiveButton字体颜色
     */

    var titleTextSize: Float = 16f,
    var titleTextColor: Int = COLOR_666666,
    var titleTextStyle: Int = Typeface.BOLD,

    var messageTextSize: Float = 16f,
    var messageTextColor: Int = COLOR_333333,
    var messageTextStyle: Int = Typeface.NORMAL,

    var negativeButtonTextSize: Float = 14f,
    var negativeButtonTextColor: Int = COLOR_666666,
    var negativeButtonTextStyle: Int = Typeface.NORMAL,

    var positiveButtonTextSize: Float = 14f,
    var positiveButtonTextColor: Int = COLOR_BTN_TEXT_BLUE,
    var positiveButtonTextStyle: Int = Typeface.NORMAL
)
