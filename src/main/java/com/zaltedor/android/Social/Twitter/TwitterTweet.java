package com.zaltedor.android.Social.Twitter;

/**
 * One tweet of a timeline: id, text, creation date ("EEE MMM dd HH:mm:ss Z yyyy") and author.
 */
public class TwitterTweet {
    private final String id;
    private final String text;
    private final String createdAt;
    private final TwitterUser twitterUser;

    public TwitterTweet(String id, String text, String createdAt, TwitterUser twitterUser) {
        this.id = id;
        this.text = text;
        this.createdAt = createdAt;
        this.twitterUser = twitterUser;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public TwitterUser getTwitterUser() {
        return twitterUser;
    }
}
