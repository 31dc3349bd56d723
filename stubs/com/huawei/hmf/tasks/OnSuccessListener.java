/* A stand-in for Huawei's in-app purchase SDK, which no reachable registry serves: see com.huawei.hms.iap.Iap. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
