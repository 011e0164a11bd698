/*
 * Holds a product's listing data: ids and status codes, title and description, URLs for buying,
 * sharing and sizing, three image fields, list and discount prices as strings, like and share
 * counts with a liked flag, a tag code with its text, and stock and sales counts.
 */
package com.zenvanix.bglamor.model;

public class Spu {

    /**
     * id is a long, while spuId in Sku, CartItem and OrderItem is an int, so copying this id into
     * one of them needs an explicit cast that drops bits beyond the int range.
     */
    public long id;
    public int merchantId;
    public int enableStatus;
    public int type;
    public String title;
    public String description;
    public String buyUrl;
    public String imageBrief;
    public String imageCarousel;
    public String imageIntroduce;
    public String price;
    public String discountPrice;
    public int likeCount;
    public int shareCount;
    public String shareUrl;
    public String sizeUrl;
    public boolean liked;
    public int tag;
    public String tagStr;
    public int stock;
    public int saleCount;

    public Spu() {
    }

    /**
     * Takes 21 parameters in field order; adjacent ints such as likeCount and shareCount, or
     * strings such as the three image fields, can be swapped without a compile error.
     */
    public Spu(long id, int merchantId, int enableStatus, int type, String title, String description, String buyUrl, String imageBrief, String imageCarousel, String imageIntroduce, String price, String discountPrice, int likeCount, int shareCount, String shareUrl, String sizeUrl, boolean liked, int tag, String tagStr, int stock, int saleCount) {
        this.id = id;
        this.merchantId = merchantId;
        this.enableStatus = enableStatus;
        this.type = type;
        this.title = title;
        this.description = description;
        this.buyUrl = buyUrl;
        this.imageBrief = imageBrief;
        this.imageCarousel = imageCarousel;
        this.imageIntroduce = imageIntroduce;
        this.price = price;
        this.discountPrice = discountPrice;
        this.likeCount = likeCount;
        this.shareCount = shareCount;
        this.shareUrl = shareUrl;
        this.sizeUrl = sizeUrl;
        this.liked = liked;
        this.tag = tag;
        this.tagStr = tagStr;
        this.stock = stock;
        this.saleCount = saleCount;
    }
}
