/*
 * Stand-in for the platform SDK's billing (billing service not rebuilt). Products come from the
 * catalogue hsp/products.csv on the class path; billing needs a logged-in member. A purchase
 * answers unpaid (524296) unless a test's own setNextPurchasePaid(true) came first. Answers come
 * on the main thread.
 */
package com.ixrorio.hsp.payment;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class HSPPayment {
    public interface ProductInfosCB {
        void onProductInfos(List<HSPPaymentProductInfo> productInfos, HSPResult result);
    }

    public interface PurchaseCB {
        void onPurchase(HSPResult result, Object context);
    }

    private static final int CODE_NOT_PAID = 524296;
    private static volatile boolean nextPurchasePaid;

    private HSPPayment() {
    }

    /** For tests: the next purchase is paid (once). */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public static void requestProductInfos(final ProductInfosCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            List<HSPPaymentProductInfo> products = new ArrayList<>();
            if (!HSPCore.isLoggedIn()) {
                cb.onProductInfos(products, HSPResult.getResult("PAYMENT", 4109, "login first"));
                return;
            }
            try {
                products = catalogue();
            } catch (IOException e) {
                cb.onProductInfos(products, HSPResult.getResult("PAYMENT", 4103, "no catalogue: " + e));
                return;
            }
            cb.onProductInfos(products, HSPResult.getSuccessResult("PAYMENT"));
        });
    }

    public static void requestGoogleIabProductInfos(final List<String> productIds,
            final GooglePlayPurchase.GoogleProductInfoCB cb) {
        UiThreadUtil.runOnUiThread(() -> {
            if (!HSPCore.isLoggedIn()) {
                cb.onProductInfos(null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            try {
                for (String id : productIds) {
                    HSPPaymentProductInfo product = product(id);
                    if (product != null) {
                        BigDecimal price = BigDecimal.valueOf(product.getPrice());
                        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                        Currency currency = Currency.getInstance(product.getCurrency());
                        format.setCurrency(currency);
                        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
                        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
                        details.add(new SkuDetails(id, product.getCurrency(),
                                price.movePointRight(6).toBigInteger().toString(), format.format(price)));
                    }
                }
            } catch (IOException e) {
                details = null;
            }
            cb.onProductInfos(details);
        });
    }

    /** Starts a purchase; false (and no answer) where nobody is logged in or the product is unknown. */
    public static boolean purchase(Activity activity, final String productId, final PurchaseCB cb) {
        try {
            if (!HSPCore.isLoggedIn() || product(productId) == null) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        UiThreadUtil.runOnUiThread(() -> cb.onPurchase(paid ? HSPResult.getSuccessResult("PAYMENT")
                : HSPResult.getResult("PAYMENT", CODE_NOT_PAID, "not paid"), productId));
        return true;
    }

    private static HSPPaymentProductInfo product(String productId) throws IOException {
        for (HSPPaymentProductInfo product : catalogue()) {
            if (product.getProductID().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private static List<HSPPaymentProductInfo> catalogue() throws IOException {
        List<HSPPaymentProductInfo> products = new ArrayList<>();
        InputStream in = HSPPayment.class.getResourceAsStream("/hsp/products.csv");
        if (in == null) {
            throw new IOException("hsp/products.csv is not on the class path");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split(",");
                if (!line.startsWith("#") && f.length == 4) {
                    products.add(new HSPPaymentProductInfo(f[0], f[1], f[2], Double.parseDouble(f[3])));
                }
            }
        }
        return products;
    }
}
