/*
 * Bundles the parameters for one payment request: merchant account and terminal, security and
 * signature values, customer and method fields, return and notice URLs, the order number, currency
 * and amount, and the billing contact and address. Every one of the 22 fields is a public String,
 * including the amount, so no numeric formatting or checking happens in this class.
 */
package com.zenvanix.bglamor.model;

public class PayInfo {

    public String account;
    public String terminal;
    public String secureCode;
    /**
     * Nothing in this class computes signValue from the other fields; it holds whatever value is
     * assigned.
     */
    public String signValue;
    public String customer_id;
    public String methods;
    public String backUrl;
    public String noticeUrl;
    public String productName;
    public String accountName;
    public String order_number;
    public String order_currency;
    /**
     * The amount is kept as text; callers decide its format, and this class never parses it.
     */
    public String order_amount;
    public String billing_firstName;
    public String billing_lastName;
    public String billing_email;
    public String billing_country;
    public String billing_state;
    public String billing_city;
    public String billing_address;
    public String billing_zip;
    public String billing_phone;

    public PayInfo() {
    }

    /**
     * All 22 parameters are Strings in field order, so any two can be swapped without a compile
     * error; for example, billing_city passed where billing_state belongs goes unnoticed.
     */
    public PayInfo(String account, String terminal, String secureCode, String signValue, String customer_id, String methods, String backUrl, String noticeUrl, String productName, String accountName, String order_number, String order_currency, String order_amount, String billing_firstName, String billing_lastName, String billing_email, String billing_country, String billing_state, String billing_city, String billing_address, String billing_zip, String billing_phone) {
        this.account = account;
        this.terminal = terminal;
        this.secureCode = secureCode;
        this.signValue = signValue;
        this.customer_id = customer_id;
        this.methods = methods;
        this.backUrl = backUrl;
        this.noticeUrl = noticeUrl;
        this.productName = productName;
        this.accountName = accountName;
        this.order_number = order_number;
        this.order_currency = order_currency;
        this.order_amount = order_amount;
        this.billing_firstName = billing_firstName;
        this.billing_lastName = billing_lastName;
        this.billing_email = billing_email;
        this.billing_country = billing_country;
        this.billing_state = billing_state;
        this.billing_city = billing_city;
        this.billing_address = billing_address;
        this.billing_zip = billing_zip;
        this.billing_phone = billing_phone;
    }
}
