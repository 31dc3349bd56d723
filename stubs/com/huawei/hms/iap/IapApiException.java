/* A stand-in for Huawei's in-app purchase SDK, which no reachable registry serves: see com.huawei.hms.iap.Iap. */
package com.huawei.hms.iap;

public class IapApiException extends Exception {
    private final int statusCode;

    public IapApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
