/* Stand-in for the platform SDK's billing (not served): one product of the catalogue. */
package com.ixrorio.hsp.payment;

public class HSPPaymentProductInfo {
    private final String productId;
    private final String productName;
    private final String currency;
    private final double price;

    HSPPaymentProductInfo(String productId, String productName, String currency, double price) {
        this.productId = productId;
        this.productName = productName;
        this.currency = currency;
        this.price = price;
    }

    public String getProductID() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return productId + " " + productName + " " + price + " " + currency;
    }
}
