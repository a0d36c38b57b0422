/*
 * Collects title, message, button labels and callbacks, a style config and two cancel flags
 * through chained setters, each returning the builder. create() reads all of them at call time,
 * builds a new centred Dialog from widget_alert_dialog and returns it unshown. Each create() call
 * builds a fresh Dialog, so setters called afterwards affect only later calls. Both buttons
 * dismiss the dialog before running their optional callback.
 */
package com.lorbebex.biscuit.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.lorbebex.biscuit.AlertDialogConfig
import com.lorbebex.biscuit.Biscuit
import com.lorbebex.biscuit.R

class BiscuitAlertDialog(private val context: Context) {
    /**
     * Holds the Dialog from the latest create() call; the button click handlers dismiss this
     * instance.
     */
    private lateinit var dialog: Dialog

    private var title: String? = null
    private var message: String? = null

    /**
     * A null pair means the button was never set, while a pair with a null callback gives a button
     * that only dismisses.
     */
    private var negativeButtonInfo: Pair<String, (() -> Unit)?>? = null
    private var positiveButtonInfo: Pair<String, (() -> Unit)?>? = null

    /**
     * Takes the global config at construction; setConfig replaces it for this builder only.
     */
    private var config: AlertDialogConfig = Biscuit.globalConfig.alertDialogConfig

    private var enableCanceledOnTouchOutside = true
    private var enableCanceled = true

    fun setConfig(config: AlertDialogConfig): BiscuitAlertDialog {
        this.config = config
        return this
    }

    fun setTitle(title: String): BiscuitAlertDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String): BiscuitAlertDialog {
        this.message = message
        return this
    }

    /**
     * Calling with no arguments still makes the negative button visible, using the default label.
     */
    fun setNegativeButton(
        text: String = "取消",
        listener: (() -> Unit)? = null
    ): BiscuitAlertDialog {
        negativeButtonInfo = text to listener
        return this
    }

    fun setPositiveButton(
        text: String = "确认",
        listener: (() -> Unit)? = null
    ): BiscuitAlertDialog {
        positiveButtonInfo = text to listener
        return this
    }

    fun setCanceledOnTouchOutside(enableCanceled: Boolean): BiscuitAlertDialog {
        this.enableCanceledOnTouchOutside = enableCanceled
        return this
    }

    fun setCancelable(enableCanceled: Boolean): BiscuitAlertDialog {
        this.enableCanceled = enableCanceled
        return this
    }

    /**
     * create() must be called before showing; nothing here calls show().
     */
    fun create(): Dialog {
        dialog = Dialog(context).apply {
            // Window features have to be requested before setContentView, so this stays ahead of
            // the inflate below.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Colour 0 is fully transparent, leaving only the inflated layout's own background
            // visible.
            window!!.setBackgroundDrawable(ColorDrawable(0))
            window!!.setGravity(Gravity.CENTER)
            setCanceledOnTouchOutside(enableCanceledOnTouchOutside)
            setCancelable(enableCanceled)

            val view = LayoutInflater.from(this@BiscuitAlertDialog.context).inflate(
                R.layout.widget_alert_dialog, window!!.decorView as ViewGroup, false
            )

            // Width is fixed at 80% of the screen width; height follows the content.
            setContentView(
                view,
                ViewGroup.LayoutParams((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            )

            val tvCancel = view.findViewById<TextView>(R.id.btn_cancel)
            val tvConfirm = view.findViewById<TextView>(R.id.btn_confirm)
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val tvMessage = view.findViewById<TextView>(R.id.tv_message)

            tvTitle.apply {
                textSize = config.titleTextSize
                setTextColor(config.titleTextColor)
                setTypeface(null, config.titleTextStyle)

                // A null or empty title hides the view entirely with GONE, so it takes no space
                // above the message.
                if (title.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = title
                }
            }

            tvMessage.apply {
                textSize = config.messageTextSize
                setTextColor(config.messageTextColor)
                setTypeface(null, config.messageTextStyle)

                // Unlike the title, the message view is never hidden; a null message just leaves
                // it empty.
                text = message
            }

            tvCancel.apply {
                // Hidden unless setNegativeButton was called, so a plain alert shows only the
                // positive button.
                visibility = if (negativeButtonInfo == null) View.GONE else View.VISIBLE
                textSize = config.negativeButtonTextSize
                setTextColor(config.negativeButtonTextColor)
                setTypeface(null, config.negativeButtonTextStyle)

                text = negativeButtonInfo?.first

                setOnClickListener {
                    // dismiss() is called first, so the callback runs after the dismiss request
                    // even if it opens another dialog.
                    dismiss()
                    negativeButtonInfo?.second?.invoke()
                }
            }

            tvConfirm.apply {
                textSize = config.positiveButtonTextSize
                setTextColor(config.positiveButtonTextColor)
                setTypeface(null, config.positiveButtonTextStyle)

                // The positive button is always shown; without setPositiveButton it gets this
                // fallback label and a click only dismisses.
                text = positiveButtonInfo?.first ?: "确定"

                setOnClickListener {
                    dismiss()
                    positiveButtonInfo?.second?.invoke()
                }
            }
        }

        return dialog
    }
}
