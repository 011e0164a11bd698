/*
 * Holds one review for display: its id, time, image, comment text and author nickname. The
 * no-argument constructor and the setters let it be filled field by field, while the second
 * constructor sets all five at once.
 */
package com.zenvanix.bglamor.model;

/**
 * A review of a product or collection. time is in epoch milliseconds.
 */
public class Review {
	private long id;
	private long time;
	private String image;
	private String comment;
	private String nickName;

	public Review() {
	}

	public Review(long id, long time, String image, String comment, String nickName) {
		this.id = id;
		this.time = time;
		this.image = image;
		this.comment = comment;
		this.nickName = nickName;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
