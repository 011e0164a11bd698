package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.StrategyContent;

import java.util.ArrayList;

/**
 * One content block of a strategy: type 1 is an image whose content is its URL, type 2 is text.
 */
public class SubjectContentJson {
	private int type;
	private String content;

	public StrategyContent toContent() {
		return new StrategyContent(type, content);
	}

	public static class List extends ArrayList<SubjectContentJson> {

	}
}
