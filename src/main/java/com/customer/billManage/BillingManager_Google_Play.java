package com.customer.billManage;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.customer.UnityMessage;
import com.ixnenor.match3.android.resources.R;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Bridges Google Play Billing to Unity. Every result goes out as a UnityMessage to gameObjectName
 * and methodName, tagged with one of the notify names set by the static setters. Those fields are
 * read when each message is built, so the setters must run before the first billing call.
 * isUseProductDetail is read from UnityPlayer.currentActivity when the class loads, so the class
 * must not load before a current activity exists.
 */
public class BillingManager_Google_Play {
    /**
     * The default log tag for this class.
     */
    private static final String TAG = "TG_BillingManager";
    /**
     * Processing purchase list, save the sku that requires callback to server processing
     */
    static private List <String> purchaseNeedProcessList = new ArrayList<>();
    /**
     * According to gradle parameters set whether to use a new query method.
     */
    public final static boolean isUseProductDetail = UnityPlayer.currentActivity.getString(R.string.billingIsUseProductDetail).equals("true");
    /**
     * Whether current Google play store service is support new interface.
     */
    static private boolean isSupportV5;
    /**
     * When the resource is initialized,the parent context saved.
     */
    private final Activity mActivity;
    /**
     * The Google Play purchase service interface is a must interface.
     */
    private final BillingClient mBillingClient;
    /**
     * The outside send message method, which is actually sent to Unity SendMessage.
     */
    static private String methodName;
    /**
     * send to Unity payment process state message type name.
     */
    static private String billProcessNotify;
    /**
     * send to Unity payment initialization state message type name.
     */
    static private String billInitNotify;
    /**
     *send to Unity payment process billCheckNotify message type name.
     */
    static private String billCheckNotify;
    /**
     * send to Unity GameObject name.
     */
    static private String gameObjectName;
    /**
     * Bills reported as paid, kept until their purchases are consumed.
     */
    private List <PaidBill> paidBillList = new ArrayList<>();
    /**
     * Is open debug log
     */
    static private boolean bDebug;
    /**
     * Paybill object, temporary storage has been paid but not consumed and its token information
     */
    private static class PaidBill {
        String sku = null;
        String orderId = null;
        String token = null;
    }

