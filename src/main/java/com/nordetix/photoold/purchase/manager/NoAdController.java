/*
 * Drives in-app billing for one product through IabHelper and reports every outcome through
 * PayPalCallBack, plus the price through LoadSkuPriceCallback. The constructor only builds the
 * helper. startStepUp, purchase or restoreProduct set mStatus and either start setup or act at
 * once when setup is already done. onIabSetupFinished then reads mStatus to choose between an
 * inventory query and the purchase flow. Query results land in InventoryListener and purchase
 * results in mPurchaseFinishedListener. Both read the shared mStatus, mSkuId and mSkuData when the
 * result arrives. After release nulls the helper, each entry point and each callback returns
 * early.
 */
package com.nordetix.photoold.purchase.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nordetix.photoold.R;
import com.nordetix.photoold.purchase.callback.LoadSkuPriceCallback;
import com.nordetix.photoold.purchase.callback.PayPalCallBack;
import com.nordetix.photoold.purchase.callback.QueryInventoryListener;
import com.nordetix.photoold.purchase.callback.Status;
import com.nordetix.photoold.purchase.util.CheckPlayServiceUtil;
import com.nordetix.photoold.purchase.util.IabHelper;
import com.nordetix.photoold.purchase.util.IabResult;
import com.nordetix.photoold.purchase.util.Inventory;
import com.nordetix.photoold.purchase.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class NoAdController implements IabHelper.OnIabSetupFinishedListener {
    private IabHelper mHelper;
    /**
     * Set before each setup or query; the async callbacks read it to route results, so a new
     * request changes how a still-pending one is handled.
     */
    private Status mStatus;
    private Activity mActivity;
    private Context mContext;
    /**
     * When false, startStepUp records the status but never starts setup, so no setup callback
     * follows.
     */
    private boolean mSupportPlayService = false;
    private String mSkuId;
    private PayPalCallBack mPayComplete;
    /**
     * Starts as the single constructor id and is replaced wholesale by restoreProduct; its first
     * entry is the one whose price is reported.
     */
    private List<String> mSkuData = null;
    private LoadSkuPriceCallback mSkuCallback;

    /**
     * The helper is built but not set up; startStepUp, purchase or restoreProduct must run before
     * any callback fires.
     */
    public NoAdController(Context c, String skuid, PayPalCallBack complete,
                          boolean isSupportPlayService) {
        mContext = c;
        mPayComplete = complete;
        mSupportPlayService = isSupportPlayService;
        mSkuData = new ArrayList<String>();
        mSkuData.add(skuid);
        initHelper();
    }

    private void initHelper() {
        String base64EncodedPublicKey = mContext.getString(R.string.base64publickey);
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
    }

    /**
     * A null status is ignored and leaves the previous status in place.
     */
    public void startStepUp(Status status) {
        if (status == null)
            return;
        mStatus = status;
        if (mSupportPlayService) {
            mHelper.startSetup(this);
        }
    }

    public void setSkuPriceListener(LoadSkuPriceCallback skuPriceListener) {
        mSkuCallback = skuPriceListener;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            // release() may have nulled the helper while setup was pending.
            if (mHelper == null)
                return;
            if (mStatus == Status.INITSTART_SETUP || mStatus == Status.RESTORE_SETUP) {
                mHelper.queryInventoryAsync(true, mSkuData, new InventoryListener());
            } else if (mStatus == Status.PURCHASE_SETUP) {
                if (!TextUtils.isEmpty(mSkuId)) {
                    mHelper.launchPurchaseFlow(mActivity, mSkuId, 10001, mPurchaseFinishedListener,
                            "");
                }
            }
        } else {
            // Setup errors are reported only for purchase and restore, never for the initial
            // setup, and codes 7, 0 and 1 are dropped.
            int responseCode = result.getResponse();
            if (mStatus != Status.INITSTART_SETUP) {
                if (responseCode != 7
                        && responseCode != 0
                        && responseCode != 1) {
                    mPayComplete.onHandlerError(result.getMessage());
                }
            }
        }
    }

    /**
     * Stores the sku and activity first so a deferred setup can use them; it returns silently if
     * the helper is released or the Play Services check fails.
     */
    public void purchase(boolean isBindAccount, Activity activity, String skuId) {
        mSkuId = skuId;
        mActivity = activity;
        if (mHelper == null) {
            return;
        }
        if (!CheckPlayServiceUtil.checkPlayServices(mActivity)) {
            return;
        }
        if (!isBindAccount) {
            Toast.makeText(mContext, "Need valid Google account", Toast.LENGTH_SHORT).show();
        } else {
            // Clears the helper's in-progress async marker before starting a new request.
            mHelper.flagEndAsync();
            // When setup is already done the flow launches directly; otherwise setup runs first
            // and onIabSetupFinished launches it.
            if (mHelper.mSetupDone) {
                try {
                    mStatus = Status.PURCHASE_SETUP;
                    mHelper.launchPurchaseFlow(mActivity, mSkuId, 10001,
                            mPurchaseFinishedListener, "");
                } catch (Exception e) {
                    // On a launch exception the helper is rebuilt and setup retried, but only when
                    // Play Services is supported.
                    if (mSupportPlayService) {
                        initHelper();
                        startStepUp(Status.PURCHASE_SETUP);
                    }
                }
            } else {
                startStepUp(Status.PURCHASE_SETUP);
            }
        }
    }

    /**
     * Replaces mSkuData, so later price lookups and restore callbacks use this list.
     */
    public void restoreProduct(boolean isBindAccount, Activity activity, List<String> skuId) {
        mSkuData = skuId;
        mActivity = activity;
        if (mHelper == null) {
            return;
        }
        if (!CheckPlayServiceUtil.checkPlayServices(mActivity)) {
            return;
        }
        if (!isBindAccount) {
            Toast.makeText(mContext, "Need valid Google account", Toast.LENGTH_SHORT).show();
        } else {
            mHelper.flagEndAsync();
            if (mHelper.mSetupDone) {
                // The status is set before the query so onQueryInventoryFinished routes the result
                // to restoreInventory.
                mStatus = Status.RESTORE_SETUP;
                mHelper.queryInventoryAsync(true, mSkuData, new InventoryListener());
            } else {
                startStepUp(Status.RESTORE_SETUP);
            }
        }
    }

    /**
     * On failure, code 7 becomes onRestorePurchase, while codes 0 and 1 and any non-positive code
     * are dropped; for example code 6 reaches onHandlerError and a negative code does not.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null)
                return;
            if (result.isFailure()) {
                int responseCode = result.getResponse();
                // 7: item already owned
                if (responseCode == 7) {
                    mPayComplete.onRestorePurchase();
                } else if (responseCode != 7
                        && responseCode != 0
                        && responseCode != 1
                        && responseCode > 0) {
                    mPayComplete.onHandlerError(result.getMessage());
                }
            } else {
                // A success for any product other than mSkuId produces no callback.
                if (purchase.getSku().equals(mSkuId)) {
                    mPayComplete.onSuccess(mSkuId);
                }
            }
        }
    };

    /**
     * A new instance is made per query, but it reads the outer mSkuData and mStatus when the
     * result arrives, not when the query started.
     */
    class InventoryListener implements QueryInventoryListener {
        public void initQueryOptions(Inventory mInventory) {
            // The price is sent only if the first id has details, while onLoadSkuPrice fires
            // either way.
            if (mInventory.hasDetails(mSkuData.get(0))) {
                mSkuCallback.onLoadSkuPriceCompleted(mInventory.getSkuDetails(mSkuData.get(0)).getPrice());
            }
            mPayComplete.onLoadSkuPrice(mInventory, mSkuData);
        }

        public void restoreInventory(Inventory mInventory) {
            mPayComplete.onRestoreSuccess(mInventory, mSkuData);
        }

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory mInventory) {
            if (mHelper == null)
                return;
            if (result.isFailure()) {
                int responseCode = result.getResponse();
                // Query errors are reported only during restore, using the same code filter as
                // purchases.
                if (mStatus == Status.RESTORE_SETUP) {
                    if (responseCode != 7
                            && responseCode != 0
                            && responseCode != 1
                            && responseCode > 0) {
                        mPayComplete.onHandlerError(result.getMessage());
                    }
                }
            } else {
                // A successful query while mStatus is PURCHASE_SETUP produces no callback.
                if (mStatus == Status.INITSTART_SETUP) {
                    initQueryOptions(mInventory);
                } else if (mStatus == Status.RESTORE_SETUP) {
                    restoreInventory(mInventory);
                }
            }
        }
    }

    public IabHelper getHelpher() {
        return mHelper;
    }

    /**
     * Afterwards purchase and restoreProduct return early and pending callbacks exit at their null
     * check.
     */
    public void release() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

}
