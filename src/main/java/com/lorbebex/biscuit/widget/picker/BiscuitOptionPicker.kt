/*
 * Shows a bottom dialog holding a picker view whose rows are the toString text of a stored option
 * list. Each setter saves its value in a field and also pushes it to the picker view once the
 * dialog exists. The first show call builds the dialog, applies every saved setting and reuses the
 * dialog on later calls. The class listens to the picker itself, keeps the latest position, passes
 * it to the change listener, and reports it to the confirm listener when confirm is pressed.
 */
package com.lorbebex.biscuit.widget.picker

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorbebex.biscuit.COLOR_333333
import com.lorbebex.biscuit.COLOR_666666
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.widget.dialog.BiscuitBottomDialog

class BiscuitOptionPicker<DataType>(private val context: Context): OnSelectedChangeListener {

    private lateinit var dialog: BiscuitBottomDialog

    private lateinit var pickerView: BiscuitPickerView

    private var textSizeNormal = 16

    private var textSizeSelected = 18

    private var textColorNormal = COLOR_666666

    private var textColorSelected = COLOR_333333

    private var textStyleNormal = Typeface.NORMAL

    private var textStyleSelected = Typeface.BOLD

    private var maxLength = 0

    private var itemHeight = 0

    private var cyclic = false

    private var onConfirmListener: OnSelectedChangeListener? = null

    private var onSelectedChangeListener: OnSelectedChangeListener? = null

    private val options = mutableListOf<DataType>()

    /**
     * Only onSelectedChange updates this, so confirming before the picker reports any selection
     * passes 0.
     */
    private var currentPosition = 0

    fun setTextSize(textSizeNormal: Int, textSizeSelected: Int) {
        this.textSizeNormal = textSizeNormal
        this.textSizeSelected = textSizeSelected

        // Before show has run, the value is only stored here; show applies it when it builds the
        // picker.
        if (::dialog.isInitialized) {
            this.pickerView.setTextSize(textSizeNormal, textSizeSelected)
        }
    }

    fun setTextColor(textColorNormal: Int, textColorSelected: Int) {
        this.textColorNormal = textColorNormal
        this.textColorSelected = textColorSelected

        if (::dialog.isInitialized) {
            this.pickerView.setTextColor(textColorNormal, textColorSelected)
        }
    }

    fun setTextStyle(textStyleNormal: Int, textStyleSelected: Int) {
        this.textStyleNormal = textStyleNormal
        this.textStyleSelected = textStyleSelected

        if (::dialog.isInitialized) {
            this.pickerView.setTextStyle(textStyleNormal, textStyleSelected)
        }
    }

    fun setTextMaxLength(maxLength: Int) {
        this.maxLength = maxLength

        if (::dialog.isInitialized) {
            this.pickerView.setTextMaxLength(maxLength)
        }
    }

    fun setItemHeight(itemHeight: Int) {
        this.itemHeight = itemHeight

        if (::dialog.isInitialized) {
            this.pickerView.setItemHeight(itemHeight)
        }
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic

        if (::dialog.isInitialized) {
            this.pickerView.setCyclic(cyclic)
        }
    }

    /**
     * The list is copied into options, so later edits to the caller's list change nothing here;
     * picker positions index into this copy.
     */
    fun setOptions(list: List<DataType>) {
        this.options.clear()
        this.options.addAll(list)

        if (::dialog.isInitialized) {
            this.pickerView.setData(this.options.map { it.toString() })
        }
    }

    fun setOnSelectedChangedListener(listener: OnSelectedChangeListener) {
        this.onSelectedChangeListener = listener
    }

    fun setOnConfirmListener(listener: OnSelectedChangeListener) {
        this.onConfirmListener = listener
    }

    fun show() {
        // The guard means later calls skip construction and keep the same dialog, listeners and
        // picker state.
        if (!::dialog.isInitialized) {
            dialog = BiscuitBottomDialog(context)
            // The decor view is given as parent only for layout params; attachToRoot is false
            // because setContentView attaches the root below.
            val root = LayoutInflater.from(context).inflate(R.layout.widget_option_picker, dialog.window!!.decorView as ViewGroup, false)

            root.findViewById<View>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
            root.findViewById<View>(R.id.btn_confirm).setOnClickListener {
                dialog.dismiss()
                this.onConfirmListener?.onSelectedChange(this.currentPosition)
            }

            pickerView = root.findViewById(R.id.pickerView)
            pickerView.setTextSize(textSizeNormal, textSizeSelected)
            pickerView.setTextColor(textColorNormal, textColorSelected)
            pickerView.setTextStyle(textStyleNormal, textStyleSelected)
            pickerView.setTextMaxLength(maxLength)
            pickerView.setItemHeight(itemHeight)
            pickerView.setCyclic(cyclic)
            // Routing picker events through this class keeps currentPosition current for the
            // confirm button.
            pickerView.setOnSelectedChangeListener(this)

            pickerView.setData(this.options.map { it.toString() })

            dialog.setContentView(root)
        }

        dialog.show()
    }

    /**
     * The position is an index into options, matching the toString rows given to setData.
     */
    override fun onSelectedChange(position: Int) {
        this.currentPosition = position
        this.onSelectedChangeListener?.onSelectedChange(position)
    }
}
