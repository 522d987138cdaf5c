/*
 * Builds one store row per sku at runtime and pairs each row with its own PurchaseOperate and
 * StoreCallBack. The parallel arrays skus, operates, priceViews and buyButtons share one index per
 * pack, so a callback knows which price view and button to update. Price loads, purchases and
 * restores all go through setPurchased, which matches by sku and sets the refresh flag. onDestroy
 * releases every controller, and buy and restore skip a released one.
 */
package com.nordetix.photoold.activitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.photoold.R;
import com.nordetix.photoold.controller.YearsConfig;
import com.nordetix.photoold.purchase.PurchaseOperate;
import com.nordetix.photoold.purchase.PurchaseSku;
import com.nordetix.photoold.purchase.callback.PayPalCallBack;
import com.nordetix.photoold.purchase.util.Inventory;
import com.nordetix.photoold.utils.EventUtil;
import com.nordetix.photoold.utils.SharePrefUtil;

import java.util.List;

/**
 * Sells the era packs and the all-effects pack of PurchaseSku, one row each, through one
 * PurchaseOperate per pack. Opened with "tostore_which" (a years index) it marks that era's row.
 * A purchase sets "purchaseReflesh", which OldPhotoActivity reads on its next start.
 */
public class StoreActivity extends BaseActivity {
	/**
	 * The activity itself, captured at field initialisation, serves as the context for views,
	 * toasts and controllers.
	 */
	private Context mContext = this;
	private LinearLayout ll_store_items;
	private Button btn_store_restore;

	/**
	 * All four arrays are sized to skus.length in init; index i in each refers to the same pack.
	 */
	private String[] skus;
	private PurchaseOperate[] operates;
	private TextView[] priceViews;
	private Button[] buyButtons;
	/** The years index the store was opened for, -1 when none. */
	private int toStoreWhich = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setParentContentView(R.layout.activity_store);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findAllView() {
		ll_store_items = (LinearLayout) findViewById(R.id.ll_store_items);
		btn_store_restore = (Button) findViewById(R.id.btn_store_restore);
	}

	@Override
	protected void init() {
		// Without the extra the index is -1. A row is marked only where its sku equals the key for
		// that index, and equals on a null key is false.
		toStoreWhich = getIntent().getIntExtra(OldPhotoActivity.OldPhotoKey.KEY_TOSTORE_WHICH, -1);
		String whichSku = PurchaseSku.getPurchaseKey(toStoreWhich);
		skus = PurchaseSku.getSkuList().toArray(new String[0]);
		operates = new PurchaseOperate[skus.length];
		priceViews = new TextView[skus.length];
		buyButtons = new Button[skus.length];
		for (int i = 0; i < skus.length; i++) {
			addItemRow(i, skus[i].equals(whichSku));
			// The callback keeps its row index so it updates that row's price view and button.
			operates[i] = new PurchaseOperate(mContext, skus[i], new StoreCallBack(i));
		}
	}

