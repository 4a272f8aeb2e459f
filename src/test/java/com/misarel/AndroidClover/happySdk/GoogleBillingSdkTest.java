/*
 * Drives GoogleBillingSdk against PayTestSupport's fake billing client inside a started
 * MainActivity: connection, product listing, pays, purchase updates, verification and consumption.
 * Each Calls object records the "code|..." answers given to one listener, along with their codes
 * and threads. settle lets pending work run before the checks.
 */
package com.misarel.AndroidClover.happySdk;

import static com.misarel.AndroidClover.happySdk.PayTestSupport.billingClient;
import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.misarel.AndroidClover.MainActivity;
import com.misarel.AndroidClover.happySdk.PayTestSupport.Calls;
import com.misarel.testing.TestApp;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingSdkTest {
    /**
     * Product map for requestAllProductInfo: three ids, one of them mapped to a non-numeric value.
     * Only gems_60 is expected in the listing.
     */
    private static final String MAP = "{\"gems_60\":101,\"gems_330\":\"gold\",\"none\":103}";
    private static final String TRADE = "{\"uid\":\"u1\",\"tradeId\":\"t9\",\"createTime\":\"1\"}";
    private static final String CONSUME = "{\"tradeId\":\"t9\",\"price\":\"0.99\",\"currency\":\"USD\"}";
    /**
     * t9_1 is the profile id that a pay for TRADE (trade t9, createTime 1) expects back. The other
     * purchase's t1_1 does not match it.
     */
    private static final String MINE = "{\"purchaseToken\":\"tok\",\"obfuscatedProfileId\":\"t9_1\"}";

    private ActivityController<MainActivity> controller;
    private GoogleBillingSdk sdk;
    private final Calls connection = new Calls();
    private final Calls verify = new Calls();
    private final Calls query = new Calls();
    private final Calls pay = new Calls();
    private final Calls consume = new Calls();
    private final Calls second = new Calls();

    @Before
    public void start() {
        controller = TestApp.startMainActivity();
        sdk = GoogleBillingSdk.getInstance();
        sdk.setConnectionListener(connection);
        sdk.setRequestVarifyListener(verify);
    }

    @After
    public void stopAdjust() {
        PayTestSupport.stopAdjust();
    }

    private void settle() {
        PayTestSupport.settle(controller.get());
    }

    private void connectAndList() {
        sdk.requestBillingConnection();
        settle();
        sdk.requestAllProductInfo(MAP, query);
        settle();
    }

    private void pay(Calls listener, String sku, String extend) {
        sdk.pay(listener, "101", "0.99", sku, "gems", "60 gems", extend);
    }

    @Test
    public void connectsListsAndAnswersUnpaid() {
        // The default locale is set to German only for the listing, and finally restores it so
        // other tests keep theirs.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            connectAndList();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(2, sdk.getConnectionState());
        // Even under the German locale, price uses a dot and showPrice a dollar sign.
        assertEquals("[0|[{\"goodsId\":101,\"productId\":\"gems_60\",\"currency\":\"USD\",\"price\":0.99,"
                + "\"showPrice\":\"$0.99\"}]||]", query.answers.toString());
        sdk.requestAllProductInfo(MAP, query);
        sdk.requestAllProductInfo(MAP, second);
        pay(pay, "gems_60", TRADE);
        pay(second, "gems_60", TRADE);
        sdk.consumePurchase(consume, "tok", CONSUME);
        sdk.consumePurchase(second, "tok", CONSUME);
        settle();
        // query gets 0 for each of its two listings. second, used for a listing, a pay and a
        // consume alongside the others, gets just one answer in all, 10000.
        assertEquals("[0, 0] [10000]", query.codes() + " " + second.codes());
        // The pay answer carries code 1 and t9_1, and the consume answer carries code 8 and t9.
        // Afterwards no purchases remain to query.
        assertTrue(pay.answers.toString().startsWith("[1|t9_1|"));
        assertTrue(consume.answers.toString().startsWith("[8|t9|"));
        assertEquals("[]", sdk.requestQueryPurchases());
    }

    @Test
    public void connectionStatesAndRefusedPays() {
        sdk.requestAllProductInfo(MAP, query);
        pay(pay, "gems_60", TRADE);
        // Two connection requests before settling leave state 1 until the fake client answers, and
        // state 2 after it does.
        sdk.requestBillingConnection();
        sdk.requestBillingConnection();
        assertEquals(1, sdk.getConnectionState());
        settle();
        assertEquals(2, sdk.getConnectionState());
        sdk.requestBillingConnection();
        pay(pay, "gems_60", TRADE);
        sdk.requestAllProductInfo(MAP, query);
        settle();
        pay(pay, "none", TRADE);
        // A pay whose trade extension has an empty uid.
        pay(pay, "gems_60", "{\"uid\":\"\",\"tradeId\":\"t9\"}");
        ((BillingClientStateListener) getField(billingClient(), "stateListener")).onBillingServiceDisconnected();
        // Draining the GL thread delivers the answers set off by the disconnect raised through the
        // fake client's stored state listener.
        TestApp.drainGlThread(controller.get());
        assertEquals(0, sdk.getConnectionState());
        // Expected codes: connection gets two answers of 0 and then 10001 on the disconnect. A pay
        // is refused with 10001 before connection, 10002 before the listing and for the unlisted
        // id none, and 10000 for the empty uid.
        assertEquals("[0, 0, 10001]", connection.codes());
        assertEquals("[10001, 0]", query.codes());
        assertEquals("[10001, 10002, 10002, 10000]", pay.codes());
    }

    @Test
    public void purchasesAreVerifiedAndMatchedToTheWaitingTrade() throws Exception {
        connectAndList();
        PurchasesUpdatedListener google = (PurchasesUpdatedListener) getField(billingClient(), "purchasesListener");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        List<Purchase> other = Collections.singletonList(new Purchase("{\"obfuscatedProfileId\":\"t1_1\"}"));
        google.onPurchasesUpdated(ok, other);
        // With no pay waiting, the verify listener is called on the thread that delivered the
        // update, here the test thread.
        assertEquals(Thread.currentThread().getName(), verify.threads.get(0));
        pay(pay, "gems_60", TRADE);
        google.onPurchasesUpdated(ok, other);
        google.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(MINE)));
        settle();
        pay(pay, "gems_60", TRADE);
        google.onPurchasesUpdated(ok, null);
        settle();
        // The third verify answer is for MINE and arrives on the GL thread. The first pay is
        // answered 0 with t9_1, and the second gets 10003 after an update with a null list.
        assertEquals("0|" + MINE + "||", verify.answers.get(2));
        assertEquals(Cocos2dxActivity.GL_THREAD_NAME, verify.threads.get(2));
        assertEquals("[0, 10003]", pay.codes());
        assertTrue(pay.answers.get(0).startsWith("0|t9_1|"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resumeFindsThePaidTradeToVerifyAndConsume() throws Exception {
        List<String> adjust = PayTestSupport.recordAdjust();
        connectAndList();
        ((List<Purchase>) getField(billingClient(), "purchases")).add(new Purchase(MINE));
        // MINE, put straight into the fake client's purchase list, is what requestQueryPurchases
        // must report.
        assertEquals("[" + MINE + "]", sdk.requestQueryPurchases());
        pay(pay, "gems_60", TRADE);
        // Pause and resume must find MINE, verify it, and answer the waiting pay with a message
        // that verification is under way.
        controller.pause().resume();
        settle();
        sdk.consumePurchase(consume, "tok", CONSUME);
        settle();
        assertEquals("[0|" + MINE + "||]", verify.answers.toString());
        assertEquals("[0|t9_1|Verifying payment...|]", pay.answers.toString());
        assertEquals("[0]", consume.codes());
        // Consuming must record one adjust event with a token, the price, the currency and the
        // trade id, and leave no purchases behind.
        assertEquals("[cze9ff 0.99 USD t9]", adjust.toString());
        assertEquals("[]", sdk.requestQueryPurchases());
    }
}
