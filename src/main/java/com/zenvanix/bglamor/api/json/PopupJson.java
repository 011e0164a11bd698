/*
 * Carries popup settings: a title, a delay held as a long, a visit title and three int values
 * (visit, seq, count), read only through getters; it is Serializable.
 */
package com.zenvanix.bglamor.api.json;

import java.io.Serializable;

public class PopupJson implements Serializable {
	private String title;
	private long delay;
	private String visitTitle;
	private int visit;
	private int seq;
	private int count;
	
	public String getTitle() {
		return title;
	}
	public long getDelay() {
		return delay;
	}
	public String getVisitTitle() {
		return visitTitle;
	}
	public int getVisit() {
		return visit;
	}
	public int getSeq() {
		return seq;
	}
	public int getCount() {
		return count;
	}
}
