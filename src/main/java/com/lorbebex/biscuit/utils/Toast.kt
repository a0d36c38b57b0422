/*
 * Shows short or long toasts through Biscuit.context, centered unless the caller passes a Gravity
 * value, always with zero offsets.
 */
package com.lorbebex.biscuit.utils

import android.view.Gravity
import android.widget.Toast
import com.lorbebex.biscuit.Biscuit

fun showToast(message: String) {
    // Uses the shared context, so no Activity is needed; the call still needs a thread with a
    // Looper.
    Toast.makeText(Biscuit.context, message, Toast.LENGTH_SHORT).apply {
        setGravity(Gravity.CENTER, 0, 0)
        show()
    }
}

/**
 * Gravity takes android.view.Gravity flags.
 */
fun showToast(message: String, gravity: Int) {
    Toast.makeText(Biscuit.context, message, Toast.LENGTH_SHORT).apply {
        setGravity(gravity, 0, 0)
        show()
    }
}

fun showLongToast(message: String) {
    Toast.makeText(Biscuit.context, message, Toast.LENGTH_LONG).apply {
        setGravity(Gravity.CENTER, 0, 0)
        show()
    }
}

fun showLongToast(message: String, gravity: Int) {
    Toast.makeText(Biscuit.context, message, Toast.LENGTH_LONG).apply {
        setGravity(gravity, 0, 0)
        show()
    }
}
