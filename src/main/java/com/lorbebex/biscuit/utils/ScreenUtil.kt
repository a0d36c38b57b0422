/*
 * Supplies screen size, status bar height and unit conversions read from Biscuit.context, plus a
 * density override that makes the screen width span a fixed number of dp. The sizes are read once,
 * on first access, and then cached. setCustomDensity rewrites the density values in the shared
 * application metrics, so dp and sp results from then on follow the override. The ScreenUtil
 * object repeats a subset of the helpers for Java callers.
 */
package com.lorbebex.biscuit.utils

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import com.lorbebex.biscuit.Biscuit

/**
 * Lazy, so the pixel count is fixed at first read and is not updated after rotation.
 */
val screenWidth by lazy { Biscuit.context.resources.displayMetrics.widthPixels }

val screenHeight by lazy { Biscuit.context.resources.displayMetrics.heightPixels }

/**
 * Gives 0 when the system has no status_bar_height dimension.
 */
val statusHeight by lazy {
    val statusBarHeightId =
        Biscuit.context.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (statusBarHeightId > 0) Biscuit.context.resources.getDimensionPixelSize(statusBarHeightId) else 0
}

/**
 * The Int form takes 0..100 and the Float form a fraction: on a 1080px width, percentW(50) and
 * percentW(0.5f) both give 540f.
 */
fun percentW(percent: Int) = screenWidth * percent / 100f
fun percentW(percent: Float) = screenWidth * percent

fun percentH(percent: Int) = screenHeight * percent / 100f
fun percentH(percent: Float) = screenHeight * percent

/**
 * Truncates: at density 2.75, dp(3) is 8.25, which becomes 8. The toDp forms below keep the Float.
 */
fun dp(value: Int) = (Biscuit.context.resources.displayMetrics.density * value).toInt()
fun dp(context: Context, value: Int) = (context.resources.displayMetrics.density * value).toInt()
fun Int.toDp() = Biscuit.context.resources.displayMetrics.density * this
fun Int.toDp(context: Context) = context.resources.displayMetrics.density * this

fun sp(value: Int) = (Biscuit.context.resources.displayMetrics.scaledDensity * value).toInt()
fun sp(context: Context, value: Int) = (context.resources.displayMetrics.scaledDensity * value).toInt()
fun Int.toSp() = Biscuit.context.resources.displayMetrics.scaledDensity * this
fun Int.toSp(context: Context) = context.resources.displayMetrics.scaledDensity * this

private var mCompatDensity = 0f
private var mCompatScaledDensity = 0f

// Scales density so that the screen width always spans 360dp
fun setCustomDensity(activity: Activity) {
    val appDisplayMetrics = Biscuit.context.resources.displayMetrics
    // The first call saves the unmodified densities; later calls skip this, so the saved values
    // are never overwritten with the altered ones.
    if (mCompatDensity == 0f) {
        mCompatDensity = appDisplayMetrics.density
        mCompatScaledDensity = appDisplayMetrics.scaledDensity
        Biscuit.context.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                // Keeps the scaled density current when the user changes font size, so the font
                // scale carries into the next override.
                if (newConfig.fontScale > 0) {
                    mCompatScaledDensity =
                        Biscuit.context.resources.displayMetrics.scaledDensity
                }
            }

            override fun onLowMemory() {

            }

        })
    }
    // At 1080px width, density becomes 3.0 and densityDpi becomes 480.
    val targetDensity = appDisplayMetrics.widthPixels / 360f
    // Keeps the user's font ratio: saved 2.75 density and 3.3 scaled give 1.2, so scaled density
    // becomes 3.6.
    val targetScaleDensity = targetDensity * (mCompatScaledDensity / mCompatDensity)
    val targetDensityDpi = (160 * targetDensity).toInt()
    appDisplayMetrics.density = targetDensity
    appDisplayMetrics.scaledDensity = targetScaleDensity
    appDisplayMetrics.densityDpi = targetDensityDpi
    // The activity's resources carry their own metrics, so they are set to the same values.
    val activityDisplayMetrics = activity.resources.displayMetrics
    activityDisplayMetrics.density = targetDensity
    activityDisplayMetrics.scaledDensity = targetScaleDensity
    activityDisplayMetrics.densityDpi = targetDensityDpi
}

/**
 * The same helpers under one name, for callers that write ScreenUtil.dp(...) in Kotlin and Java
 * alike. Those without a Context read Biscuit.context, so Biscuit.init must have run.
 */
object ScreenUtil {
    @JvmStatic
    fun getScreenWidth() = screenWidth

    @JvmStatic
    fun getScreenHeight() = screenHeight

    @JvmStatic
    fun getStatusHeight() = statusHeight

    @JvmStatic
    fun percentW(percent: Int) = com.lorbebex.biscuit.utils.percentW(percent)

    @JvmStatic
    fun dp(value: Int) = com.lorbebex.biscuit.utils.dp(value)

    @JvmStatic
    fun dp(context: Context, value: Int) = com.lorbebex.biscuit.utils.dp(context, value)

    /**
     * Returns an unrounded Float, unlike dp.
     */
    @JvmStatic
    fun toDp(value: Int) = value.toDp()

    @JvmStatic
    fun toDp(value: Int, context: Context) = value.toDp(context)

    @JvmStatic
    fun toSp(value: Int) = value.toSp()

    @JvmStatic
    fun toSp(value: Int, context: Context) = value.toSp(context)
}
