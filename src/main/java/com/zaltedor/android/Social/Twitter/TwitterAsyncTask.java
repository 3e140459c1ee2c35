/*
 * Fetches tweets on a background thread, then on the UI thread fills the twitter_feeder pager
 * inside rootView with them. doInBackground builds a TwitterAPI client from two decrypted values
 * and queries it with the first parameter's string form. onPostExecute configures the pager and
 * calls loadTwitterFeeds, which either attaches an adapter and shows twitter_lyt or hides that
 * layout when no tweets came back. mPager is assigned in onPostExecute and read in
 * loadTwitterFeeds, so that order is required.
 */
package com.zaltedor.android.Social.Twitter;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zaltedor.android.Adapters.HIAMapQuickViewAdapter;
import com.zaltedor.android.Adapters.HIATwitterFeedAdapter;
import com.zaltedor.android.Fragments.HIAHomeFragment;
import com.zaltedor.android.HIAUtils.AESCrypt;
import com.zaltedor.android.R;

import java.util.ArrayList;

public class TwitterAsyncTask extends AsyncTask <Object, Void , ArrayList<TwitterTweet>>{
    private View rootView;
    private HIAHomeFragment hiaHomeFragment;
    /**
     * Starts as an empty list, so with no parameters doInBackground returns an empty, non-null
     * list and the feed is hidden.
     */
    private ArrayList<TwitterTweet> twitterTweets = new ArrayList<>();
    private ViewPager mPager;

    public TwitterAsyncTask(HIAHomeFragment hiaHomeFragment, View rootView){
        this.hiaHomeFragment = hiaHomeFragment;
        this.rootView = rootView;
    }

    @Override
    protected ArrayList<TwitterTweet> doInBackground(Object... params) {
        if (params.length > 0) {
            TwitterAPI twitterAPI = null;
            try {
                twitterAPI = new TwitterAPI(AESCrypt.decrypt("2jmdmT3UGpCUCp3A9UvTKrD+ya9raXDO3p5IIRIreWI="),
                        AESCrypt.decrypt("YZj+N0SybDtWcrPlDSLASvS+8kaqKS7BJwCoRAzioSGbBPYt3waLxMwTCrr1g1w1Gk0ikdmm8YM6\nyQdbv2M54w==\n"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only params[0] is used, through its toString() value; any further parameters are
            // ignored.
            twitterTweets = twitterAPI.getTwitterTweets(params[0].toString());
            return twitterTweets;

        }
        return twitterTweets;

    }
    @Override
    protected void onPostExecute(ArrayList<TwitterTweet> twitterTweets) {
        // The pager is looked up when the task finishes rather than in the constructor, so
        // rootView must still contain twitter_feeder at that point.
        mPager = rootView.findViewById(R.id.twitter_feeder);
        // With clipToPadding turned off, pages can draw into the pager's padding area.
        mPager.setClipToPadding(false);

            ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {}

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {}

                @Override
                public void onPageSelected(int arg0) {
                    if (mPager.getAdapter() instanceof HIAMapQuickViewAdapter) {
                        HIATwitterFeedAdapter adapter = (HIATwitterFeedAdapter) mPager.getAdapter();
                    }
                }
            };
            mPager.addOnPageChangeListener(pageChangeListener);

            mPager.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return false;
            });
        loadTwitterFeeds(twitterTweets);
    }

    private void loadTwitterFeeds(ArrayList<TwitterTweet> twitterTweets) {
        LinearLayout twitterLyt = rootView.findViewById(R.id.twitter_lyt);
        // Null and empty lists are treated alike: no adapter is attached, and the layout is set to
        // GONE, which also removes the space it takes up.
        if (twitterTweets != null && twitterTweets.size() > 0) {
            HIATwitterFeedAdapter adapter = new HIATwitterFeedAdapter(hiaHomeFragment.getContext(), twitterTweets);
            mPager.setAdapter(adapter);
            twitterLyt.setVisibility(View.VISIBLE);
        }
        else{
            twitterLyt.setVisibility(View.GONE);
        }
    }
}
