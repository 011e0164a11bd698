/*
 * Reply of getPayIndicator, which wraps one PayIndicatorJson.
 */
package com.zenvanix.bglamor.api.json;

public class GetPayIndicatorJson {

    private int status;
    private PayIndicatorJson indicator;


    /**
     * Valid only when status is 0 and the indicator is present and passes
     * PayIndicatorJson.isValid(), which needs a positive count and non-blank text.
     */
    public boolean isValid() {
        return status == 0 &&
                indicator != null &&
                indicator.isValid();
    }

    /**
     * With no indicator, the count reads 0 and getIndicator() returns null.
     */
    public int getCount() {
        return indicator == null ? 0 : indicator.getCount();
    }

    public String getIndicator() {
        return indicator == null ? null : indicator.getIndicator();
    }
}
