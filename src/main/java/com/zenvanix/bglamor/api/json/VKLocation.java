/*
 * Holds an int id and a title in public fields; VKUser uses it for both country and city.
 */
package com.zenvanix.bglamor.api.json;

public class VKLocation {
    public int id;
    public String title;

}
