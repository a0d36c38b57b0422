/*
 * Bundles mutable lists of Name and Sku entries into one Java-serializable value.
 */
package com.brivanex.mall.blocktrade.mvp.request.f2f

import java.io.Serializable

/**
 * Both lists are var, so callers can replace either one after construction.
 */
data class F2fBodyBackRequest(var names: MutableList<Name>, var skus: MutableList<Sku>) :
    Serializable
