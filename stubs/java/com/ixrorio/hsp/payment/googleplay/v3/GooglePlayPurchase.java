/* Stand-in for the platform SDK's Google Play billing (not served): the product-details callback. */
package com.ixrorio.hsp.payment.googleplay.v3;

import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;

import java.util.List;

public class GooglePlayPurchase {
    public interface GoogleProductInfoCB {
        /** The details of the asked products the store has; null where the query failed. */
        void onProductInfos(List<SkuDetails> skuDetails);
    }
}
