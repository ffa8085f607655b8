/*
 * Wraps a Google Play BillingClient for one Activity. It connects on construction, and on
 * successful setup it notifies the listener and loads owned in-app and subscription purchases.
 * Public calls go through runWhenReady, which runs the action at once when connected or otherwise
 * starts a connection and runs it on successful setup. Query results and purchase-flow updates
 * both reach onPurchasesUpdated, which passes each purchase through handlePurchase into the shared
 * list. That list is then handed to the listener. destroy can null the client, so each action
 * checks for that.
 */
package me.alvanor.loudalarmclock.util.billing;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import common.logging.core.AppLogger;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.FeatureType;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import me.alvanor.alarmclock.R;

public class BillingHelper implements PurchasesUpdatedListener {

    private final Activity activity;
    /**
     * Only handleQueryResult clears this list, so a query replaces its contents while
     * purchase-flow updates append to it. The listener receives this same list object.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    private BillingClient billingClient;
    private int setupResponseCode;
    /**
     * Set true only on an OK setup and cleared on disconnect. destroy leaves it unchanged, which
     * is why queued actions null-check billingClient.
     */
    private boolean ready;
    private final BillingListener listener;

    public interface BillingListener {
        void onSetupFinished();

        void onPurchaseListUpdated(List<Purchase> purchases);
    }

