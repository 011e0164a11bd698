/*
 * Holds a user's id, token, nickname, image and billing email; like SkuSize, it has no no-argument
 * constructor.
 */
package com.zenvanix.bglamor.model;

public class User {

    public long id;
    public String token;
    public String nickname;
    public String image;
    public String billingEmail;

    public User(long id, String token, String nickname, String image, String billingEmail) {
        this.id = id;
        this.token = token;
        this.nickname = nickname;
        this.image = image;
        this.billingEmail = billingEmail;
    }
}
