/*
 * One category entry from getCategoryList, turned into a CategoryItem.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.bean.CategoryItem;

import java.util.ArrayList;

public class CategoryJson {

    private int id;
    private String name;
    private String value;
    private String img;

    public static class List extends ArrayList<CategoryJson>{
    }

    /**
     * Copies all four fields, in declaration order, into a new CategoryItem on each call.
     */
    public CategoryItem toCategory() {
        return new CategoryItem(id, name, value, img);
    }

}
