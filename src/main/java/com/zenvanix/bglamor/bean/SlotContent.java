package com.zenvanix.bglamor.bean;

/**
 * A slot ready for display and for SlotEventDispatcher. Also parsed directly with Gson from a push
 * payload, so the field names are the payload's keys.
 */
public class SlotContent {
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

	public SlotContent() {
	}

	public SlotContent(long id, int type, long contentId, String category, String name, String h5Url,
			String image, String bgColor, int status, long time) {
		this.id = id;
		this.type = type;
		this.contentId = contentId;
		this.category = category;
		this.name = name;
		this.h5Url = h5Url;
		this.image = image;
		this.bgColor = bgColor;
		this.status = status;
		this.time = time;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public long getContentId() {
		return contentId;
	}

	public String getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

	public String getH5Url() {
		return h5Url;
	}

	public String getImage() {
		return image;
	}

	public String getBgColor() {
		return bgColor;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Milliseconds left on a seckill countdown.
	 */
	public long getTime() {
		return time;
	}
}
