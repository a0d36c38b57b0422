/*
 * Wraps one AMap location client that the constructor configures for high accuracy with caching
 * off. Callers register a listener with setLocationListener and then call startLocation. Results
 * arrive only through that listener.
 */
package com.brivanex.mall.blocktrade.myutils

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class LocationManager(context: Context) {
    private val locationClient: AMapLocationClient
    private val locationOption: AMapLocationClientOption

    init {
        // 创建定位客户端前需先同意隐私政策
        AMapLocationClient.updatePrivacyAgree(context,true)
        AMapLocationClient.updatePrivacyShow(context,true,true)

        locationClient = AMapLocationClient(context)
        locationOption = AMapLocationClientOption()
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // Once mode asks for a single fix on each startLocation call rather than continuous
        // updates.
        locationOption.setOnceLocation(true)
        locationOption.setOnceLocationLatest(true)
        locationOption.setLocationCacheEnable(false)
        locationClient.setLocationOption(locationOption)
    }

    fun setLocationListener(listener: AMapLocationListener) {
        locationClient.setLocationListener(listener);
    }

    fun startLocation() {
        locationClient.startLocation();
    }
}
