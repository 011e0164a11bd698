/*
 * The count and text of a payment indicator, read by GetPayIndicatorJson.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.util.Utils;

public class PayIndicatorJson {

    private int count;
    private String indicator;

    /**
     * Needs a count above 0 and an indicator that Utils.isTrimNotEmpty accepts, so a count of 0
     * fails even when text is present.
     */
    public boolean isValid() {
        return count > 0 &&
                Utils.isTrimNotEmpty(indicator);
    }

    public int getCount() {
        return count;
    }

    public String getIndicator() {
        return indicator;
    }
}
