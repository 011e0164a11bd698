/*
 * Holds one review (id, time as a long, image, comment, nickname) and copies it into a model
 * Review; the nested List gives a concrete list type.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.Review;

import java.util.ArrayList;

public class ReviewJson {
	private int id;
	private long time;
	private String image;
	private String comment;
	private String nickName;
	
	public Review toReview() {
		return new Review(id, time, image, comment, nickName);
	}
	
	public static class List extends ArrayList<ReviewJson> {
		
	}
}
