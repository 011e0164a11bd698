/*
 * Holds one subject record with title, description, image, like and share counters, a liked flag,
 * tag, type, comment count and a list of content entries, and copies them into a model Subject.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.Subject;

import java.util.ArrayList;

public class SubjectJson {
	private long id;
	private String title;
	private String description;
	private String image;
	private int likeCount;
	private int shareCount;
	private String shareUrl;
	private boolean isLiked;
	private int tag;
	private int type;
	private int category;
	private int commentCount;
	private SubjectContentJson.List content;
	
	/**
	 * Passes the SubjectContentJson.List as it is, without converting each entry, so a null
	 * content list reaches Subject as null.
	 */
	public Subject toSubject() {
		return new Subject(id, title, description, image, likeCount, shareCount, shareUrl, isLiked, tag, type, commentCount, content);
	}

	public static class List extends ArrayList<SubjectJson> {
		
	}
}
