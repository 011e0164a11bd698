/*
 * Holds a subject entry: id, title, description and image URL, counters for likes, shares and
 * comments, a liked flag, tag and type codes, a share URL, and its content as a
 * SubjectContentJson.List.
 */
package com.zenvanix.bglamor.model;

import com.zenvanix.bglamor.api.json.SubjectContentJson;

public class Subject {
    public long id;
    public String title;
    public String description;
    public String imageUrl;
    public int likeCount;
    public int shareCount;
    public String shareUrl;
    public boolean liked;
    public int tag;
    public int type;
    public int commentCount;

    /**
     * content keeps the API JSON type directly, so this model depends on the api.json package, and
     * changes there reach it.
     */
    public SubjectContentJson.List content;

    public Subject() {
    }

    public Subject(long id, String title, String description, String imageUrl, int likeCount, int shareCount, String shareUrl, boolean liked, int tag, int type, int commentCount, SubjectContentJson.List content) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.likeCount = likeCount;
        this.shareCount = shareCount;
        this.shareUrl = shareUrl;
        this.liked = liked;
        this.tag = tag;
        this.type = type;
        this.commentCount = commentCount;
        this.type = type;
        this.content = content;
    }
}
