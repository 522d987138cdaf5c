/*
 * Drives NoAdController's billing listeners directly with made-up IabResult codes and records each
 * callback as a short token, so every test compares one string. setUp stores the sku through
 * purchase. Each test then sets the stage with startStepUp and checks which answers report and
 * which stay silent.
 */
package com.nordetix.photoold.purchase.manager;

import android.app.Activity;

import com.nordetix.photoold.purchase.callback.LoadSkuPriceCallback;
import com.nordetix.photoold.purchase.callback.PayPalCallBack;
import com.nordetix.photoold.purchase.callback.Status;
import com.nordetix.photoold.purchase.util.IabResult;
import com.nordetix.photoold.purchase.util.Inventory;
import com.nordetix.photoold.purchase.util.PaidInventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NoAdControllerTest {
	private static final String SKU = "effect_1960s";
	/**
	 * Each callback appends its name and argument ending in ';', so the order and count of calls
	 * can be read from one string.
	 */
	private final StringBuilder calls = new StringBuilder();
	private NoAdController controller;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		controller = new NoAdController(activity, SKU, new PayPalCallBack() {
			public void onLoadSkuPrice(Inventory inventory, List<String> skuData) {
				calls.append("price;");
			}

			public void onSuccess(String skuID) {
				calls.append("paid ").append(skuID).append(';');
			}

			public void onHandlerError(String errorInfo) {
				calls.append("error ").append(errorInfo).append(';');
			}

			public void onRestoreSuccess(Inventory inventory, List<String> skuData) {
				// Records whether the inventory holds SKU, so "restored true" shows that the
				// listener passed on the inventory it got.
				calls.append("restored ").append(inventory.hasPurchase(SKU)).append(';');
			}

			public void onRestorePurchase() {
				calls.append("owned;");
			}
		}, false);
		controller.setSkuPriceListener(new LoadSkuPriceCallback() {
			public void onLoadSkuPriceCompleted(String skuPrice) {
				calls.append(skuPrice).append(';');
			}
		});
		// Stores the sku; Play services are missing here, so nothing starts.
		controller.purchase(true, activity, SKU);
	}

	private String answer(int code) {
		// Cleared first, so the returned string holds only this answer's calls.
		calls.setLength(0);
		// Only code 0 comes with a purchase, of SKU; every other code gets null.
		controller.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(code, "m" + code),
				code == 0 ? PaidInventory.purchase(SKU) : null);
		return calls.toString();
	}

	@Test
	public void purchaseAnswers() {
		assertEquals("paid " + SKU + ";", answer(0));
		// Codes 1 and -1005 stay silent, 3 reports its message as an error and 7 goes to
		// onRestorePurchase.
		assertEquals("", answer(1));
		assertEquals("error m3;", answer(3));
		assertEquals("owned;", answer(7));
		assertEquals("", answer(-1005));
	}

	@Test
	public void setupFailuresReportOnlyOutsideTheStartingPriceLoad() {
		// A setup failure during the starting price load stays silent; in the purchase stage code
		// 7 is silent and code 3 reports.
		controller.startStepUp(Status.INITSTART_SETUP);
		controller.onIabSetupFinished(new IabResult(3, "m3"));
		assertEquals("", calls.toString());
		controller.startStepUp(Status.PURCHASE_SETUP);
		controller.onIabSetupFinished(new IabResult(7, "m7"));
		controller.onIabSetupFinished(new IabResult(3, "m3"));
		assertEquals("error m3;", calls.toString());
	}

	@Test
	public void inventoryGivesThePriceOrTheRestoreAndReportsOnlyRestoreFailures() {
		// An inner-class instance, so it answers according to the stage last set on this
		// controller.
		NoAdController.InventoryListener listener = controller.new InventoryListener();
		controller.startStepUp(Status.INITSTART_SETUP);
		listener.onQueryInventoryFinished(new IabResult(0, ""), new Inventory());
		listener.onQueryInventoryFinished(new IabResult(0, ""), PaidInventory.of(SKU, "$0.99"));
		listener.onQueryInventoryFinished(new IabResult(6, "m6"), null);
		assertEquals("price;$0.99;price;", calls.toString());
		calls.setLength(0);
		controller.startStepUp(Status.RESTORE_SETUP);
		listener.onQueryInventoryFinished(new IabResult(0, ""), PaidInventory.of(SKU, "$0.99"));
		listener.onQueryInventoryFinished(new IabResult(1, "m1"), null);
		listener.onQueryInventoryFinished(new IabResult(6, "m6"), null);
		// During restore, code 6 reports an error, which it did not do during the starting load;
		// code 1 stays silent.
		assertEquals("restored true;error m6;", calls.toString());
	}
}
