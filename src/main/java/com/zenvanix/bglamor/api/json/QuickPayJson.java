/*
 * Holds one quick-pay record (id, user id, quick-pay id, card number) and copies it in that order
 * into a model QuickPay; the nested List gives a concrete list type.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.QuickPay;

import java.util.ArrayList;

public class QuickPayJson {
	private int id;
	private String userId;
	private String quickpayId;
	private String cardNumber;
	
	public QuickPay toQuickPay() {
		return new QuickPay(id, userId, quickpayId, cardNumber);
	}

	public static class List extends ArrayList<QuickPayJson>{}
}
