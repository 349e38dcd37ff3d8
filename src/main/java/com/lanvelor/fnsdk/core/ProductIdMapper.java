/*
 * Maps SDK product ids to the game's own ids using a list read once from an asset file; ids
 * without a mapping are returned unchanged. The table is built on first use and kept until reset.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ProductIdMapper {
	private static ProductIdMapper instance = new ProductIdMapper();
	private Map<String, ProductInfo> productMap = null;
	
	public static ProductIdMapper getInstance() {
		return instance;
	}
	
	public String mapProductId(Activity activity, String productId) {
		if(productMap == null)
			loadProductList(activity);
		
		// An unreadable or malformed list leaves an empty map, so every id is returned as given
		// until reset.
		if(productMap.size() == 0)
			return productId;
		
		ProductInfo pi = productMap.get(productId);
		String newProductId = (pi != null) ? pi.gameProductId : null;
		// A mapping whose target is blank keeps the original id.
		if(isNotNull(newProductId)) {
			SdkLog.logDebug("productId: " + productId + " -> " + newProductId + " | " + (pi == null ? "null" : pi.extra));
			productId = newProductId;
		}
		
		return productId;
	}
	
	private boolean isNotNull(String val) {
		return val!=null && val.trim().length()>0;
	}
	
	// productId和游戏后端定义的id的映射关系
	private void loadProductList(Activity activity) {
		productMap = new HashMap<String, ProductIdMapper.ProductInfo>();
		
		String data = AppUtils.readAssetText(activity, "fnres/game/fn_productid.list");
		if(data==null || data.trim().length()==0) {
			return;
		}
		
		// check data type.
		if(data.indexOf(",") <= 0) {
			return;
		}
		
		// parse product info.
		SdkLog.logDebug("found productId list");
		// Strips all whitespace and <br/>, turns full-width ， and ； into ASCII, then splits
		// entries on ';'. Example: "p1, g1, note;\np2,g2" gives p1 -> g1 with extra "note" and p2
		// -> g2; a later duplicate id overwrites an earlier one.
		String[] datas = data.trim().replace("\n", "").replace("\r", "").replace("\t", "").replace(" ", "").replace("，", ",").replace("；",";").replace("<br/>", "").split(";");
		String[] values;
		
		for(String str : datas) {
			values = str.split(",");
			if(values.length > 1 && isNotNull(values[0]) && isNotNull(values[1])) {
				ProductInfo pi = new ProductInfo();
				pi.productId = values[0];
				pi.gameProductId = values[1];
				if(values.length > 2) {
					pi.extra = values[2];
				}
				productMap.put(values[0], pi);
			} else {
				SdkLog.logDebug("productId list err: " + str);
				continue;
			}
		}
	}
	
	public void reset() {
		productMap = null;
	}
	
	private class ProductInfo {
		String productId;
		String gameProductId;
		String extra;
	}
}
