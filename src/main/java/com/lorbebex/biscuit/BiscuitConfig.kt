/*
 * Declares colour constants that serve as shared defaults, and a config that groups the per-widget
 * settings, with each section starting from its own default instance.
 */
package com.lorbebex.biscuit

// Shared ARGB colour values used as configuration defaults
const val COLOR_333333 = -13421773
const val COLOR_666666 = -10066330
const val COLOR_999999 = -6710887
const val COLOR_BTN_TEXT_BLUE = -15103494
const val COLOR_C5C5C5 = -3815995
const val COLOR_E5E5E5 = -1710619
const val COLOR_GOOGLE_GREEN = -16078760
const val COLOR_GOOGLE_RED = -769220
const val COLOR_GOOGLE_YELLOW = -17358
const val COLOR_RIPPLE = -2130706433
const val COLOR_WHITE = -1

/**
 * Each section is a var set to a fresh instance, so a caller can swap in a whole replacement,
 * while copy() copies only references, so its result shares sections with the source.
 */
data class BiscuitConfig(
    var textViewConfig: TextConfig = TextConfig(),
    var buttonConfig: ButtonConfig = ButtonConfig(),
    var loadingViewConfig: LoadingViewConfig = LoadingViewConfig(),
    var alertDialogConfig: AlertDialogConfig = AlertDialogConfig(),
    var toolbarConfig: ToolbarConfig = ToolbarConfig()
)
