/*
 * Wraps a list of SubjectJson entries with a status; getCollections() returns a new empty list
 * when none was given.
 */
package com.zenvanix.bglamor.api.json;

public class SubjectListJson {
	private int status = 0;
	private SubjectJson.List collections;
	
	public boolean isValid() {
		return status == 0;
	}
	
	public SubjectJson.List getCollections() {
		return collections == null ? new SubjectJson.List() : collections;
	}
	
}
