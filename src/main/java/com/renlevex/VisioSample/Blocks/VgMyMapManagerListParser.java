package com.renlevex.VisioSample.Blocks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a map server's list of maps (descriptor.json):
 * {"maps":[{"name":..., "version":..., "licenseID":..., "secretCode":..., "url":...}]}, where the
 * url of a map's zip may be relative to the list's own URL. Entries are then read one by one.
 */
public class VgMyMapManagerListParser {

    public static class Entry {
        /** false when a field is missing or the url is malformed */
        public boolean mValid = false;
        public String mName;
        public String mVersion;
        public String mLicenseID;
        public Long mSecretCode;
        public URL mURL;
    }

    protected ArrayList<Entry> mEntries = new ArrayList<>();
    protected int mNext = 0;
    protected boolean mIsValid = false;

    public static String getJsonStringFromFile(File file) throws IOException {
        FileInputStream lInput = new FileInputStream(file);
        try {
            byte[] lData = new byte[(int) file.length()];
            int lRead = 0;
            while (lRead < lData.length) {
                int n = lInput.read(lData, lRead, lData.length - lRead);
                if (n < 0) {
                    break;
                }
                lRead += n;
            }
            return new String(lData, 0, lRead, StandardCharsets.UTF_8);
        } finally {
            lInput.close();
        }
    }

    /**
     * Returns false, and stays invalid, when the content is no such list.
     */
    public boolean parseContent(String content, URL listURL) {
        mEntries.clear();
        mNext = 0;
        mIsValid = false;
        try {
            JSONArray lMaps = new JSONObject(content).getJSONArray("maps");
            for (int i = 0; i < lMaps.length(); i++) {
                JSONObject lMap = lMaps.getJSONObject(i);
                Entry lEntry = new Entry();
                lEntry.mName = lMap.optString("name", null);
                lEntry.mVersion = lMap.optString("version", null);
                lEntry.mLicenseID = lMap.optString("licenseID", null);
                lEntry.mSecretCode = lMap.has("secretCode") ? lMap.getLong("secretCode") : null;
                try {
                    lEntry.mURL = new URL(listURL, lMap.getString("url"));
                } catch (MalformedURLException | JSONException e) {
                    lEntry.mURL = null;
                }
                lEntry.mValid = lEntry.mName != null && lEntry.mVersion != null && lEntry.mLicenseID != null
                        && lEntry.mSecretCode != null && lEntry.mURL != null;
                mEntries.add(lEntry);
            }
            mIsValid = true;
        } catch (JSONException e) {
            mEntries.clear();
        }
        return mIsValid;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public boolean finished() {
        return mNext >= mEntries.size();
    }

    /**
     * Returns null past the last entry.
     */
    public Entry getNext() {
        if (finished()) {
            return null;
        }
        return mEntries.get(mNext++);
    }
}