    public BillingHelper(Activity activity, BillingListener listener) {
        AppLogger.debug("BillingManager", "Creating Billing client.");
        this.activity = activity;
        this.listener = listener;
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        // The billing library requires pending purchases to be enabled before build().
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();

        AppLogger.debug("BillingManager", "Starting setup.");

        // onSetupFinished fires before the purchase query. queryPurchases2 then runs at once,
        // because ready is already true at that point.
        startSetup(() -> {
            this.listener.onSetupFinished();
            AppLogger.debug("BillingManager", "Setup successful. Querying inventory.");
            queryPurchases2();
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult == null) {
            return;
        }
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            // An OK result may carry a null list. The listener is still called with the current
            // purchases.
            if (list != null)
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            listener.onPurchaseListUpdated(purchases);
        } else if (billingResult.getResponseCode()
                == BillingResponseCode.USER_CANCELED) {
            AppLogger.info("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            AppLogger.warn("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            // With OK and USER_CANCELED handled above, the remaining codes up to ERROR, including
            // the negative connection codes, show the dialog. Higher codes such as
            // ITEM_ALREADY_OWNED are only logged.
            if (billingResult.getResponseCode() <= BillingResponseCode.ERROR) {
                showStoreError();
            }
        }
    }

    private void showStoreError() {
        // Failures while building or showing the dialog are caught and printed, so a billing
        // callback cannot crash the app.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.error_title);
            builder.setMessage(R.string.check_google_store_is_open);
            builder.setPositiveButton(R.string.sure, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When not ready, each call starts its own connection attempt. The action runs only if that
     * setup returns OK, and is otherwise dropped without notice.
     */
    private void runWhenReady(Runnable runnable) {
        if (ready) {
            runnable.run();
        } else {
            startSetup(runnable);
        }
    }

    public boolean areSubscriptionsSupported2() {
        int responseCode = billingClient.isFeatureSupported(FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingResponseCode.OK) {
            AppLogger.warn("BillingManager", "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingResponseCode.OK;
    }

    public void destroy() {
        AppLogger.debug("BillingManager", "Destroying the manager.");
        // A client that is not connected at this moment is neither disconnected nor nulled.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public void launchPurchaseFlow(SkuDetails params) {
        runWhenReady(() -> {
            AppLogger.debug("BillingManager", "Launching in-app purchase flow. ");
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(params);
            BillingFlowParams flow = builder.build();
            // The field is read into a local after the ready check, because destroy may have
            // nulled it in the meantime.
            BillingClient billingClient1 = billingClient;
            if (billingClient1 == null) {
                return;
            }
            billingClient1.launchBillingFlow(activity, flow);
        });
    }

    public void queryPurchases2() {
        runWhenReady(() -> {
            // Any exception during the query is logged and dropped, and the purchases list is left
            // as it was.
            try {
                if (billingClient == null) {
                    return;
                }
                long time = System.currentTimeMillis();
                // queryPurchases returns synchronously from the Play Store's cache, so the elapsed
                // time is measured and logged.
                Purchase.PurchasesResult inappResult = billingClient.queryPurchases(SkuType.INAPP);
                AppLogger.info("BillingManager", "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                if (areSubscriptionsSupported2()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(SkuType.SUBS);
                    if (subscriptionResult.getResponseCode() == BillingResponseCode.OK) {
                        // Subscription purchases are appended to the in-app result's list, so one
                        // result carries both types under the in-app response code.
                        if (subscriptionResult.getPurchasesList() != null)
                            inappResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        AppLogger.error("BillingManager", "Got an error response trying to query subscription purchases");
                    }
                } else if (inappResult.getResponseCode() == BillingResponseCode.OK) {
                    AppLogger.info("BillingManager", "Skipped subscription purchases query since they are not supported");
                } else {
                    AppLogger.warn("BillingManager", "queryPurchases() got an error response code: " + inappResult.getResponseCode());
                }
                handleQueryResult(inappResult);
            } catch (Exception e) {
                AppLogger.error(e.toString());
            }

        });
    }

    private void handleQueryResult(Purchase.PurchasesResult result) {
        // A failed query leaves the previous purchases list untouched.
        if (billingClient == null || result.getResponseCode() != BillingResponseCode.OK) {
            AppLogger.warn("BillingManager", "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        AppLogger.debug("BillingManager", "Query inventory was successful.");
        // Cleared before the replay, so after a successful query the list holds only what that
        // query returned.
        purchases.clear();
        // Routing through onPurchasesUpdated gives query results the same per-purchase handling
        // and listener callback as purchase flows.
        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
    }

    public void querySkuDetails(String billingType, List<String> skuList, SkuDetailsResponseListener skuDetailsListener) {

        runWhenReady(() -> {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList);
            params.setType(billingType);

            BillingClient billingClient1 = billingClient;
            if (billingClient1 == null) {
                return;
            }
            // The result is forwarded unchanged, on whatever thread the library delivers it.
            billingClient1.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
                skuDetailsListener.onSkuDetailsResponse(billingResult, skuDetailsList);
            });
        });
    }

    public void startSetup(Runnable onSetup) {
        // Each call opens a new connection attempt. A null onSetup only updates the state fields.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A null result leaves both ready and setupResponseCode unchanged.
                if (billingResult == null) {
                    return;
                }
                AppLogger.debug("BillingManager", "Setup finished. Response code: " + billingResult.getResponseCode());
                setupResponseCode = billingResult.getResponseCode();
                // A failed setup leaves ready as it was and does not run onSetup.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    ready = true;
                    if (onSetup != null) {
                        onSetup.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing ready makes the next runWhenReady start a fresh connection.
                ready = false;
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            AppLogger.info("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        AppLogger.debug("BillingManager", "Got a verified purchase: " + purchase);

        // Google Play refunds purchases that are never acknowledged, so each PURCHASED item not
        // yet acknowledged is acknowledged here.
        if (purchase.getPurchaseState() == PurchaseState.PURCHASED) {
            AppLogger.trace();
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
                BillingClient billingClient1 = billingClient;
                if (billingClient1 != null) {
                    // The result is only logged. A failed acknowledgement is tried again on a
                    // later query, because isAcknowledged stays false.
                    billingClient1.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                        if (billingResult != null) {
                            AppLogger.debug("billingResult response code: " + billingResult.getResponseCode());
                        }
                    });
                }
            }

        } else if (purchase.getPurchaseState() == PurchaseState.PENDING) {
            AppLogger.trace();
        }

        // Every purchase that passes the signature step is added whatever its state, including
        // PENDING.
        purchases.add(purchase);
    }

    // No signature check is done; every purchase is accepted.
    private boolean verifySignature(String signedData, String signature) {
        return true;
    }
}
