/*
 * Holds a user's id, first and last names, country, city, photo_200 string and int sex code in
 * public fields.
 */
package com.zenvanix.bglamor.api.json;

public class VKUser {
    public int id;
    public String first_name;
    public String last_name;
    public VKLocation country;
    public VKLocation city;
    public String photo_200;
    public int sex;
}
