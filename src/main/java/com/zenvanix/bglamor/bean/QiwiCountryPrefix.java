/*
 * Holds a mutable pair of a country prefix string and an int image value, both set in the
 * constructor and replaceable through setters.
 */
package com.zenvanix.bglamor.bean;

public class QiwiCountryPrefix {
    private String countryPrefix;
    /**
     * Kept as a plain int, not a loaded image, so the class holds no Android objects.
     */
    private int countryImage;
    
    public QiwiCountryPrefix(String countryPrefix, int countryImage){
        this.countryPrefix = countryPrefix;
        this.countryImage = countryImage;
    }
    public int getCountryImage() {
        return countryImage;
    }

    public void setCountryImage(int countryImage) {
        this.countryImage = countryImage;
    }

    public String getCountryPrefix() {
        return countryPrefix;
    }

    public void setCountryPrefix(String countryPrefix) {
        this.countryPrefix = countryPrefix;
    }

}
