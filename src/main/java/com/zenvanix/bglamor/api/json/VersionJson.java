package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.Verison;

/**
 * The newest version the server offers. status: 1 no prompt, 2 store update, 3 open url; force 0
 * lets the user dismiss the prompt. "{n}" in content stands for a line break.
 */
public class VersionJson {
	private int versionCode;
	private String version;
	private String content;
	private int status;
	private String url;
	private int force;

	public Verison toVersion() {
		return new Verison(versionCode, version, content, status, url, force);
	}
}
