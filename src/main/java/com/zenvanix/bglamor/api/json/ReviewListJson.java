/*
 * Wraps a list of reviews with a total comment count and a server time; validity rests on status 0
 * alone.
 */
package com.zenvanix.bglamor.api.json;

public class ReviewListJson {
	private int status;
	private int commentCount;
	private ReviewJson.List comments;
	private long systime;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public long getSystime() {
		return systime;
	}
	
	public int getCommentCount() {
		return commentCount;
	}
	
	/**
	 * Reads the field named comments; a null list becomes a new empty one, and nothing here ties
	 * commentCount to the list size.
	 */
	public ReviewJson.List getReviews() {
		return comments == null ? new ReviewJson.List() : comments;
	}
}
