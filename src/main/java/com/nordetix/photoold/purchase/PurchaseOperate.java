/*
 * Wraps a NoAdController for in-app purchase and restore, and remembers the product price it
 * reports. The constructor creates the controller with whether Play services are available,
 * registers mCallback for the price and starts setup. purchaseProduct and restoreProduct pass
 * along whether a Google account is on the device. After release the controller is gone, so every
 * call does nothing and getHelpher returns null.
 */
package com.nordetix.photoold.purchase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.nordetix.photoold.purchase.callback.LoadSkuPriceCallback;
import com.nordetix.photoold.purchase.callback.PayPalCallBack;
import com.nordetix.photoold.purchase.callback.Status;
import com.nordetix.photoold.purchase.manager.NoAdController;
import com.nordetix.photoold.purchase.util.CheckPlayServiceUtil;
import com.nordetix.photoold.purchase.util.IabHelper;

import java.util.List;

public class PurchaseOperate {
	private Context mContext;
	
	private NoAdController mController;
	
	private String mSkuPrice;
	
	public PurchaseOperate(Context context ,String skuid ,PayPalCallBack callback){
		mContext = context;
		// The field initializer for mCallback has already run when this body executes, so the
		// listener registered here is non-null.
		mController = new NoAdController(context, skuid, callback, CheckPlayServiceUtil.isSupportPlayService(context));
		mController.setSkuPriceListener(mCallback);
		mController.startStepUp(Status.INITSTART_SETUP);
	}
	
	/**
	 * The controller calls this once the price is loaded. Until then getSkuPrice returns null.
	 */
	LoadSkuPriceCallback mCallback = new LoadSkuPriceCallback() {
		
		@Override
		public void onLoadSkuPriceCompleted(String price) {
			mSkuPrice = price;
		}
	};
	
	public void purchaseProduct(Activity activity ,String sku){
		if(mController!=null){
			mController.purchase(isBindGooglePlayAccount(mContext), activity,sku);
		}
	}
	
	public void restoreProduct(Activity activity,List<String> skuList){
		// A null list is ignored rather than passed on.
		if(mController!=null&&skuList!=null){
			mController.restoreProduct(isBindGooglePlayAccount(mContext), activity, skuList);
		}
	}
	
	public IabHelper getHelpher(){
		return mController!=null?mController.getHelpher():null;
	}
	    /** 
     * 判断Google Market是否登陆
     *  @return 返回类型 true 已绑定google account false 未绑定google account
     */
    private boolean isBindGooglePlayAccount(Context mContext) {
        // True only if some account has type com.google and a non-empty name. The first match
        // stops the scan, and a device with no accounts gives false.
        boolean isBind = false;
        AccountManager am = AccountManager.get(mContext);
        Account[] account = am.getAccounts();
        for (int i = 0; i < account.length; i++) {
            Account at = account[i];
            String accoutName = at.name;
            String accountType = at.type;
            if (!"".equals(accoutName) && accountType.equals("com.google")) {
                isBind = true;
                break;
            }
        }
        return isBind;
    }
    
    public String getSkuPrice(){
    	return mSkuPrice;
    }
    /**
     * Drops the controller after releasing it, so a second call does nothing.
     */
    public void release(){
    	if(mController!=null){
    		mController.release();
    		mController = null;
    	}
    }
}
