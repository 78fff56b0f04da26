/*
 * Tests the activity's purchase calls against the BillingClient used here: prices reported at
 * start, cancelled flows, paid flows that end in "IsBuyed", products without details, and the
 * subscription page. That client answers every flow as cancelled until answerPaidForTest(true) is
 * called, and it posts its answers to the main looper, so the tests call idle() before asserting.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

public class PurchasesTest extends GameTestCase {

    @Test
    public void startSendsThePricesOfTheCataloguedProducts() {
        start();
        // The game receives sku:price pairs joined by "*", in the order shown, on one line ending
        // in a newline.
        assertTrue(told().contains("Ads SetPrices coins_small:$0.99*coins_big:$4.99*no_ads:$2.99\n"));
    }

    @Test
    public void unpaidPurchaseFlowsTellTheGameNothing() {
        start();
        activity.Buy("coins_small");
        activity.BuyNonConsumable("no_ads");
        activity.Subscribe("vip_monthly");
        idle();
        assertEquals("Purchase flow for coins_small: cancelled\nPurchase flow for no_ads: cancelled\n"
                + "Purchase flow for vip_monthly: cancelled\n", logged("BillingClient"));
        // A cancelled flow must send the game no "IsBuyed" message at all.
        assertFalse(told().contains("IsBuyed"));
    }

    @Test
    public void paidPurchasesAreConsumedOrAcknowledgedThenBought() {
        start();
        // The paid flag is a static field, so it stays set after this test unless something resets
        // it.
        BillingClient.answerPaidForTest(true);
        activity.Buy("coins_small");
        idle();
        assertTrue(told().endsWith("Ads IsBuyed coins_small\n"));
        activity.BuyNonConsumable("no_ads");
        idle();
        assertTrue(told().endsWith("Ads IsBuyed no_ads\n"));
    }

    @Test
    public void aProductWithoutDetailsIsOnlyLogged() {
        start();
        activity.Buy("starter_pack");
        activity.Subscribe("coins_big");
        idle();
        // No details means no flow is launched, so the BillingClient log stays empty. coins_big is
        // asked for as a subscription and fails, which shows that details are matched by product
        // type as well as by sku.
        assertEquals("no details for product starter_pack\nno details for product coins_big\n", logged("SellingManager"));
        assertEquals("", logged("BillingClient"));
    }

    @Test
    public void cancelSubscribeOpensTheSubscriptionPage() {
        start();
        activity.CancelSubscribe("vip_monthly");
        // The page address is built from the sku and the app's package name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=vip_monthly&package=com.unity3d.player",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
