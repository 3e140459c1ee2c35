package com.zaltedor.android.Social.Twitter;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Reads a user's timeline from the Twitter REST API with application-only authentication: the
 * consumer key and secret buy a bearer token, which then fetches the tweets.
 */
public class TwitterAPI {
    private static final String TOKEN_URL = "https://api.twitter.com/oauth2/token";
    private static final String TIMELINE_URL = "https://api.twitter.com/1.1/statuses/user_timeline.json?count=20&screen_name=";

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAPI(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /**
     * Tweets of the given screen name, newest first; empty when the request fails.
     */
    public ArrayList<TwitterTweet> getTwitterTweets(String screenName) {
        ArrayList<TwitterTweet> tweets = new ArrayList<>();
        HttpsURLConnection tokenConnection = null;
        HttpsURLConnection connection = null;
        try {
            String credentials = URLEncoder.encode(consumerKey, "UTF-8") + ":" + URLEncoder.encode(consumerSecret, "UTF-8");
            tokenConnection = (HttpsURLConnection) new URL(TOKEN_URL).openConnection();
            tokenConnection.setRequestMethod("POST");
            tokenConnection.setDoOutput(true);
            tokenConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            tokenConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = tokenConnection.getOutputStream()) {
                out.write("grant_type=client_credentials".getBytes("UTF-8"));
            }
            String token = new JSONObject(read(tokenConnection.getInputStream())).getString("access_token");
            tokenConnection.disconnect();

            connection = (HttpsURLConnection) new URL(TIMELINE_URL + URLEncoder.encode(screenName, "UTF-8")).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + token);
            JSONArray array = new JSONArray(read(connection.getInputStream()));
            connection.disconnect();
            for (int i = 0; i < array.length(); i++) {
                JSONObject tweet = array.getJSONObject(i);
                JSONObject user = tweet.getJSONObject("user");
                tweets.add(new TwitterTweet(tweet.optString("id_str"), tweet.optString("text"), tweet.optString("created_at"),
                        new TwitterUser(user.optString("name"), user.optString("screen_name"), user.optBoolean("verified"),
                                user.optString("profile_image_url_https"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tokenConnection != null) {
                tokenConnection.disconnect();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return tweets;
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
