/*
 * Holds the fixed product ids for the purchasable effects and maps an era index to its id. The
 * last entry of skus is the all-effects product. getPurchaseKey maps indices 2 to 5 onto the first
 * four entries and returns an empty string for any other index.
 */
package com.nordetix.photoold.purchase;

import java.util.List;

import net.tsz.afinal.core.Arrays;

/** 
 * @Description: sku id产品描述key
 * @Title: PurchaseSku.java
 * @Package com.nordetix.photoold.purchase
 */
public class PurchaseSku {
	/**
	 * @Description:  1980s	1960s	1940s<30s	年代
	 */
	public static String[] skus = new String[]{"effiect_1980s" ,"effect_1960s" ,"effects_1940s" ,"effects_unkonwn","all_effects"};
    
	/**
	 * @Description: 特效对应的id
	 */
	private static List<String> skuList = Arrays.asList(skus);
	
	public static List<String> getSkuList(){
		// Rebuilds both the array and the list if the list is null.
		if(skuList==null){
			skus = new String[]{"effiect_1980s" ,"effect_1960s" ,"effects_1940s" ,"effects_unkonwn","all_effects"};
			skuList = Arrays.asList(skus);
		}
		return skuList;
	}
	
	/**
	 * @Description: 获取购买全部特效的产品id
	 * @return String
	 */
	public static  String getPurchaseAllId(){
		String s="all_effects";
		if(skuList!=null){
			// Takes the last array entry, which with the default array is the same "all_effects"
			// string.
			s = skus[skus.length-1];
		}
		return s;
	}
	
	/**
	 * @Description: 根据年代索引获取特效的产品id
	 * @return String
	 */
	public static String getPurchaseKey(int yearsIndex){
		   String key = "";
		   if(skus!=null&&skus.length>0){
			   // Example: index 2 gives skus[0] and index 5 gives skus[3]. With five entries the
			   // modulo leaves each index unchanged, and 0, 1 or 6 fall to the default and yield
			   // "".
			   switch (yearsIndex) {
			   case 2:
			    key = skus[0%skus.length];
				break;
			   case 3:
			    key = skus[1%skus.length];
				    	break;
			   case 4:
			    key = skus[2%skus.length];
				    	break;
			   case 5:
			    key = skus[3%skus.length];
				    	break;
				    default:
				    	break;
			   }
		   }
		   return key;
	}
}
