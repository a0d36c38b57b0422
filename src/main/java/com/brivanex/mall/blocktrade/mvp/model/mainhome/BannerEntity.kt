/*
 * Carries a banner's image, title and id, made Parcelable by the Parcelize plugin.
 */
package com.brivanex.mall.blocktrade.mvp.model.mainhome

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BannerEntity(val image: String, val title: String, val id: String) :
    Parcelable
