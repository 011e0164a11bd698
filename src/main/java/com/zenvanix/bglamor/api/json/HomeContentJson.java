/*
 * Reply of getHomeContents: a server systime, slider and seckill slot groups, and a list of
 * collections.
 */
package com.zenvanix.bglamor.api.json;

public class HomeContentJson {

    private int status = 0;
    private long systime = 0L;
    private SlotGroupJson slider;
    private SlotGroupJson seckill;
    private SubjectJson.List collections;


    public boolean isValid() {
        return status == 0;
    }

    public long getSystime() {
        return systime;
    }

    /**
     * A missing slider group gives an empty list; otherwise the group's own list is returned.
     */
    public SlotContentJson.List getBanners() {
        return slider == null ? new SlotContentJson.List() : slider.getList();
    }



    /**
     * Same unwrapping as getBanners, applied to the seckill group.
     */
    public SlotContentJson.List getSeckillAndDiscountItems() {
        return seckill == null ? new SlotContentJson.List() : seckill.getList();
    }

    /**
     * Null collections become an empty SubjectJson.List.
     */
    public SubjectJson.List getCollections() {
        return collections == null ? new SubjectJson.List() : collections;
    }
}
