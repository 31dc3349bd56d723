/*
 * A stand-in for Huawei's in-app purchase SDK, which no reachable registry serves: billing and
 * sign-in services are not rebuilt here. Its client always answers unpaid: no purchases are
 * owned, no products can be loaded and no purchase can be started, since no HUAWEI ID is signed
 * in (status 60050). Nothing in it can make it answer paid.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

public class Iap {
    static final int NOT_SIGNED_IN = 60050;
    private static final String NOT_SIGNED_IN_MESSAGE = "Not signed in with a HUAWEI ID";

    public static IapClient getIapClient(Activity activity) {
        return new IapClient() {
            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq request) {
                return Task.succeeded(new OwnedPurchasesResult());
            }

            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq request) {
                return Task.succeeded(new OwnedPurchasesResult());
            }

            @Override
            public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request) {
                return Task.failed(new IapApiException(NOT_SIGNED_IN, NOT_SIGNED_IN_MESSAGE));
            }

            @Override
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request) {
                return Task.failed(new IapApiException(NOT_SIGNED_IN, NOT_SIGNED_IN_MESSAGE));
            }

            @Override
            public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
                return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, NOT_SIGNED_IN_MESSAGE);
            }
        };
    }
}
