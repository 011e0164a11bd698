package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.bean.SlotContent;

import java.util.ArrayList;

/**
 * One slot: a banner, or the seckill entry. type says what a tap opens (1 collection, 2 product,
 * 3 strategy, 4 H5 page, 5 seckill, 6 products by category); status and time belong to seckill slots.
 */
public class SlotContentJson {
	private long id;
	private int type;
	private long contentId;
	private String category;
	private String name;
	private String h5Url;
	private String image;
	private String bgColor;
	private int status;
	private long time;

	public SlotContent toSlotContent() {
		return new SlotContent(id, type, contentId, category, name, h5Url, image, bgColor, status, time);
	}

	public static class List extends ArrayList<SlotContentJson> {

	}
}
