/*
 * Shows tweets as ViewPager pages, one inflated card per position, with the author name, handle,
 * verified badge, tweet text without image and line-break tags, a relative age and the avatar.
 * instantiateItem inflates the card and stores its child views in the adapter's fields. It then
 * wires three click listeners and calls setDataToFields, which reads those fields, so the fields
 * always point at the most recently built page. Each listener reads its tweet from the tapped
 * view's tag, not from the fields, and logs an analytics event before opening a share chooser, the
 * Twitter app or the mobile site.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.R;
import com.zaltedor.android.Social.Twitter.TwitterTweet;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HIATwitterFeedAdapter extends PagerAdapter {

    /**
     * Child views of the last page built by instantiateItem; each call overwrites them, so only
     * code that runs within that call, such as setDataToFields, can rely on them.
     */
    ImageView infoLogo, shareLogo, verifiedUser, twitterLogo;
    Context mContext;
    LayoutInflater mLayoutInflater;
    TextView infoTitle, infoSubTitle, infoDesc, infoTime;
    RelativeLayout infoDetailView;
    ArrayList<TwitterTweet> twitterTweets;
    /**
     * Analytics helper; the share and profile handlers replace it with a new instance on every
     * tap.
     */
    FCMAnalyticsActivity fcm;

    int[] regRobotoTextViewIDs = {};
    int[] medRobotoTextViewIDs = {R.id.infoTitle, R.id.infoSubTitle};
    int[] lightRobotoTextViewIDs = {R.id.infoDesc, R.id.infoTime};

    public HIATwitterFeedAdapter(Context context, ArrayList<TwitterTweet> dataList) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        twitterTweets = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (twitterTweets != null) {
            return twitterTweets.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false because the view is added to the container explicitly
        // at the end of this method.
        View itemView = mLayoutInflater.inflate(R.layout.hia_twitter_feed, container, false);

        infoTitle = itemView.findViewById(R.id.infoTitle);
        infoDetailView = itemView.findViewById(R.id.infoDetailView);
        infoDesc = itemView.findViewById(R.id.infoDesc);
        infoSubTitle = itemView.findViewById(R.id.infoSubTitle);
        infoTime = itemView.findViewById(R.id.infoTime);
        infoLogo = itemView.findViewById(R.id.infoLogo);
        shareLogo = itemView.findViewById(R.id.imvShare);
        twitterLogo = itemView.findViewById(R.id.twitterLogo);
        verifiedUser = itemView.findViewById(R.id.verifiedLogo);

        infoTitle.setTypeface(FontUtils.getTypeFaceRobotoBold(mContext));
        infoDesc.setTypeface(FontUtils.getTypeFaceRobotoRegular(mContext));
        infoSubTitle.setTypeface(FontUtils.getTypeFaceRobotoRegular(mContext));
        infoTime.setTypeface(FontUtils.getTypeFaceRobotoRegular(mContext));

        // Tags start null so the click listeners ignore taps when setDataToFields skips binding
        // for an empty list.
        shareLogo.setTag(null);
        infoDetailView.setTag(null);
        twitterLogo.setTag(null);
        // The badge stays hidden unless setDataToFields finds the author verified.
        verifiedUser.setVisibility(View.GONE);
        detailsViewClickhandler();
        twitterLogoClickHandler();
        shareTweetClickHandler();

        setDataToFields(position);

        container.addView(itemView);
        return itemView;
    }

    private void setDataToFields(int pos) {
        // pos indexes the list directly; with an empty list, the card's texts, tags and avatar are
        // left unset.
        if (twitterTweets != null && twitterTweets.size() > 0) {
            TwitterTweet twitterTweet = twitterTweets.get(pos);

            infoTitle.setText(twitterTweet.getTwitterUser().getName());
            infoSubTitle.setText("@" + twitterTweet.getTwitterUser().getScreenName());

            //strip out image and br tags
            if (twitterTweet.getText() != null) {
                // The non-greedy patterns remove each img and br tag on its own, so "a<br/>b<img
                // src=x>" becomes "ab" before the remaining markup is rendered as HTML.
                String adjustedTweetText = twitterTweet.getText().replaceAll("<img.+?>", "").replaceAll("<br.*?>", "");
                infoDesc.setText(Html.fromHtml(adjustedTweetText));
            }

            if (twitterTweet.getTwitterUser().isVerifiedUser()) {
                verifiedUser.setVisibility(View.VISIBLE);
            }

            shareLogo.setTag(twitterTweet);
            infoDetailView.setTag(twitterTweet);
            twitterLogo.setTag(twitterTweet);

            //set time for how long the tweet has been live
            Date twitterDate = new Date();
            // Both dates default to now, so a failed parse leaves that side at the current moment
            // instead of null.
            Date currentDate = new Date();

            String myDate = twitterTweet.getCreatedAt();
            // Pattern for Twitter's created_at text; Locale.ENGLISH keeps the day and month names
            // parseable on devices set to other languages.
            DateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            try {
                twitterDate = sdf.parse(myDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The current time arrives as a formatted string and is parsed back with the matching
            // pattern to get a Date.
            String currentTime = HIAUtility.getCurrentTimestamp();
            DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            try {
                currentDate = sdf2.parse(currentTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Current date first, so a tweet from the past gives a positive difference.
            String hDifference = hoursDifference(currentDate, twitterDate);
            infoTime.setText(hDifference);

            // The placeholder shows until Picasso finishes loading the HTTPS avatar.
            Picasso.get().load(twitterTweet.getTwitterUser().getProfileImageUrlHttps())
                    .placeholder(R.drawable.hiadefault).into(infoLogo);

        }
    }

    private void shareTweetClickHandler() {
        shareLogo.setOnClickListener(v -> {
            // The tag is null when nothing was bound, so the tap does nothing.
            final TwitterTweet tweet = (TwitterTweet) v.getTag();
            if (tweet != null) {

                fcm = new FCMAnalyticsActivity(mContext);
                AnalyticsVO vo = fcm.createAnalyticsVO(
                        "HIATwitterFeed",
                        FCMTitleConstants.kTweetCell,
                        "Screen",
                        FCMContentTypeConstants.kTweet,
                        tweet.getText(),
                        FCMEventConstants.kShareBtnTapped,
                        "",
                        "");

                sendAnalytics(fcm, vo);

                // Plain-text ACTION_SEND with the app name as subject and the tweet text as body,
                // shown through a chooser titled with the send_to string.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                String body = tweet.getText();

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                mContext.startActivity(Intent.createChooser(sendIntent, mContext.getResources().getText(R.string.send_to)));
            }
        });
    }

    private void twitterLogoClickHandler() {
        twitterLogo.setOnClickListener(view -> {
            // Only acts when a tweet with a user was bound to this card.
            if (view.getTag() != null) {
                TwitterTweet tweet = (TwitterTweet) view.getTag();
                if (tweet != null && tweet.getTwitterUser() != null) {
                    try {
                        String uriString2 = "twitter://user?screen_name=" + tweet.getTwitterUser().getScreenName();
                        Uri uri = Uri.parse(uriString2);

                        fcm = new FCMAnalyticsActivity(mContext);
                        AnalyticsVO vo = fcm.createAnalyticsVO(
                                "HIATwitterFeed",
                                FCMTitleConstants.kTweetCell,
                                "Screen",
                                "",
                                tweet.getTwitterUser().getScreenName(),
                                FCMEventConstants.kCardTapped,
                                "",
                                uri.toString());

                        // Logging happens before the installed-app check, so the event is sent
                        // whether the app or the browser ends up opening.
                        sendAnalytics(fcm, vo);

                        //We check if the Twitter package is installed
                        mContext.getPackageManager().getPackageInfo("com.twitter.android", 0);
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent2);
                    } catch (Exception e) {
                        // getPackageInfo throws when the app is missing; this broad catch also
                        // turns any other failure above, such as starting the app intent, into
                        // opening the profile on the mobile site.
                        Intent intent2 = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://mobile.twitter.com/#!/" + tweet.getTwitterUser().getScreenName()));
                        mContext.startActivity(intent2);
                    }
                }
            }
        });
    }

    private void detailsViewClickhandler() {
        infoDetailView.setOnClickListener(view -> {
            // fall back to the mobile site if the Twitter app is not installed.
            if (view.getTag() != null) {
                TwitterTweet tweet = (TwitterTweet) view.getTag();
                if (tweet != null) {
                    Intent intent = null;
                    try {
                        String uriString = "twitter://status?id=" + tweet.getId();
                        Uri uri = Uri.parse(uriString);

                        // This local fcm shadows the field, so this handler leaves the field
                        // unchanged.
                        FCMAnalyticsActivity fcm = new FCMAnalyticsActivity(mContext);
                        sendAnalytics(fcm, fcm.createAnalyticsVO(
                                "HIATwitterFeed",
                                FCMTitleConstants.kTweetCell,
                                "Screen",
                                "",
                                tweet.getTwitterUser().getScreenName(),
                                FCMEventConstants.kCardTapped,
                                "",
                                uri.toString()));

                        // Throws NameNotFoundException when the app is not installed, which skips
                        // building the app intent.
                        mContext.getPackageManager().getPackageInfo("com.twitter.android", 0);

                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        // FLAG_ACTIVITY_NEW_TASK is added only on the app path, which lets the
                        // start work from a non-Activity context; the browser intent gets no flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (PackageManager.NameNotFoundException e) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://mobile.twitter.com/" + tweet.getTwitterUser().getScreenName() + "/status/" + tweet.getId()));
                    }
                    // Starts whichever intent was built: the app deep link or the mobile-site
                    // status URL.
                    mContext.startActivity(intent);
                }
            }

        });
    }

    /**
     * Turns the gap between the two dates into a short age label by integer division of
     * milliseconds. For example, 10 days (864,000,000 ms) gives 1 week and dl 0, so "1w"; 3 h 20
     * min gives "3h"; 45 min gives "45m"; 30 days gives dl 1 and the full timestamp.
     */
    private static String hoursDifference(Date date1, Date date2) {
        String showThisTimestamp = HIAUtility.getDateTime(date2.getTime());
        final long diff = date1.getTime() - date2.getTime();
        // dl counts elapsed 28-day blocks of four weeks; any value above zero means the tweet is
        // at least 28 days old.
        final long dl = diff / 1000 / 60 / 60 / 24 / 7 / 4;
        // older than about a month keeps the full timestamp
        if (dl / 12 > 0 || dl > 12 || dl > 0 || (diff / 1000 / 60 / 60 / 24 / 7 > 4))
            return showThisTimestamp;
        else if ((diff / 1000 / 60 / 60 / 24 / 7 > 0) || (diff / 1000 / 60 / 60 / 24 > 7))
            showThisTimestamp = (diff / 1000 / 60 / 60 / 24 / 7) + "w";
        else if ((diff / 1000 / 60 / 60 / 24 > 0) || (diff / 1000 / 60 / 60 > 24))
            showThisTimestamp = (diff / 1000 / 60 / 60 / 24) + "d";
        else if ((diff / 1000 / 60 / 60 > 0) || (diff / 1000 / 60 > 60))
            showThisTimestamp = (diff / 1000 / 60 / 60) + "h";
        else if ((diff / 1000 / 60) > 0)
            showThisTimestamp = ((diff / 1000 / 60)) + "m";
        // When no branch matched, meaning under one minute or a negative gap, the full timestamp
        // formatted from date2 is returned.
        return showThisTimestamp;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view returned by instantiateItem, cast here to RelativeLayout.
        RelativeLayout viewToRemove = (RelativeLayout) object;
        container.removeView(viewToRemove);
    }

    /**
     * Sends the prepared event through the given helper.
     */
    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO vo) {
        fcm.logEvents(vo);
    }
}