    /**
     * Create BillingClient instance
     * @param activity instance
     */
    public BillingManager_Google_Play(Activity activity) {
        // Until the connection set up below finishes, isSupportV5 is false. Calls made before then
        // take the SkuDetails path.
        logDebug(TAG, "BillingManager_Google_wyzCQU4WqW");
        // The listener is created before the client because it is passed to the builder. Every
        // purchase update and error is turned into a billProcessNotify message.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            // Purchase status changed
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                logDebug(TAG, "onPurchasesUpdated OK");
                // Status 0 uses the default branch of processPurchases: it reports an unmatched
                // purchase, or else consumes matched ones.
                processPurchases(purchases, 0);
            // Handle an error caused by a user cancelling the purchase flow.
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                logDebug(TAG, "onPurchasesUpdated USER_CANCELED");
                UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
                unityMessage.put("notify", billProcessNotify);
                unityMessage.put("result","cancel");
                unityMessage.put("message", base64Encode(""));
                unityMessage.put("productId", getFirstUnpurchasedProductId(purchases));
                unityMessage.send();
                // Item already owned: check the owned purchases again.
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                logDebug(TAG, "onPurchasesUpdated ITEM_ALREADY_OWNED");
                // An owned purchase is usually one not yet consumed. Re-querying with status 0
                // reports it to Unity or consumes it. timeKey is only read for status 3, so null
                // is allowed here.
                queryPurchasesAsync(0,null);
                // Handle service disconnection.
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                logDebug(TAG, "onPurchasesUpdated SERVICE_DISCONNECTED");
                UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
                unityMessage.put("notify", billProcessNotify);
                unityMessage.put("result","fail");
                unityMessage.put("productId", getFirstUnpurchasedProductId(purchases));
                unityMessage.put("message", base64Encode(billingResult.getDebugMessage()));
                unityMessage.send();
            } else {
                // Handle any other error codes.
                logDebug(TAG, "onPurchasesUpdated other ResponseCode:" + billingResult.getResponseCode() + ",message:" + billingResult.getDebugMessage());
                UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
                unityMessage.put("notify", billProcessNotify);
                unityMessage.put("result","fail");
                unityMessage.put("productId", getFirstUnpurchasedProductId(purchases));
                unityMessage.put("message", base64Encode(billingResult.getDebugMessage()));
                unityMessage.send();
            }
        };

        mActivity = activity;
        // Pending purchases are enabled, so purchases in the PENDING state reach processPurchases
        // and are reported as "pending".
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener(purchasesUpdatedListener).build();
        // A null message means a failed setup here is only logged.
        executeWhenReady(() -> {
            if(isUseProductDetail) {
                // The result of this feature check alone chooses between the ProductDetails and
                // SkuDetails paths.
                BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isSupportV5 = true;
                    Log.d(TAG, "Current Device is support the newer Google Play Service");
                } else {
                    isSupportV5 = false;
                    Log.d(TAG, "Current Device is not support the newer Google Play Service " + result.getDebugMessage() + "    ConnectionState::" + mBillingClient.getConnectionState());
                }
            }else{
                isSupportV5 = false;
                Log.d(TAG, "Not Use ProductDetail");
            }
        }, null);
    }

    /**
     * Prints a debug log message when debug output is on.
     * @param TAG Log prefix
     * @param msg log message body
     */
    private void logDebug (String TAG, String msg) {
        if (bDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Gets the first product ID of a purchase.
     * @param purchase Existing order data.
     * @return The ID of the purchased SKU, or an empty string.
     */
    private String getFirstProductId(Purchase purchase) {
        // Defaults to an empty list so a null purchase yields "".
        List<String> purchaseIds = new ArrayList<>();
        if(purchase != null){
            purchaseIds = purchase.getProducts();
        }
        // Only the first product of a multi-product purchase is used.
        if (purchaseIds.size() > 0) {
            logDebug(TAG, "TM_xgWnWmYCiM :" + purchaseIds.get(0));
            return purchaseIds.get(0);
        } else {
            logDebug(TAG, "TM_xgWnWmYCiM failed");
            return "";
        }
    }

    /**
     * Finds the first purchase that is not in the purchased state.
     * @param purchases Payment collection.
     * @return The product ID of that purchase, or an empty string if there is none.
     */
    public String getFirstUnpurchasedProductId(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Returns the product of the first purchase not in the PURCHASED state. Returns ""
                // for a null or empty list, or when all are purchased.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    return getFirstProductId(purchase);
                }
            }
        }
        return "";
    }

    /**
     * old Google play Store service method.
     * @param skuDetails Existing order data.
     * @return The ID of the first SKU.
     */
    public String getFirstSku(List<SkuDetails> skuDetails) {
        // The loop returns on its first element, giving null-safe access to the first item;
        // returns "" when the list is null or empty.
        if (skuDetails != null) {
            for (SkuDetails item: skuDetails) {
                return item.getSku();
            }
        }
        return "";
    }

    /**
     * new Google Play store service method.
     * @param productDetails Existing order data.
     * @return The ID of the first product.
     */
    public String getFirstProductDetailsId(List<ProductDetails> productDetails) {
        if (productDetails != null) {
            for (ProductDetails item: productDetails) {
                return item.getProductId();
            }
        }
        return "";
    }

    /**
     * Queries the given products in the store and reports the valid ones to Unity.
     * @param skusStr GoogleStore goods IDs, comma separated.
     */
    public void billInit(String skusStr) {
        logDebug(TAG, "billInit");
        // skusStr must not be null. There is no trimming, so "a, b" gives "a" and " b", and an
        // empty string gives one empty ID.
        String[] skuArry = skusStr.split(",");
        if(isSupportV5) {
            // V5 version Init
            ProductDetailsResponseListener listener = (result, productDetailsList) -> {
                // On failure Unity gets nothing; the result is only logged. The null message
                // passed below also keeps a setup failure silent.
                if(result.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null){
                    List<String> productDetailList = new ArrayList<>();
                    for (ProductDetails item: productDetailsList) {
                        logDebug(TAG, "billInit Found sku: " + item);
                        productDetailList.add(item.getProductId());
                    }
                    // validProducts is the base64 of a JSON array such as ["a","b"]. Requested IDs
                    // the store does not know are simply absent.
                    final JSONArray jsonArray = new JSONArray(productDetailList);
                    String productList = jsonArray.toString();
                    logDebug(TAG, "billInit skuStr1: " + productList);
                    // Send purchase information to Unity.
                    UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
                    unityMessage.put("notify", billInitNotify);
                    unityMessage.put("validProducts", base64Encode(productList));
                    unityMessage.send();
                }else {
                    logDebug(TAG, "billInit error:" + result.getDebugMessage());
                }
            };

            List<String> skuArryList = Arrays.asList(skuArry);
            logDebug(TAG, "V5 billInit SKU_arry : " + skuArryList.toString());
            queryProductDetailsAsync(BillingClient.ProductType.INAPP,skuArryList, listener,null);
        }else {
            // Handle for the old version version
            SkuDetailsResponseListener listener = (result, skuDetailsList) -> {
                if(result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){
                    List<String> skuDetailList = new ArrayList<>();
                    for (SkuDetails item: skuDetailsList) {
                        logDebug(TAG, "billInit Found sku: " + item);
                        skuDetailList.add(item.getSku());
                    }
                    final JSONArray jsonArray = new JSONArray(skuDetailList);
                    String skuList = jsonArray.toString();
                    logDebug(TAG, "billInit skuStr1: " + skuList);
                    // Send purchase information to Unity.
                    UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
                    unityMessage.put("notify", billInitNotify);
                    unityMessage.put("validProducts", base64Encode(skuList));
                    unityMessage.send();
                }else {
                    logDebug(TAG, "billInit error:" + result.getDebugMessage());
                }
            };

            List<String> skuArryList = Arrays.asList(skuArry);
            logDebug(TAG, "billInit SKU_arry : " + skuArryList.toString());
            querySkuDetailsAsync(BillingClient.ProductType.INAPP,skuArryList, listener,null);
        }
    }

    /**
     * Starts the purchase flow for a product.
     * @param skuId GoogleStore goods ID.
     * @param orderId passed to the store as the obfuscated account ID.
     */
    public void launchBillingFlow(String skuId, String orderId) {
        // Clearing paid bills before each purchase forgets bills recorded but not yet consumed.
        // Their purchases then count as not given in processPurchases.
        logDebug(TAG, "launchBillingFlow");

        // Delete the already order saved cache.
        clearPaidBills();

        if(isSupportV5) {
            // V5 version to purchase
            ProductDetailsResponseListener listener = (result,  productDetailsList) -> {
                if(result.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null){
                    List< BillingFlowParams.ProductDetailsParams > productDetailsParams = new ArrayList<>();
                    for (ProductDetails item: productDetailsList) {
                        logDebug(TAG, "launchBillingFlow Found sku: " + item);
                        productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(item)
                                .build());
                        // Only the first product returned is bought; one product per flow.
                        break;
                    }
                    // If the client disconnected after the query, this reconnects without
                    // launching the flow and without telling Unity, so the purchase must be
                    // started again.
                    if (mBillingClient.isReady()) {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParams)
                                .setObfuscatedAccountId(orderId)
                                .setIsOfferPersonalized(false)
                                .build();
                        mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                    }else {
                        executeWhenReady(null,null);
                    }
                }else {
                    logDebug(TAG, "launchBillingFlow onSkuDetailsResponse error:" + result.getDebugMessage());
                    UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
                    unityMessage.put("notify", billProcessNotify);
                    unityMessage.put("result","fail");
                    // productDetailsList may be null here, giving an empty productId.
                    unityMessage.put("productId", getFirstProductDetailsId(productDetailsList));
                    unityMessage.put("message", base64Encode(result.getDebugMessage()));
                    unityMessage.send();
                }
            };
            List<String> skuList = new ArrayList<>();
            skuList.add(skuId);
            // Failure message sent if the billing connection cannot be set up
            UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
            unityMessage.put("notify", billProcessNotify);
            unityMessage.put("result","fail");
            unityMessage.put("productId", skuId);
            logDebug(TAG, "launchBillingFlow V5 purchase");
            queryProductDetailsAsync(BillingClient.ProductType.INAPP,skuList, listener,unityMessage);
        }else {
            // Handle for the old version version
            SkuDetailsResponseListener listener = (result, skuDetailsList) -> {
                if(result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){
                    // Same as the new path: only the first SkuDetails is used, then the loop
                    // breaks.
                    for (SkuDetails item: skuDetailsList) {
                        logDebug(TAG, "launchBillingFlow Found sku: " + item);
                        // Received a SkuDetails object and can start the purchase process by launching the billing flow.
                        if (mBillingClient.isReady()) {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(item)
                                    .setObfuscatedAccountId(orderId)
                                    .build();
                            mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                        }else {
                            executeWhenReady(null,null);
                        }
                        break;
                    }
                }else {
                    logDebug(TAG, "launchBillingFlow onSkuDetailsResponse error:" + result.getDebugMessage());
                    UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
                    unityMessage.put("notify", billProcessNotify);
                    unityMessage.put("result","fail");
                    unityMessage.put("productId", getFirstSku(skuDetailsList));
                    unityMessage.put("message", base64Encode(result.getDebugMessage()));
                    unityMessage.send();
                }
            };

            List<String> skuList = new ArrayList<>();
            skuList.add(skuId);
            // Failure message sent if the billing connection cannot be set up
            UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
            unityMessage.put("notify", billProcessNotify);
            unityMessage.put("result","fail");
            unityMessage.put("productId", skuId);
            querySkuDetailsAsync(BillingClient.ProductType.INAPP,skuList, listener,unityMessage);
        }
    }

    /**
     *  Get Product List.
     * @param skuType        the product type.
     * @param skuList        product id list
     * @param listener       query result
     * @param unityMessage   error message
     */
    private void querySkuDetailsAsync(String skuType, List<String> skuList, SkuDetailsResponseListener listener, UnityMessage unityMessage) {
        logDebug(TAG, "querySkuDetailsAsync");
        Runnable queryRequest = () -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(skuType)
                    .build();
            mBillingClient.querySkuDetailsAsync(params,listener);
        };
        executeWhenReady(queryRequest, unityMessage);
    }

    /**
     *  Get Product List.
     * @param skuType        the product type.
     * @param skuList        product id list
     * @param listener       query result
     * @param unityMessage   error message
     */
    private void queryProductDetailsAsync(String skuType, List<String> skuList, ProductDetailsResponseListener listener, UnityMessage unityMessage) {
        logDebug(TAG, "queryProductDetailsAsync");
        List<QueryProductDetailsParams.Product > queryProductDetailsParams = new ArrayList<>();
        // One Product entry per ID, all with the same product type.
        for (int i = 0; i < skuList.size(); i++) {
            queryProductDetailsParams.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuList.get(i))
                    .setProductType(skuType)
                    .build());
        }

        Runnable queryRequest = () -> {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(queryProductDetailsParams)
                    .build();
            mBillingClient.queryProductDetailsAsync(params,listener);
        };
        executeWhenReady(queryRequest, unityMessage);
    }

    /**
     * Queries the owned in-app purchases and processes them.
     * @param getPurchaseStatus processing mode; 3 also reports the check result to Unity.
     * @param timeKey key returned to Unity with the check result.
     */
    public void queryPurchasesAsync(int getPurchaseStatus, String timeKey) {
        // Runs after the connection is ready, and reconnects if needed.
        logDebug(TAG, "queryPurchasesAsync getPurchaseStatus:" + getPurchaseStatus);
        /**
         * Implement {@link PurchasesResponseListener}.
         */
        PurchasesResponseListener purchasesResponseListener = (billingResult, purchases) -> {
            String result = "";
            String data = "";
            // Confirm whether the information is normal.
            if(billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                result = "fail";
                // The debug message becomes the check result's message for status 3.
                data = billingResult.getDebugMessage();
            }else{
                result = "success";
                // The status is passed through, so 3 takes the default branch of processPurchases.
                processPurchases(purchases, getPurchaseStatus);
                // First determine the number of pending transactions.
                boolean isEmpty = isPurchaseNeedProcessListEmpty();
                if(isEmpty){
                    logDebug(TAG, "queryPurchasesAsync purchaseNeedProcessList empty");
                    data = "noOrder";
                }else{
                    logDebug(TAG, "queryPurchasesAsync purchaseNeedProcessList empty not");
                    data = "haveOrder";
                }
            }
            // Only status 3 reports the check result back to Unity.
            if(getPurchaseStatus == 3) {
                logDebug(TAG, "queryPurchasesAsync needResponse timeKey:" + timeKey + " state:" + result + " message:" + data);
                UnityMessage unityMessage = new UnityMessage(gameObjectName, methodName);
                unityMessage.put("notify", billCheckNotify);
                unityMessage.put("timeKey", timeKey);
                unityMessage.put("state", result);
                unityMessage.put("message", data);
                unityMessage.send();
            }
        };
        // Only in-app products are queried; subscriptions are never seen.
        Runnable checkPurchases = () -> mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                purchasesResponseListener
        );
        executeWhenReady(checkPurchases, null);
    }

    /**
     * Records a bill reported as paid, so its purchase can be consumed.
     * @param sku paid product ID
     * @param orderId order ID of the payment
     */
    public void addPaidBill(String sku, String orderId) {
        logDebug(TAG, "TM_sA48ycugpa str:" + sku + "  orderId" + orderId);
        // Deduplicated by product ID only. A second order for the same product keeps the first
        // order ID.
        for (PaidBill paidBill: paidBillList) {
            if (sku.equals(paidBill.sku)) {
                return;
            }
        }
        logDebug(TAG, "HANDLER_GOTO_BillPaid sku add:" + sku);
        PaidBill paidBill = new PaidBill();
        paidBill.sku = sku;
        paidBill.orderId = orderId;
        paidBillList.add(paidBill);
    }

    /**
     * Empty purchase data when purchasing.
     */
    public void clearPaidBills() {
        logDebug(TAG, "TM_cHINwS56CR");
        paidBillList.clear();
        for (PaidBill paidBill: paidBillList) {
            logDebug(TAG, "TM_cHINwS56CR err:" + paidBill.sku);
        }
    }

    /**
     * Whether the order processing queue is empty.
     * @return true is empty， false is other situation.
     */
    static public boolean isPurchaseNeedProcessListEmpty() {
        // Static, so the queue is shared by all instances.
        return purchaseNeedProcessList.isEmpty();
    }
    /**
     * Disconnect from Google play store billing service.
     */
    public void destroy() {
        mBillingClient.endConnection();
    }

    /**
     * Runs the task when the billing client is connected, connecting first if needed.
     * @param executeOnSuccess Task to run once connected, may be null.
     * @param unityMessage     Failure message sent to Unity if the connection cannot be set up, may be null.
     */
    private void executeWhenReady(Runnable executeOnSuccess, UnityMessage unityMessage) {
        // When ready, the task runs at once on the calling thread. Otherwise it runs from the
        // setup callback.
        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            logDebug(TAG, "TM_fmTHbCUWLx  startConnection");
            mBillingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Any result other than OK drops the task and only sends the optional failure
                    // message. There is no retry.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        logDebug(TAG, "onBillingSetupFinished() response OK");
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        logDebug(TAG, "onBillingSetupFinished() response BILLING_UNAVAILABLE:" + billingResult.getDebugMessage());
                        if(unityMessage != null) {
                            unityMessage.put("message", base64Encode(billingResult.getDebugMessage()));
                            unityMessage.send();
                        }
                    }else {
                        logDebug(TAG, "onBillingSetupFinished() error code: " + billingResult.getDebugMessage());
                        if(unityMessage != null) {
                            unityMessage.put("message", base64Encode(billingResult.getDebugMessage()));
                            unityMessage.send();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect is only logged. The next call finds the client not ready and
                    // starts a new connection.
                    logDebug(TAG, "onBillingServiceDisconnected()");
                }
            });
        }
    }

    /**
     * Consumes the given purchases.
     * @param purchases Purchases to consume
     * @param onConsumeResponseListener Callback for each consume result
     */
    private void consumePurchases(List <Purchase> purchases, ConsumeResponseListener onConsumeResponseListener) {
        Runnable consumePurchases = () -> {
            // One consumeAsync call per purchase, so the listener runs once per purchase.
            for (Purchase purchase: purchases) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.consumeAsync(consumeParams, onConsumeResponseListener);
            }
        };

        executeWhenReady(consumePurchases, null);
    }

    /**
     * Added items that need to be processed.
     * @param sku Successfully purchased SKU ID will be added to the list
     */
    private void addPurchaseNeedProcess(String sku) {
        // Keeps product IDs unique in the queue.
        for (String item: purchaseNeedProcessList) {
            if (item.equals(sku)) {
                return;
            }
        }
        logDebug(TAG, "TM_mYuKMLezok sku:" + sku);
        purchaseNeedProcessList.add(sku);
    }

    /**
     * Remove processed items.
     * @param sku SKU ID to remove from the list
     */
    private void removePurchaseNeedProcess(String sku) {
        for (String item: purchaseNeedProcessList) {
            if (item.equals(sku)) {
                logDebug(TAG, "TM_dS31KCRM3d sku:" + sku);
                // The break must follow the removal. Going on iterating after changing the list
                // would throw ConcurrentModificationException.
                purchaseNeedProcessList.remove(sku);
                break;
            }
        }
    }

    /**
     * From the current existing payment list to check whether there are unprocessed payments.
     * @param purchases All purchase orders on the google store of the current consumer
     * @param getPurchaseStatus 1 only reports pending purchases, 2 also consumes the recorded paid bills,
     *                          any other value also reports a purchase not yet given to Unity
     */
    private void processPurchases(List <Purchase> purchases, int getPurchaseStatus) {
        logDebug(TAG, "TM_qBq4lOPuWq getPurchaseStatus:" + getPurchaseStatus);
        List <Purchase> consumeList = new ArrayList<>();
        // Only one unmatched purchase is kept, and it is the last one in the list. A call reports
        // at most one purchase not yet given to Unity, and the others wait for a later query.
        Purchase notGive = null;
        String pendingIds = null;
        if (purchases != null) {
            for (Purchase item: purchases) {
                // Pay purchase status
                int purchaseState = item.getPurchaseState();
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                    boolean bNotFoundConsumed = true;
                    // Check if the order is processed
                    for (PaidBill paidBill: paidBillList) {
                        if (paidBill != null && paidBill.sku != null) {
                            if (getFirstProductId(item).equals(paidBill.sku)) {
                                // A purchase with no order ID matches on product alone. Otherwise
                                // the order ID must equal the one passed to addPaidBill, so an
                                // older order for the same product is not consumed in its place.
                                if (item.getOrderId() == null || item.getOrderId().equals(paidBill.orderId)) {
                                    bNotFoundConsumed = false;
                                    consumeList.add(item);
                                    paidBill.token = item.getPurchaseToken();
                                    logDebug(TAG, "TM_qBq4lOPuWq item consumed: " + paidBill.sku);
                                }
                            }
                        }
                    }
                    if (bNotFoundConsumed) {
                        logDebug(TAG, "TM_qBq4lOPuWq item not given: " + getFirstProductId(item));
                        notGive = item;
                    }
                    // Every PURCHASED product is queued whether it matched or not. It leaves the
                    // queue only when its consume succeeds, which is why queryPurchasesAsync can
                    // answer "haveOrder".
                    addPurchaseNeedProcess(getFirstProductId(item));
                // Payment pending
                } else if (purchaseState == Purchase.PurchaseState.PENDING) {
                    logDebug(TAG, "TM_qBq4lOPuWq Pending");
                    // Builds a comma list of pending product IDs, for example "a" then "a,b". It
                    // is sent base64 encoded in one "pending" message.
                    if (pendingIds == null) {
                        pendingIds = getFirstProductId(item);
                    } else {
                        pendingIds += "," + getFirstProductId(item);
                    }
                }
            }
        }

        // Pending purchases are reported for every status, before the status branches.
        if (pendingIds != null) {
            logDebug(TAG, "TM_qBq4lOPuWq Pending");
            UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
            unityMessage.put("notify", billProcessNotify);
            unityMessage.put("result","pending");
            unityMessage.put("message", base64Encode(pendingIds));
            unityMessage.send();
        }
        // Status 1 only reports pending purchases. Status 2 consumes matched purchases but never
        // reports unmatched ones. Any other value (0 from the listeners, 3 from a check) reports
        // one unmatched purchase, or else consumes.
        if (getPurchaseStatus == 1) {
            return;
        } else if (getPurchaseStatus == 2) {
            if(!consumeList.isEmpty()) {
                logDebug(TAG, "getPurchaseStatus : 2 , TM_qBq4lOPuWq deal with consumeList");
                handleConsumeList(consumeList);
            }
            return;
        } else if (notGive != null) {
            logDebug(TAG, "TM_qBq4lOPuWq deal with item not given");
            String packageName = notGive.getPackageName();
            String purchaseToken = notGive.getPurchaseToken();
            String productId = getFirstProductId(notGive);
            String orderId = notGive.getOrderId();
            UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
            unityMessage.put("notify", billProcessNotify);
            unityMessage.put("result","success");
            unityMessage.put("packageName",packageName);
            // Only the token is base64 encoded. packageName, productId and orderId are sent as
            // they are.
            unityMessage.put("purchaseToken",base64Encode(purchaseToken));
            unityMessage.put("productId",productId);
            unityMessage.put("orderId",orderId);
            unityMessage.send();
            logDebug(TAG, "TM_qBq4lOPuWq deal with item not given orderId:::" + orderId  + "  purchaseToken:::" + purchaseToken);
        } else  if (!consumeList.isEmpty()) {
            logDebug(TAG, "TM_qBq4lOPuWq deal with consumeList");
            handleConsumeList(consumeList);
        }
    }

    /**
     * Consumes the purchases and reports each consume result to Unity.
     * @param consumeList purchases to consume
     */
    private void handleConsumeList(List <Purchase> consumeList) {
        if (!consumeList.isEmpty()) {
            logDebug(TAG, "TM_atrn2GqKC0 deal with consumeList");
            ConsumeResponseListener consumeResponseListener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Stays "fail" when no paid bill holds this token, for example after
                    // clearPaidBills ran between matching and the consume result.
                    String productId = "fail";
                    logDebug(TAG, "TM_qBq4lOPuWq onConsumeResponse purchaseToken: " + purchaseToken);
                    // The token was stored on the paid bill when processPurchases matched it. Here
                    // it links the consume result back to the product.
                    for (PaidBill paidBill: paidBillList) {
                        if (paidBill != null && paidBill.token != null) {
                            if (purchaseToken.equals(paidBill.token)) {
                                logDebug(TAG, "queryPurchasesAsync consumeResponseListener remove paidbill: " + paidBill.sku);
                                productId = paidBill.sku;
                                removePurchaseNeedProcess(paidBill.sku);
                                // The removal happens inside the loop, so the break right after it
                                // is required.
                                paidBillList.remove(paidBill);
                                break;
                            }
                        }
                    }
                    UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
                    unityMessage.put("notify", billProcessNotify);
                    unityMessage.put("result","onConsume");
                    unityMessage.put("productId",productId);
                    unityMessage.send();
                } else {
                    UnityMessage unityMessage = new UnityMessage(gameObjectName,methodName);
                    unityMessage.put("notify", billProcessNotify);
                    unityMessage.put("result","onConsume");
                    unityMessage.put("productId","fail");
                    unityMessage.send();
                }
            };
            consumePurchases(consumeList, consumeResponseListener);
        }
    }

    /**
     * Transcoding is required when returning data.
     * @param src Contents to be converted
     * @return Converted contents
     */
    private String base64Encode(String src) {
        // NO_WRAP keeps the output on one line, so "abc" becomes "YWJj" and "" stays "". src must
        // not be null.
        return Base64.encodeToString(src.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Sets the Unity method that receives the messages.
     * @param _methodName
     */
    public static void setMethodName(String _methodName) {
        // These setters write static fields shared by all instances. Each value is read whenever a
        // message is built.
        methodName = _methodName;
    }
    
    /**
     * Notify type sent to Unity for the purchase process.
     * @param _billProcessNotify notify to send orders to Unity.
     */
    public static void setBillProcessNotify(String _billProcessNotify) {
        billProcessNotify = _billProcessNotify;
    }

    /**
     * Notify type sent to Unity with the valid products after init.
     *
     * @param _billInitNotify notify.
     */
    public static void setBillInitNotify(String _billInitNotify) {
        billInitNotify = _billInitNotify;
    }

    /**
     * The Unity game object that receives the messages.
     * @param _gameObjectName
     */
    public static void setGameObjectName(String _gameObjectName) {
        gameObjectName = _gameObjectName;
    }

    /**
     * To be sent to the Unity method when getting order information from Google.
     * @param billCheckNotify notify to check to send orders to Unity.
     */
    public static void setBillCheckNotify(String billCheckNotify) {
        BillingManager_Google_Play.billCheckNotify = billCheckNotify;
    }

    /**
     * Whether to output the log.
     * @param _bDebug In release version, it is better to close.
     */
    public static void setBDebug(boolean _bDebug) {
        bDebug = _bDebug;
    }
}
