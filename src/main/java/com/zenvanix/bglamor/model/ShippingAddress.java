/*
 * Holds a shipping address and builds display strings from its parts: a city, state and country
 * line, a city, state and zip line, a combined street line and a full name. Each getter reads the
 * public fields at call time, so field edits show in the next call. It implements Serializable,
 * and every field is an int or String.
 */
package com.zenvanix.bglamor.model;

import com.zenvanix.bglamor.util.Utils;

import java.io.Serializable;

public class ShippingAddress implements Serializable {
    public int id;
    /**
     * isDefault is an int rather than a boolean, and this class attaches no meaning to its values.
     */
    public int isDefault;
    public String firstName;
    public String middleName;
    public String lastName;
    public String userPhone;
    public String userCountry;
    public String userState;
    public String userCity;
    public String userAddress1;
    public String userAddress2;
    public String userZip;

    public String getCountrySummary() {
        // String concatenation turns a null part into the text null; with userCity "Austin",
        // userState null and userCountry "USA" the result is "Austin, null, USA".
        return userCity + ", " + userState + ", " + userCountry;
    }

    public String getCitySummary() {
        return userCity + ", " + userState + " " + userZip;
    }

    public String getAddress() {
        // The second street line is appended after one space only when Utils.isTrimNotEmpty
        // accepts it; otherwise userAddress1 is returned alone.
        return Utils.isTrimNotEmpty(userAddress2) ? userAddress1 + " " + userAddress2
                : userAddress1;
    }

    /**
     * Each name part is added only if Utils.isTrimNotEmpty accepts it, and first and middle names
     * get a trailing space; firstName "Ann" with no middle or last name gives "Ann " with that
     * space kept, and no accepted parts give "".
     */
    public String getUserName() {
        StringBuilder sb = new StringBuilder();
        if (Utils.isTrimNotEmpty(firstName)) {
            sb.append(firstName).append(" ");
        }
        if (Utils.isTrimNotEmpty(middleName)) {
            sb.append(middleName).append(" ");
        }
        if (Utils.isTrimNotEmpty(lastName)) {
            sb.append(lastName);
        }
        return sb.toString();
    }

    public ShippingAddress() {
    }

    public ShippingAddress(int id, int isDefault, String firstName, String middleName, String lastName, String userPhone,
                           String userCountry, String userState, String userCity, String userAddress1, String userAddress2,
                           String userZip) {
        this.id = id;
        this.isDefault = isDefault;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.userPhone = userPhone;
        this.userCountry = userCountry;
        this.userState = userState;
        this.userCity = userCity;
        this.userAddress1 = userAddress1;
        this.userAddress2 = userAddress2;
        this.userZip = userZip;
    }
}
