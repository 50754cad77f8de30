/* Stand-in for the platform SDK's Google Play billing (not served): a product's store details. */
package com.ixrorio.hsp.payment.googleplay.v3.model;

public class SkuDetails {
    private final String sku;
    private final String currencyCode;
    private final String priceAmountMicro;
    private final String price;

    public SkuDetails(String sku, String currencyCode, String priceAmountMicro, String price) {
        this.sku = sku;
        this.currencyCode = currencyCode;
        this.priceAmountMicro = priceAmountMicro;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /** The price in millionths of the currency unit, as decimal digits. */
    public String getPriceAmountMicro() {
        return priceAmountMicro;
    }

    /** The price as the store shows it, with the currency's sign. */
    public String getPrice() {
        return price;
    }
}
