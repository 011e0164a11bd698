package com.zenvanix.bglamor.model;

/**
 * One block of a strategy: type 1 is an image (content is its URL), type 2 is text.
 */
public class StrategyContent {
	private int type;
	private String content;

	public StrategyContent(int type, String content) {
		this.type = type;
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
