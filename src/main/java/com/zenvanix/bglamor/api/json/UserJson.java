/*
 * Holds a user's id, nickname, image, token and billing email, and passes them to User with the
 * token second.
 */
package com.zenvanix.bglamor.api.json;

import com.zenvanix.bglamor.model.User;

public class UserJson {
	private long id;
	private String nickname;
	private String image;
	private String token;
	private String billingEmail;
	
	public User toUser() {
		return new User(id, token, nickname, image, billingEmail);
	}
}
