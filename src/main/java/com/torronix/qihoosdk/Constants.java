/*
 * Holds payment settings for the Qihoo channel: server addresses, a yuan-to-fen multiplier, and
 * tables that map the game's product ids to channel ids and prices. getProductId and
 * getOriginProductId translate in both directions through two maps, and the second map is built
 * from the first. getPrice turns a yuan price into an integer amount in fen.
 */
package com.torronix.qihoosdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Constants {

	// 渠道SD程序的生成的AppServer访问URL	需开发者填入
    public static final String APP_SERVER_NOTIFY_URI = "http://iap.example:8080/notifyorderqihoo";
	
	// 渠道SD程序生成的业务AppServer获取用户token的地址，此字段为选填，当且仅当使用AppServer时需要选填，否则为空即可	
	public static final String APP_SERVER_URL_GET_TOKEN_BY_CODE = "";
		
	// 渠道SD程序生成的业务AppServer获取用户用户信息的地址，此字段为选填，当且仅当使用AppServer时需要选填，否则为空即可
	public static final String APP_SERVER_URL_GET_USER_BY_TOKEN = "";

	public static final int PAY_EXCHANGE_RATE = 1;
	
	// 元换算为分的倍数
	public static final int PAY_MONEY_AMOUNT_UNIT = 100;
	
	public static final int NOT_FIXED_PAY_MONEY_AMOUNT = 0;
	
	/**
	 * Maps twenty game product ids, each to a distinct channel id. The ids containing _d_ form a
	 * second set with their own channel ids.
	 */
	public static final HashMap<String, String> PAY_PRODUCT_IDs =
	new HashMap<String, String>() {
		{
			put("torronix_teddy_crystal1", "td_crystal1");
			put("torronix_teddy_crystal2", "td_crystal2");
			put("torronix_teddy_crystal3", "td_crystal3");
			put("torronix_teddy_crystal4", "td_crystal4");
			put("torronix_teddy_crystal5", "td_crystal5");
			put("torronix_teddy_addmove2", "td_addmove2");
			put("torronix_teddy_add5heart1", "td_add5heart1");
			put("torronix_teddy_add5heart2", "td_add5heart2");
			put("torronix_teddy_add5heart3", "td_add5heart3");
			put("torronix_teddy_beginner", "td_beginner");
			put("torronix_teddy_d_crystal1", "td_d_crystal1");
			put("torronix_teddy_d_crystal2", "td_d_crystal2");
			put("torronix_teddy_d_crystal3", "td_d_crystal3");
			put("torronix_teddy_d_crystal4", "td_d_crystal4");
			put("torronix_teddy_d_crystal5", "td_d_crystal5");
			put("torronix_teddy_d_addmove2", "td_d_addmove2");
			put("torronix_teddy_d_add5heart1", "td_d_add5heart1");
			put("torronix_teddy_d_add5heart2", "td_d_add5heart2");
			put("torronix_teddy_d_add5heart3", "td_d_add5heart3");
			put("torronix_teddy_d_beginner", "td_d_beginner");
		}
	};
	
	// PAY_PRODUCT_IDs 的反向映射
	public static final HashMap<String, String> PAY_ORIGIN_PRODUCT_IDs =
	new HashMap<String, String>() {
		{
			// Built from PAY_PRODUCT_IDs, which is declared earlier and is therefore already
			// initialised. Because all of its values differ, the inverse keeps all twenty entries.
			Iterator<Map.Entry<String, String>> iter = PAY_PRODUCT_IDs.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				put(val, key);
			}
		}
	};
	
	/**
	 * Prices in yuan, keyed by the game's product id rather than the channel id.
	 */
	public static final HashMap<String, Float> PAY_PRODUCT_PRICEs =
	new HashMap<String, Float>() {
		{
			put("torronix_teddy_crystal1", 6.f);
			put("torronix_teddy_crystal2", 18.f);
			put("torronix_teddy_crystal3", 30.f);
			put("torronix_teddy_crystal4", 128.f);
			put("torronix_teddy_crystal5", 328.f);
			put("torronix_teddy_addmove2", 1.f);
			put("torronix_teddy_add5heart1", 1.f);
			put("torronix_teddy_add5heart2", 6.f);
			put("torronix_teddy_add5heart3", 12.f);
			put("torronix_teddy_beginner", 1.f);
			put("torronix_teddy_d_crystal1", 1.f);
			put("torronix_teddy_d_crystal2", 1.f);
			put("torronix_teddy_d_crystal3", 1.f);
			put("torronix_teddy_d_crystal4", 1.f);
			put("torronix_teddy_d_crystal5", 1.f);
			put("torronix_teddy_d_addmove2", 1.f);
			put("torronix_teddy_d_add5heart1", 1.f);
			put("torronix_teddy_d_add5heart2", 1.f);
			put("torronix_teddy_d_add5heart3", 1.f);
			put("torronix_teddy_d_beginner", 1.f);
		}
	};
	
	/**
	 * Returns null for an id that is not in the table.
	 */
	public static String getProductId(String origin) {
		return PAY_PRODUCT_IDs.get(origin);
	}

	/**
	 * Expects a channel id, such as td_beginner, and returns null for anything else.
	 */
	public static String getOriginProductId(String productId) {
		return PAY_ORIGIN_PRODUCT_IDs.get(productId);
	}
	
	/**
	 * Example: crystal3 is priced 30.0 yuan, and 30.0 times 100 gives 3000, with Math.round
	 * absorbing any float error. An id with no price makes get return null, and unboxing that null
	 * throws NullPointerException.
	 */
	public static int getPrice(String origin) {
		float price = PAY_PRODUCT_PRICEs.get(origin); 
		int p = Math.round(price * PAY_MONEY_AMOUNT_UNIT); 
		return p;
	}
}
