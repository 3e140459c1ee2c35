package com.zaltedor.android.Social.Twitter;

/**
 * The author of a tweet: display name, screen name, verified flag and profile picture.
 */
public class TwitterUser {
    private final String name;
    private final String screenName;
    private final boolean verifiedUser;
    private final String profileImageUrlHttps;

    public TwitterUser(String name, String screenName, boolean verifiedUser, String profileImageUrlHttps) {
        this.name = name;
        this.screenName = screenName;
        this.verifiedUser = verifiedUser;
        this.profileImageUrlHttps = profileImageUrlHttps;
    }

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isVerifiedUser() {
        return verifiedUser;
    }

    public String getProfileImageUrlHttps() {
        return profileImageUrlHttps;
    }
}
