/*
 * Process-wide holder; init must run before context is read, since lateinit otherwise throws.
 */
package com.lorbebex.biscuit

import android.content.Context

object Biscuit {
    lateinit var context: Context
        private set

    var globalConfig = BiscuitConfig()

    fun init(context: Context) {
        this.context = context
    }
}
