/*
 * Pairs a size id and label with an enabled flag that starts true.
 */
package com.zenvanix.bglamor.model;

public class SkuSize {

    public boolean enabled = true;

    public int sizeId;
    public String size;

    public SkuSize(int sizeId, String size) {
        this.sizeId = sizeId;
        this.size = size;
    }

    /**
     * Besides direct assignment, this is the only way to change enabled; the class has no
     * no-argument constructor.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
