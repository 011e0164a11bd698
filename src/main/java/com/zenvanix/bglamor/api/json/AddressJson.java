/*
 * Holds one shipping address as filled in by the converter from the address endpoints, and copies
 * it into a ShippingAddress model.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.ShippingAddress;

import java.util.ArrayList;

public class AddressJson {

    private int isDefault;
    private int id;
    private String userCountry;
    private String userState;
    private String userCity;
    private String userAddress1;
    private String userAddress2;
    private String userZip;
    private String firstName;
    private String middleName;
    private String lastName;
    private String userPhone;


    /**
     * A named, non-generic list type, so a list of addresses can be referred to as one concrete
     * class.
     */
    public static class List extends ArrayList<AddressJson>{
    }

    /**
     * Passes id before isDefault and keeps isDefault as the raw int flag; the ShippingAddress
     * constructor must use this same order, because most arguments are Strings and a swap would
     * still compile.
     */
    public ShippingAddress toShippingAddress() {
        return new ShippingAddress(
                id,
                isDefault,
                firstName,
                middleName,
                lastName,
                userPhone,
                userCountry,
                userState,
                userCity,
                userAddress1,
                userAddress2,
                userZip);
    }
}
