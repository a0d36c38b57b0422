/*
 * Shows a centered image in a FrameLayout and plays one round of frame-swap animation on it. start
 * runs a repeating Rx interval on the main thread, and each tick calls executeAnimation. That
 * method shrinks and fades the image, swaps to the next frame once the shrink ends, then grows it
 * back. The round ends when index reaches the last slot, which holds the first image again. stop
 * disposes both subscriptions, cancels any running animation and restores scale, alpha and the
 * first frame.
 */
package com.brivanex.mall.blocktrade.view.myview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.brivanex.mall.blocktrade.R
import com.lorbebex.biscuit.utils.ScreenUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 动画按钮
 */
class AnimatorButton constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val imageView = ImageView(context)

    private var index = 0
    /**
     * There are eight entries, so seven swaps move index from 0 to 7 and the view ends on the
     * starting image.
     */
    private val images = arrayOf(           //最后一帧回到首图
        R.mipmap.ic_animator_btn_0,
        R.mipmap.ic_animator_btn_1,
        R.mipmap.ic_animator_btn_2,
        R.mipmap.ic_animator_btn_3,
        R.mipmap.ic_animator_btn_4,
        R.mipmap.ic_animator_btn_5,
        R.mipmap.ic_animator_btn_6,
        R.mipmap.ic_animator_btn_0
    )

    private val animDuration = 150L         //动画时长
    /**
     * Period between ticks; one swap takes two animDuration phases (300 ms), which fits inside it.
     */
    private var interval = 1500L            //动画之间时间间隔

    init {
        imageView.setImageResource(images[index])
        val lp = LayoutParams(ScreenUtil.dp(context, 36), ScreenUtil.dp(context, 25))
        lp.gravity = Gravity.CENTER
        addView(imageView, lp)
    }

    private var disposable: Disposable? = null
    private var swapDisposable: Disposable? = null

    private fun executeAnimation() {
        imageView.animate()
            .setDuration(animDuration)
            .setInterpolator(AccelerateInterpolator())
            .scaleX(0.3f)
            .scaleY(0.3f)
            .alpha(0f)
            .start()
        // Fires when the shrink-and-fade phase has run its duration, so the image is changed while
        // it is invisible.
        swapDisposable = Observable.timer(animDuration, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                index++
                imageView.setImageResource(images[index % images.size])
                imageView.animate()
                    .setDuration(animDuration)
                    .setInterpolator(DecelerateInterpolator())
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .start()
            }
    }

    /**
     * 启动缩放切换动画，播完一轮后停止
     */
    fun start() {
        // A second start while a round is running does nothing; once a round finishes disposable
        // is null again, so start can replay it.
        if (disposable != null) {
            return
        }

        index = 0
        imageView.setImageResource(images[0])
        // The first tick comes after one interval; ticks with index 0 to 6 animate, and the eighth
        // tick sees index 7 and ends the round, about 8 × 1500 ms after start.
        disposable = Observable.interval(interval, interval, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (index == images.size - 1) {
                    disposable?.dispose()
                    disposable = null
                } else {
                    executeAnimation()
                }
            }
    }

    /**
     * 停止缩放动画
     */
    fun stop() {
        disposable?.dispose()
        disposable = null
        swapDisposable?.dispose()
        swapDisposable = null
        // Cancelling the running animation first keeps it from overwriting the scale and alpha
        // reset below.
        imageView.animate().cancel()
        imageView.scaleX = 1f
        imageView.scaleY = 1f
        imageView.alpha = 1f
        index = 0
        imageView.setImageResource(images[0])
    }


}
