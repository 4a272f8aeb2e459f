/*
 * Drives HappySdk's login, pay, product query and analytics calls under Robolectric and checks
 * three outputs: what each listener heard, the lines logged under the "SdkClient" tag, and the
 * Adjust events gathered by PayTestSupport. start() launches MainActivity, fetches the singleton
 * and begins recording Adjust events. stopAdjust() ends the recording after each test. Answers are
 * only read after settle(), which idles the main looper and drains the GL thread so that queued
 * answers have arrived before the assertions.
 */
package com.misarel.AndroidClover.happySdk;

import static com.misarel.AndroidClover.happySdk.PayTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.getField;

import com.misarel.AndroidClover.MainActivity;
import com.misarel.AndroidClover.StartupConfig;
import com.misarel.AndroidClover.happySdk.PayTestSupport.Calls;
import com.misarel.hei.common.SdkCallback;
import com.misarel.testing.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HappySdkTest {
    private MainActivity activity;
    private HappySdk sdk;
    /**
     * Adjust events as "token revenue currency orderId", filled from the moment start() calls
     * recordAdjust.
     */
    private List<String> adjust;
    private final Calls login = new Calls();
    private final Calls pay = new Calls();
    private final Calls query = new Calls();
    /**
     * Listener handed to the second login, pay and query calls, to show what a repeated call gets.
     */
    private final Calls second = new Calls();

    @Before
    public void start() {
        activity = TestApp.startMainActivity().get();
        sdk = HappySdk.getInstance();
        adjust = PayTestSupport.recordAdjust();
    }

    @After
    public void stopAdjust() {
        PayTestSupport.stopAdjust();
    }

    private void pay(Calls listener) {
        // Every pay in these tests uses goods "101" at "6.00" USD with payload "t9"; the callPay
        // JSON and the Adjust revenue below are derived from these values.
        sdk.pay(listener, "google", "101", "60 gems", "USD", "6.00", "t9");
    }

    @Test
    public void accountCallsReachTheSdkOnceEach() {
        sdk.login(login, "google");
        sdk.login(second, "google");
        pay(pay);
        pay(second);
        sdk.requestAllProductInfo(query);
        sdk.requestAllProductInfo(second);
        sdk.dc("lv", "3");
        sdk.setGameUserIdForGSP("u42", "Ann");
        sdk.setGSPGameLevel("3");
        sdk.showCommunity("c");
        sdk.AFDC("ev1234", "1");
        sdk.saveDCUrl("http://localhost/dc2");
        settle(activity);
        // Login and pay each got one failure, query got one success with an empty list, and the
        // second listener got nothing; the log below has one login, one callPay and one
        // queryAllProducts, so each repeated call did not reach the SDK.
        assertEquals("[0|not signed in||] [0||not paid|] [1|[]||] []",
                login.answers + " " + pay.answers + " " + query.answers + " " + second.answers);
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkClient")) {
            calls.add(item.msg);
        }
        // The first two lines come from activity startup. submitRoleData carries level "0" because
        // setGameUserIdForGSP sends it before setGSPGameLevel runs; AFDC and saveDCUrl log nothing
        // here.
        assertEquals(Arrays.asList("new " + MainActivity.class.getName(), "initDc " + StartupConfig.getDcUrl(),
                "login google", "callPay {\"goodsId\":\"101\",\"price\":\"6.00\",\"name\":\"60 gems\",\"desc\":\"60 gems\","
                        + "\"channelName\":\"google\",\"developerPayload\":\"t9\"}", "queryAllProducts", "dc lv 3",
                "submitRoleData {\"userID\":\"u42\",\"userName\":\"Ann\",\"level\":\"0\",\"type\":\"enterServer\"}",
                "showCommunity c"), calls);
        // The later level is only kept in the private mGameLevel field, which is read by
        // reflection.
        assertEquals("u42 3 http://localhost/dc2",
                sdk.getGameUserId() + " " + getField(sdk, "mGameLevel") + " " + sdk.getDCUrl());
        // AFDC becomes one Adjust event carrying only its token; its "1" argument lands in none of
        // the four recorded fields.
        assertEquals("[ev1234 null null null]", adjust.toString());
    }

    @Test
    public void signedInAndPaidAnswersFromTheSdk() {
        // The SDK's own registered callback is taken by reflection, so the test can answer as the
        // GSP SDK would.
        SdkCallback gsp = (SdkCallback) getField(sdk, "mSdkCallback");
        sdk.login(login, "google");
        gsp.onLogin(1, "ok", "{\\\"uid\\\":7}");
        pay(pay);
        gsp.onPayResult(1, 0, "ord7", "paid", "x");
        // The same order is reported twice, yet below the listener has one pay answer and Adjust
        // has one event.
        gsp.onPayResult(1, 0, "ord7", "paid", "x");
        settle(activity);
        assertEquals("[1|ok|{\"uid\":7}|] [1|ord7|paid|x]", login.answers + " " + pay.answers);
        // "6.00" reaches Adjust as revenue 6.0, together with the currency and the order id from
        // the result.
        assertEquals("[cze9ff 6.0 USD ord7]", adjust.toString());
    }
}