	/**
	 * A row: the pack's name, its price once the store reports it, and a buy button.
	 */
	private void addItemRow(int index, boolean isMarked) {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Turns 8 dp into pixels; at density 2.0 that is 16 px, used for padding and, halved, for
		// the gap below each row.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		// A marked row gets a fixed tan colour; every other row uses the setting_row colour.
		row.setBackgroundColor(isMarked ? Color.rgb(0xF4, 0xE3, 0xC0) : getResources().getColor(R.color.setting_row));

		TextView name = new TextView(mContext);
		name.setText(getItemName(index));
		name.setTextColor(getResources().getColor(R.color.text_dark));
		// Zero width with weight 1 lets the name take the leftover width, pushing the price and
		// button to the right edge.
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		TextView price = new TextView(mContext);
		price.setTextColor(getResources().getColor(R.color.text_light));
		price.setPadding(padding, 0, padding, 0);
		row.addView(price, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Left empty until onLoadSkuPrice fills it.
		priceViews[index] = price;

		Button buy = new Button(mContext);
		buy.setText("Buy");
		// A final copy lets the anonymous listener capture the row index.
		final int which = index;
		buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buy(which);
			}
		});
		row.addView(buy, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		buyButtons[index] = buy;

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rowParams.bottomMargin = padding / 2;
		ll_store_items.addView(row, rowParams);
	}

	/**
	 * The first four skus are the era packs of years index 2..5; the last is all effects.
	 */
	private String getItemName(int index) {
		// The all-effects row is found by its sku, not by its position.
		if (skus[index].equals(PurchaseSku.getPurchaseAllId())) {
			return "All effects";
		}
		// Row index plus 2 gives the years index, so row 0 reads years index 2 and row 3 reads
		// index 5. The text "unknown" gets its own label.
		String years = YearsConfig.getPurchaseYears(index + 2);
		return "unknown".equals(years) ? "Unknown era effects" : years + "s effects";
	}

	private void buy(int index) {
		// Rows 0 to 3 send their own click event; any higher index sends none before the purchase
		// starts.
		switch (index) {
		case 0:
			EventUtil.Pay_.pay_80sPayClick(mContext);
			break;
		case 1:
			EventUtil.Pay_.pay_60sPayClick(mContext);
			break;
		case 2:
			EventUtil.Pay_.pay_40sPayClick(mContext);
			break;
		case 3:
			EventUtil.Pay_.pay_unknownPayClick(mContext);
			break;
		default:
			break;
		}
		// The controller is null once onDestroy has run, so a late click does nothing.
		if (operates[index] != null) {
			operates[index].purchaseProduct(this, skus[index]);
		}
	}

	@Override
	protected void setListener() {
		btn_store_restore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One query covers every pack; the all-effects pack's controller runs it.
				PurchaseOperate operate = operates[operates.length - 1];
				if (operate != null) {
					// The whole sku list goes to this one controller, and its onRestoreSuccess
					// marks every owned pack in any row.
					operate.restoreProduct(StoreActivity.this, PurchaseSku.getSkuList());
				}
			}
		});
	}

	/**
	 * Matches by sku rather than by row, so a callback from one controller can mark another pack's
	 * row.
	 */
	private void setPurchased(String sku) {
		for (int i = 0; i < skus.length; i++) {
			if (skus[i].equals(sku)) {
				buyButtons[i].setText("Purchased");
				buyButtons[i].setEnabled(false);
			}
		}
		// The flag is written on every call, even when no row matched the sku.
		SharePrefUtil.setBoolean(mContext, "purchaseReflesh", true);
	}

	private class StoreCallBack implements PayPalCallBack {
		private int index;

		StoreCallBack(int index) {
			this.index = index;
		}

		@Override
		public void onLoadSkuPrice(Inventory inventory, List<String> skuData) {
			// Takes the price from this row's own controller; when it is empty, the price view
			// stays blank.
			String price = operates[index] != null ? operates[index].getSkuPrice() : null;
			if (!TextUtils.isEmpty(price)) {
				priceViews[index].setText(price);
			}
			// An inventory that arrives with the price load marks owned packs without a restore.
			if (inventory != null && inventory.hasPurchase(skus[index])) {
				setPurchased(skus[index]);
			}
		}

		@Override
		public void onSuccess(String skuID) {
			setPurchased(skuID);
			Toast.makeText(mContext, "Purchase successful", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onHandlerError(String errorInfo) {
			Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRestoreSuccess(Inventory inventory, List<String> skuData) {
			// Becomes true when any sku in the list is owned, which picks the toast text.
			boolean restored = false;
			if (inventory != null && skuData != null) {
				for (String sku : skuData) {
					if (inventory.hasPurchase(sku)) {
						setPurchased(sku);
						restored = true;
					}
				}
			}
			Toast.makeText(mContext, restored ? "Purchases restored" : "No purchases to restore",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRestorePurchase() {
			// The store says this pack is already owned.
			setPurchased(skus[index]);
		}
	}

	@Override
	protected void onDestroy() {
		// Each controller is released once and set to null, so buy and restore skip it afterwards.
		super.onDestroy();
		if (operates != null) {
			for (int i = 0; i < operates.length; i++) {
				if (operates[i] != null) {
					operates[i].release();
					operates[i] = null;
				}
			}
		}
	}
}
