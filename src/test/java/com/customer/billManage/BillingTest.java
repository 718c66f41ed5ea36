/*
 * Robolectric tests for the Google Play billing bridge. setUp restarts Unity, empties the fake
 * BillingClient's purchases, resets its setup response code to OK, drops NativeBill's manager and
 * clears the static purchaseNeedProcessList of BillingManager_Google_Play. Tests call
 * setBillManage, then initBill, then charge, billPaid or getRawMissingOrder. They run idle between
 * steps so posted work has finished before the next step depends on it. Answers are checked
 * through the JSON recorded for the init, process and check callbacks, whose product lists, tokens
 * and messages are Base64 with NO_WRAP.
 */
package com.customer.billManage;

import static com.customer.UnityTesting.idle;
import static com.customer.UnityTesting.results;
import static com.customer.UnityTesting.sent;
import static com.customer.UnityTesting.setStatic;
import static com.customer.UnityTesting.startUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * billInit lists the product ids, comma separated, that the init answer is expected to return
     * as validProducts.
     */
    private static final String INIT = "{\"gameobject\":\"G\",\"method\":\"M\",\"notify\":\"init\",\"billProcessCB\":\"process\","
            + "\"billCheckCB\":\"check\",\"billInit\":\"gems_100,gems_500\"}";

    @Before
    public void setUp() throws Exception {
        startUnity(null);
        BillingClient.purchases.clear();
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.OK;
        NativeBill.mBillingManager = null;
        // The pending-purchase queue is static (read with a null target), so it is emptied here;
        // otherwise entries from one test would carry into the next.
        Field queue = BillingManager_Google_Play.class.getDeclaredField("purchaseNeedProcessList");
        queue.setAccessible(true);
        ((List<?>) queue.get(null)).clear();
    }

    @Test
    public void billInitChargeAndMissingOrders() throws Exception {
        NativeBill.setBillManage();
        idle();
        assertTrue(NativeBill.initBill(INIT));
        idle();
        assertEquals(new JSONArray(Arrays.asList("gems_100", "gems_500")), validProducts());

        // With no purchase in the fake store, a charge is expected to end as cancel for that
        // product.
        NativeBill.charge("{\"productId\":\"gems_100\",\"uuid\":\"order-1\"}");
        idle();
        JSONObject cancel = sent("process").get(0);
        assertEquals("cancel", cancel.getString("result"));
        assertEquals("gems_100", cancel.getString("productId"));

        // With no purchases, a missing-order query answers state success and message noOrder,
        // echoing the timeKey t-1.
        NativeBill.getRawMissingOrder("{\"timeKey\":\"t-1\"}");
        idle();
        JSONObject check = sent("check").get(0);
        assertEquals("t-1", check.getString("timeKey"));
        assertEquals("success", check.getString("state"));
        assertEquals("noOrder", check.getString("message"));
    }

    @Test
    public void olderStoresAreQueriedBySku() throws Exception {
        NativeBill.setBillManage();
        idle();
        // isSupportV5 is turned off after setBillManage and before initBill, forcing the older SKU
        // query path; the same two valid products must still come back.
        setStatic(BillingManager_Google_Play.class, "isSupportV5", false);

        NativeBill.initBill(INIT);
        idle();

        assertEquals(new JSONArray(Arrays.asList("gems_100", "gems_500")), validProducts());
    }

    @Test
    public void aPurchaseNotYetGivenIsReportedWithItsToken() throws Exception {
        // A PURCHASED entry already in the store for the charged product is reported as success
        // with its order id and its Base64 token, here token-GPA.1.
        BillingClient.purchases.add(purchase("gems_100", "GPA.1", Purchase.PurchaseState.PURCHASED));
        startBilling();

        NativeBill.charge("{\"productId\":\"gems_100\",\"uuid\":\"order-1\"}");
        idle();

        JSONObject success = sent("process").get(0);
        assertEquals("success", success.getString("result"));
        assertEquals("gems_100", success.getString("productId"));
        assertEquals("GPA.1", success.getString("orderId"));
        assertEquals("token-GPA.1", decode(success.getString("purchaseToken")));
    }

    @Test
    public void billPaidConsumesOnlyThePurchaseOfThatOrder() throws Exception {
        BillingClient.purchases.add(purchase("gems_100", "GPA.1", Purchase.PurchaseState.PURCHASED));
        BillingClient.purchases.add(purchase("gems_500", "GPA.2", Purchase.PurchaseState.PURCHASED));
        startBilling();

        // The first call matches both product and order id GPA.1, so it consumes that purchase.
        // The second names GPA.7, which matches no purchase, so GPA.2 stays and only one onConsume
        // answer is sent.
        NativeBill.billPaid("{\"productId\":\"gems_100\",\"orderId\":\"GPA.1\"}");
        idle();
        NativeBill.billPaid("{\"productId\":\"gems_500\",\"orderId\":\"GPA.7\"}");
        idle();

        List<JSONObject> consumed = sent("process");
        assertEquals(1, consumed.size());
        assertEquals("onConsume", consumed.get(0).getString("result"));
        assertEquals("gems_100", consumed.get(0).getString("productId"));
        assertEquals(1, BillingClient.purchases.size());
        assertEquals("GPA.2", BillingClient.purchases.get(0).getOrderId());
    }

    @Test
    public void pendingPurchasesAreReportedAndStatusOneReportsOnlyThem() throws Exception {
        BillingClient.purchases.add(purchase("gems_100", "GPA.1", Purchase.PurchaseState.PURCHASED));
        BillingClient.purchases.add(purchase("gems_500", "GPA.2", Purchase.PurchaseState.PENDING));
        // At start only the pending purchase is reported: one pending answer whose message decodes
        // to gems_500. The purchased entry is not reported at this point.
        startBilling();
        assertEquals(Collections.singletonList("pending"), results("process"));
        assertEquals("gems_500", decode(sent("process").get(0).getString("message")));

        // The missing-order query reports the pending purchase again and then the purchased one as
        // success, and the check answer says haveOrder.
        NativeBill.getRawMissingOrder("{\"timeKey\":\"t-2\"}");
        idle();

        assertEquals(Arrays.asList("pending", "pending", "success"), results("process"));
        assertEquals("haveOrder", sent("check").get(0).getString("message"));
    }

    @Test
    public void aFailedConnectionFailsTheCharge() throws Exception {
        // A BILLING_UNAVAILABLE setup sends no init answer. A later charge is expected to fail
        // with the Base64 message checked below.
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        startBilling();
        assertFalse(sent("init").size() > 0);

        NativeBill.charge("{\"productId\":\"gems_500\",\"uuid\":\"order-2\"}");
        idle();

        JSONObject fail = sent("process").get(0);
        assertEquals("fail", fail.getString("result"));
        assertEquals("gems_500", fail.getString("productId"));
        assertEquals("Billing service unavailable on device.", decode(fail.getString("message")));
    }

    /**
     * Shared start sequence; unlike billInitChargeAndMissingOrders, it calls initBill without an
     * idle after setBillManage.
     */
    private static void startBilling() {
        NativeBill.setBillManage();
        NativeBill.initBill(INIT);
        idle();
    }

    /**
     * Builds a Purchase from JSON whose purchaseToken is token- plus the order id, so tests can
     * match the token reported back.
     */
    private static Purchase purchase(String productId, String orderId, int state) throws Exception {
        return new Purchase(new JSONObject().put("productId", productId).put("orderId", orderId)
                .put("purchaseToken", "token-" + orderId).put("packageName", "com.ixnenor.match3.android")
                .put("purchaseState", state).toString(), "signature");
    }

    private static JSONArray validProducts() throws Exception {
        return new JSONArray(decode(sent("init").get(0).getString("validProducts")));
    }

    private static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
