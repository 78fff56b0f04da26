// Stand-in for Google Play Billing (a billing service, not rebuilt here).
// It answers unpaid: every purchase flow ends cancelled by the player. Only a test's own call to
// answerPaidForTest makes a flow end paid. Product details come from catalogue.properties beside
// this file, read from the class path. Every answer comes on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static boolean answersPaid;
    private static int purchaseCount;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: makes each purchase flow from now on end paid (true) or cancelled (false). */
    public static void answerPaidForTest(boolean paid) {
        answersPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here.
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always reports OK without connecting, and never calls onBillingServiceDisconnected,
        // unlike the library.
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        Properties catalogue = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "No catalogue", e);
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String[] entry = catalogue.getProperty(sku, "").split(" ", 2);
            if (entry.length == 2 && entry[0].equals(params.type)) {
                details.add(new SkuDetails(sku, entry[1]));
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        Log.i(TAG, "Purchase flow for " + sku + (answersPaid ? ": paid" : ": cancelled"));
        if (answersPaid) {
            Purchase purchase = new Purchase(sku, "token-" + sku + "-" + (++purchaseCount));
            // No purchase screen is shown; the result is posted straight to the listener.
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase)));
        } else {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Cancelled"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        // Always answers OK and echoes the token, without checking it against any purchase, unlike
        // the library.
        main.post(() -> consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // Always answers OK, whatever the token.
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Does nothing here.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
