/*
 * Wraps one user with a status and a message; isValid() needs status 0 and a non-null user, and
 * getStatus() exposes the raw code.
 */
package com.zenvanix.bglamor.api.json;

public class UserInfoJson {
	private int status;
	private UserJson user;
	private String msg;
	
	public boolean isValid() {
		return status == 0 && user != null;
	}
	
	public int getStatus() {
		return status;
	}
	
	public UserJson getUser() {
		return user;
	}
}
