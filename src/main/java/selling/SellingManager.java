/*
 * Wraps one BillingClient bound to the activity. Once connected, it queries the prices of the
 * inapp_products resource and hands them to ISelling.setPrices. buyItem and subscribe first look
 * up the single product's details, then launch the purchase flow with them. Results come back to
 * onPurchasesUpdated because this object is the client's listener. Each bought purchase is
 * consumed if buyItem last marked its id consumable, otherwise acknowledged, and itemBuyed is
 * called only when that step answers OK, so the consumables set links buyItem to those later
 * callbacks.
 */
package selling;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** In-app purchases and subscriptions on Play Billing. */
public class SellingManager implements PurchasesUpdatedListener {

    private static final String TAG = "SellingManager";

    private final Activity activity;
    private final ISelling iSelling;
    private final BillingClient billingClient;
    /** Products bought as consumables; every other purchase is acknowledged. */
    private final Set<String> consumables = new HashSet<>();

    public SellingManager(Activity activity, ISelling iSelling) {
        this.activity = activity;
        this.iSelling = iSelling;
        // The library requires enablePendingPurchases before build(); pending purchases then reach
        // onPurchasesUpdated with a state other than PURCHASED.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Prices are sent only after a successful connection. A failed setup or a
                    // later disconnect just logs, nothing here reconnects, and so setPrices is not
                    // called.
                    sendPrices();
                } else {
                    Log.e(TAG, "billing setup failed: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "billing service disconnected");
            }
        });
    }

    /** The prices of the products in the inapp_products resource, as "id:price" joined by '*'. */
    private void sendPrices() {
        String[] products = activity.getResources().getStringArray(R.array.inapp_products);
        query(Arrays.asList(products), BillingClient.SkuType.INAPP, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                List<String> prices = new ArrayList<>();
                for (SkuDetails details : skuDetailsList) {
                    // Entries keep the order the library returns. For example, products coins and
                    // gems give "coins:$0.99*gems:$1.99", and a product the store does not know is
                    // left out.
                    prices.add(details.getSku() + ":" + details.getPrice());
                }
                iSelling.setPrices(TextUtils.join("*", prices));
            }
        });
    }

    /**
     * Every details lookup goes through here. The type selects the INAPP or SUBS catalog, and the
     * listener runs when the store answers.
     */
    private void query(List<String> skus, String type, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(), listener);
    }

    public void buyItem(String id, boolean consumable) {
        if (consumable) {
            // Recorded before the flow starts, because handlePurchase reads the set when the
            // purchase comes back. Removing the id for a non-consumable purchase undoes an earlier
            // consumable mark for the same id.
            consumables.add(id);
        } else {
            consumables.remove(id);
        }
        launch(id, BillingClient.SkuType.INAPP);
    }

    public void subscribe(String id) {
        // Subscriptions never enter consumables, so they are always acknowledged.
        launch(id, BillingClient.SkuType.SUBS);
    }

    private void launch(final String id, String type) {
        query(Collections.singletonList(id), type, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log.e(TAG, "no details for product " + id);
                    return;
                }
                // Only the first details entry is used; since one id was asked for, there is at
                // most one.
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
            }
        });
    }

    /** Opens the store's subscription page for this product of this package. */
    public void cancelSubscribe(String id) {
        // The id and package name are put into the query string as they are, without encoding.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/account/subscriptions?sku=" + id + "&package=" + activity.getPackageName())));
    }

    /** A paid purchase is consumed or acknowledged before the game is told; a cancelled one tells it nothing. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A user cancel or an error arrives as a non-OK code and only logs; the game hears
        // nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.e(TAG, "purchase not completed: " + billingResult.getDebugMessage());
            return;
        }
        for (Purchase purchase : purchases) {
            // Only purchases in the PURCHASED state are handled; a pending one is passed over in
            // this call.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                handlePurchase(purchase);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only the purchase's first product decides the path. consumables is held only in memory,
        // so an id not passed to buyItem as consumable in this process is acknowledged.
        final String id = purchase.getSkus().get(0);
        if (consumables.contains(id)) {
            // Consuming lets the same product be bought again. itemBuyed waits for the store's OK,
            // so a failed consume grants nothing.
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                iSelling.itemBuyed(id);
                            }
                        }
                    });
        } else {
            // Acknowledging keeps the purchase owned; as with consume, only an OK answer reaches
            // itemBuyed.
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                iSelling.itemBuyed(id);
                            }
                        }
                    });
        }
    }
}
