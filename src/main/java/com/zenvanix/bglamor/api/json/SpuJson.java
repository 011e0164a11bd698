/*
 * Holds one product record with its links, image strings, prices, counters, flags and tag, and
 * converts it into a model Spu in two ways that differ only in which field supplies the
 * identifier.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.Spu;

import java.util.ArrayList;

public class SpuJson {
	private long id;
	private long spuId;
	private String title;
	private String buyUrl;
	private String shareUrl;
	private String sizeUrl;
	private String description;
	private String imageBrief;
	private String imageCarousel;
	private String imageIntroduce;
	/**
	 * Price and discount price are public strings, unlike the other fields here.
	 */
	public String price;
	public String discountPrice;
	private int stock;
	private int likeCount;
	private int shareCount;
	private int saleCount;
	private int commentCount;
	private int tag;
	private int merchantId;
	private int category;
	private int enableStatus;
	private boolean isLiked;
	private int type;
	private String tagStr;
	
	/**
	 * Builds the Spu with id as its identifier.
	 */
	public Spu toSpu() {
		return new Spu(id, merchantId, enableStatus, type, title, description, buyUrl, imageBrief, imageCarousel, imageIntroduce, price, discountPrice, likeCount, shareCount, shareUrl, sizeUrl, isLiked, tag, tagStr, stock, saleCount);
	}
	
	/**
	 * Same arguments as toSpu() except the identifier comes from spuId, for entries whose product
	 * id is carried there rather than in id.
	 */
	public Spu toRelatedSpu() {
		return new Spu(spuId, merchantId, enableStatus, type, title, description, buyUrl, imageBrief, imageCarousel, imageIntroduce, price, discountPrice, likeCount, shareCount, shareUrl, sizeUrl, isLiked, tag, tagStr, stock, saleCount);
	}	
	
	public static class List extends ArrayList<SpuJson> {
		
	}
}
