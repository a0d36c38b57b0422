/*
 * Input filter that limits how many digits can follow the decimal point while the user types into
 * an EditText.
 */
package com.lorbebex.biscuit.widget.stepper

import android.text.InputFilter
import android.text.Spanned

class DecimalDigitsFilter(private val length: Int) : InputFilter {

    // Rejects input after the decimal point once it would exceed the allowed number of digits
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Deletions, which have an empty source, and a missing destination pass through; null
        // tells the framework to accept source unchanged.
        if (source.isNullOrEmpty()) return null
        if (dest == null) return null
        if (dest.indexOf(".") != -1) {
            // Only edits ending after the point are checked. The existing fraction plus the new
            // text is measured; with length 2, dest 1.23 and typed 4, the fraction becomes 234,
            // three digits, so the empty string rejects it.
            if (dend > dest.indexOf(".")) {
                val split = dest.toString().split("\\.".toRegex()).toTypedArray()
                return if (split.size > 1 && (split[1] + source).length > length) {
                    ""
                } else null
            }
        }
        return null
    }
}
