/*
 * Carries the fields of a quick-pay result in snake_case public fields. isValid accepts it only
 * when quickpay_status is 1 and both quickpay_id and card_number hold non-blank text.
 */
package com.zenvanix.bglamor.bean;

import com.zenvanix.bglamor.util.Utils;

public class QuickPayResult {
    @SuppressWarnings("unused")
    public int terminal;
    @SuppressWarnings("unused")
    public int account;

    @SuppressWarnings("unused")
    public String customer_id;

    @SuppressWarnings("unused")
    public String quickpay_details;

    @SuppressWarnings("unused")
    public String order_notes;

    public int quickpay_status;

    public String signValue;
    
    public String quickpay_id;
    
    public String card_number;
    
    public boolean isValid(){
        // Any status other than 1 fails, whatever the id and card number hold.
        return 1 == quickpay_status && Utils.isTrimNotEmpty(quickpay_id) && Utils.isTrimNotEmpty(card_number);
    }

}
