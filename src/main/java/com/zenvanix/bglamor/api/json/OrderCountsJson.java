/*
 * Reply of getOrderCounts; getCount() gives a zeroed OrderCountJson when count is absent.
 */
package com.zenvanix.bglamor.api.json;

public class OrderCountsJson {

    private int status;
    private OrderCountJson count;

    public boolean isValid() {
        return status == 0;
    }

    public OrderCountJson getCount() {
        return count == null ? new OrderCountJson() : count;
    }


}
