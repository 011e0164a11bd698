/*
 * Holds the payment parameters returned by applyPay and applyQuickPay and copies them into a
 * PayInfo model.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.PayInfo;

public class PayInfoJson {


    private String  account;
    private String terminal;
    private String backUrl;
    private String noticeUrl;
    private String productName;
    private String signValue;
    private String secureCode;
    private String accountName;
    /**
     * The order_ and billing_ fields use snake_case names, so a converter that matches field names
     * fills them from keys spelled the same way, unlike the camelCase fields above.
     */
    private String order_number;
    private String order_currency;
    private String order_amount;
    private String customer_id;
    private String methods;
    private String billing_address;
    private String billing_city;
    private String billing_country;
    private String billing_email;
    private String billing_firstName;
    private String billing_lastName;
    private String billing_phone;
    private String billing_state;
    private String billing_zip;


    /**
     * The argument order differs from the field order: secureCode comes before signValue,
     * customer_id and methods follow terminal, and the billing values run first name, last name,
     * email, country, state, city, address, zip and phone. All 22 arguments are Strings, so the
     * PayInfo constructor must take them in exactly this order, since a swap would still compile.
     * On the empty PayInfoJson that getPay() returns, every argument is null.
     */
    public PayInfo toPayInfo() {
        return new PayInfo(account,
                terminal,
                secureCode,
                signValue,
                customer_id,
                methods,
                backUrl,
                noticeUrl,
                productName,
                accountName,
                order_number,
                order_currency,
                order_amount,
                billing_firstName,
                billing_lastName,
                billing_email,
                billing_country,
                billing_state,
                billing_city,
                billing_address,
                billing_zip,
                billing_phone
        );
    }
}
