/*
 * Reply of getFavProducts: a status, the favourite products as SpuJson entries, and a server
 * systime.
 */
package com.zenvanix.bglamor.api.json;

public class FavProductListJson {

    private int status = 0;
    private SpuJson.List products = null;
    private long systime;

    public boolean isValid() {
        return status == 0;
    }

    public long getSystime() {
        return systime;
    }

    /**
     * Null products become an empty list, so paging past the end can simply yield nothing.
     */
    public SpuJson.List getSpus() {
        return products == null ? new SpuJson.List() : products;
    }

}
