// Stand-in for HMS Scan Kit: com.huawei.hms.hmsscankit.OnResultCallback.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    /** Codes were recognised in the camera preview. */
    void onResult(HmsScan[] result);
}
