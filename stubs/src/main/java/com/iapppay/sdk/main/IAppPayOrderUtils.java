package com.iapppay.sdk.main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the iapppay SDK's order builder: getTransdata gives the order as JSON (unsigned,
 * no payment service reads it); checkPayResult never confirms a payment.
 */
public class IAppPayOrderUtils {
	private final JSONObject order = new JSONObject();

	private void put(String name, Object value) {
		try {
			order.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void setAppid(String appid) {
		put("appid", appid);
	}

	public void setWaresid(int waresid) {
		put("waresid", waresid);
	}

	public void setCporderid(String cporderid) {
		put("cporderid", cporderid);
	}

	public void setAppuserid(String appuserid) {
		put("appuserid", appuserid);
	}

	public void setPrice(float price) {
		put("price", (double) price);
	}

	public void setWaresname(String waresname) {
		put("waresname", waresname);
	}

	public void setCpprivateinfo(String cpprivateinfo) {
		put("cpprivateinfo", cpprivateinfo);
	}

	public void setNotifyurl(String notifyurl) {
		put("notifyurl", notifyurl);
	}

	public String getTransdata(String privateKey) {
		return "transdata=" + order.toString();
	}

	/** Never true: no payment can be confirmed. */
	public static boolean checkPayResult(String signvalue, String publicKey) {
		return false;
	}
}
