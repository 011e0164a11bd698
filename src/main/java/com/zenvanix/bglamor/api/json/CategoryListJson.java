/*
 * Reply of getCategoryList; status stays 0 unless the reply sets it, so a reply with no status
 * field counts as valid.
 */
package com.zenvanix.bglamor.api.json;

public class CategoryListJson {

    private int status = 0;
    private CategoryJson.List category;

    public boolean isValid() {
        return status == 0;
    }

    /**
     * A null category list comes back as an empty list.
     */
    public CategoryJson.List getCategoryList() {
        return category == null ? new CategoryJson.List() : category;
    }

}
