/*
 * Static helpers used across the app: picking Arabic or English, network and foreground checks,
 * alert dialogs, timestamp formatting, HTML cleanup, flight list and push notification helpers,
 * and a cached localization JSON. The localization object lives in the shared static field
 * localizedJson. getJsonObject fills it on first use, reading a stored file under the app's data
 * directory or falling back to the bundled asset, and writes that file through createLocalizedFile
 * when it is missing. setLocalizationJson replaces the cached object and rewrites the file. getUrl
 * maps numeric request ids to endpoint paths, and unRegisterFlightPushNotification hands id 14 to
 * HIARequest.sendPost.
 */
package com.zaltedor.android.HIAUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.R;
import com.zaltedor.android.WebServices.HIARequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HIAUtility {

    /**
     * Name of the private SharedPreferences file that setWeatherInfo writes its three weather keys
     * into.
     */
    protected static String SHARED_PREF_WEATHER = "WEATHER_UPDATE";


    /**
     * Arabic is matched case-insensitively against the device's default locale; every other
     * language, including unsupported ones, falls back to "en". getContentDetailsFromModel uses
     * the result as a map key.
     */
    public static String getLanguage() {
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar"))
            return "ar";
        else
            return "en";
    }

    /**
     * A network that is still connecting counts as available, so true does not promise traffic can
     * flow yet; no active network (null netInfo) gives false.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnectedOrConnecting())
            return true;
        return false;
    }

    /**
     * Shows a dialog with a single OK button that cancels it; because of setCancelable(false),
     * back presses and outside taps do not close it. A null title leaves the dialog untitled, and
     * the context has to be one that can host a dialog, such as an Activity.
     */
    public static void showAlert(Context mContext, String msg, String title) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
        if (title != null)
            builder2.setTitle(title);
        builder2.setMessage(msg).setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.ok), (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = builder2.create();
        alert11.show();
    }

    /**
     * Uses the device's default time zone; Locale.ENGLISH keeps the digits Western even when the
     * device language is Arabic.
     */
    public static String getCurrentTimestamp() {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        return timeStamp;
    }


    /**
     * Produces exactly the same string as getCurrentTimestamp.
     */
    public static String getCurrentTimestampPattern() {

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        return timeStamp;
    }

    /**
     * Epoch milliseconds as a decimal string; getTimeStampJson stores this value under both
     * language keys.
     */
    public static String getCurrentTimestampString() {

        String timeStamp = Long.toString(Calendar.getInstance().getTimeInMillis());
        return timeStamp;
    }

    /**
     * apply() updates the in-memory values at once and writes them to disk in the background.
     */
    public static void setWeatherInfo(String temp, String date, String time, Context mContext) {

        SharedPreferences settings = mContext.getSharedPreferences(SHARED_PREF_WEATHER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("WEATHER_TEMP", temp);
        editor.putString("WEATHER_DATE", date);
        editor.putString("WEATHER_TIME", time);
        editor.apply();

    }

    /**
     * The input is epoch seconds as a decimal string, so it is multiplied by 1000 to get
     * milliseconds, then formatted as day and short English month in a fixed GMT+03:00 zone,
     * whatever the device's zone is. Input that is not a number throws NumberFormatException.
     */
    public static String getDate(String timeStamp) {

        long ms = Long.parseLong(timeStamp) * 1000L;   // timestamp is in seconds; d is in millisec's
        Date d = new Date(ms);
        DateFormat DF = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
        DF.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
        String strDate = DF.format(d);
        return strDate;
    }

    /**
     * Same seconds-to-milliseconds conversion and fixed GMT+03:00 zone as getDate, but it adds the
     * year and a 24-hour time after " | ".
     */
    public static String getDateTime(String timeStamp) {

        long ms = Long.parseLong(timeStamp) * 1000L;   // timestamp is in seconds; d is in millisec's
        Date d = new Date(ms);
        DateFormat DF = new SimpleDateFormat("dd MMM yyyy | HH:mm", Locale.ENGLISH);
        DF.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
        String strDate = DF.format(d);
        return strDate;
    }

    /**
     * Unlike the String overload, this one takes milliseconds and uses the device zone, with a
     * 12-hour clock, an AM/PM marker and the zone name in parentheses.
     */
    public static String getDateTime(long timeStamp) {

        Date d = new Date(timeStamp);
        DateFormat DF = new SimpleDateFormat("dd MMM yyyy | hh:mm a ( z )", Locale.ENGLISH);
        String strDate = DF.format(d);
        return strDate;
    }

    /**
     * Takes milliseconds and uses the device zone and the same pattern as getCurrentTimestamp, so
     * the two results can be compared as strings.
     */
    public static String getDeltaTimeStamp(long timeStamp) {

        Date d = new Date(timeStamp);
        DateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String strDate = DF.format(d);
        return strDate;
    }


    /**
     * Example: "3600" becomes 3,600,000 ms, which is 01:00 UTC and is shown as "04:00" in
     * GMT+03:00.
     */
    public static String getTime(String timeStamp) {
        long ms = Long.parseLong(timeStamp) * 1000L;   // timestamp is in seconds; d is in millisec's
        Date d = new Date(ms);
        DateFormat DF = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        DF.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
        String strDate = DF.format(d);
        return strDate;
    }


    /**
     * Only the first two characters of name become the file name, so "ABC123" reads "AB.jpg" from
     * the app-private "fins" directory, and every name sharing that prefix gets the same image.
     * The method returns null when the directory or file is missing, when decoding fails, or when
     * an IOException occurs.
     */
    public static Bitmap getImageFromInternalStorage(String name, Context context) {
        // Math.min keeps names shorter than two characters whole instead of throwing
        // StringIndexOutOfBoundsException.
        name = name.substring(0, Math.min(name.length(), 2));
        ContextWrapper cw = new ContextWrapper(context);
        File dir = cw.getDir("fins", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            return null;
        }
        FileInputStream fis;

        try {
            File file = new File(dir, name + ".jpg");

            if (file.exists()) {
                fis = new FileInputStream(file);
                Bitmap imgView = BitmapFactory.decodeStream(fis);
                fis.close();
                if (imgView != null) {
                    return imgView;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps an HTML fragment in a full page that loads the bundled font and jQuery. It then makes
     * "/sites" image sources absolute, turns pre blocks into paragraphs, removes all img tags (raw
     * and escaped), and removes br tags from the first paragraph only. Any exception is printed,
     * and the string is returned as far as it was processed.
     */
    public static String processFont(String htmlStr, Context m) {
        try {

            String head = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                    " <script type=\"text/javascript\" src=\"file:///android_asset/jquery-3.4.1.min.js\"></script>\n" +
                    "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/Roboto-Light.ttf\")}body {color: #454545;} h2 {color: #1c1c1c;}" +
                    "body {font-family: CustomFont;font-size:normal;padding: 20px;}</style>" +
                    "</head>" +
                    "<body>";
            String foot = "</body></html>";

            htmlStr = head + htmlStr;
            // Site-relative "/sites" image paths get the portal host in front, so they resolve
            // when the page is loaded from local content.
            htmlStr = htmlStr.replaceAll("src=\"/sites", "src=\"http://www.portal.example/sites");
            // Turning pre into p makes the text wrap and use the body font instead of a
            // fixed-width block.
            htmlStr = htmlStr.replaceAll("<pre>", "<p>");
            htmlStr = htmlStr.replaceAll("</pre>", "</p>");
            htmlStr = htmlStr + foot;
            Pattern pattern = Pattern.compile("<img");
            Matcher matcher = pattern.matcher(htmlStr);

            // The loop runs once per <img in the string as it was when the matcher was built. Each
            // pass cuts from the first remaining "<img" through its first ">". replace removes
            // every identical copy at once, so later passes may find nothing.
            while (matcher.find()) {
                int startIndex = htmlStr.indexOf("<img");
                if (startIndex != -1) {
                    String startStr = htmlStr.substring(startIndex);
                    // If "<img" has no later ">", indexOf gives -1 and endStr is empty; replacing
                    // "" with "" leaves the string unchanged.
                    String endStr = startStr.substring(0, startStr.indexOf(">") + 1);
                    htmlStr = htmlStr.replace(endStr, "");
                }
            }

            // Same removal for HTML-escaped tags. "&gt;" is 4 characters, hence +4.
            pattern = Pattern.compile("&lt;img");
            matcher = pattern.matcher(htmlStr);
            while (matcher.find()) {
                int startIndex = htmlStr.indexOf("&lt;img");
                if (startIndex != -1) {
                    String startStr = htmlStr.substring(startIndex);
                    int endIndex = startStr.indexOf("&gt;");
                    // An escaped tag with no "&gt;" also gives an empty endStr, so nothing is
                    // removed for it.
                    String endStr = endIndex != -1 ? startStr.substring(0, endIndex + 4) : "";
                    htmlStr = htmlStr.replace(endStr, "");
                }
            }

            // Strip <br/> tags from the first paragraph only
            pattern = Pattern.compile("<p");
            matcher = pattern.matcher(htmlStr);
            // flag becomes true at the end of the first pass, so the outer loop runs at most once
            // and only the first "<p" to "/p>" span is handled.
            boolean flag = false;
            while (matcher.find() && !flag) {
                int startPIndex = htmlStr.indexOf("<p");
                // If the first "/p>" comes before the first "<p", a substring call below throws,
                // and the outer catch returns the string as it was at that point.
                int endPIndex = htmlStr.indexOf("/p>");
                if (startPIndex != -1 && endPIndex != -1) {
                    String finalPTag = htmlStr.substring(startPIndex);
                    String part1 = htmlStr.substring(0, startPIndex);
                    String part2 = htmlStr.substring(startPIndex, endPIndex);
                    String part3 = htmlStr.substring(endPIndex);

                    Pattern pattern2 = Pattern.compile("<br");
                    // matcher2 scans the whole document, so the inner loop runs once for every
                    // "<br" anywhere, while removals touch only part2; replace removes all
                    // identical copies at once, so later passes can find nothing.
                    Matcher matcher2 = pattern2.matcher(htmlStr);

                    while (matcher2.find()) {
                        int startBR = part2.indexOf("<br");
                        if (startBR != -1) {
                            String pTag = part2.substring(startBR);
                            part2 = part2.replace(pTag.substring(0, pTag.indexOf(">") + 1), "");
                        }
                    }

                    // part3 begins at "/p>", so the closing tag survives the reassembly.
                    htmlStr = part1 + part2 + part3;

                }
                flag = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return htmlStr;
    }

    /**
     * The window runs from deviceDate to hamdaDate and includes both ends, so a currentDate equal
     * to either bound returns 0.
     */
    public static int compareDate(Date currentDate, Date deviceDate, Date hamdaDate) {

        //return 0 = Within boundary | return -1 Before deviceDate | return 1 After hamdaDate
        if (currentDate.getTime() < deviceDate.getTime()) {
            return -1;
        } else if (currentDate.getTime() > hamdaDate.getTime()) {
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * Returns the index of the flight whose schedule time, given as epoch seconds in a string, is
     * nearest to now in either direction. Because the test is a strict <, a tie keeps the earlier
     * index: with now = 1000 and times 900 and 1100, both differences are 100 and the result is 0.
     * An empty list throws from get(0).
     */
    public static int getTodaysFidsFlightToFocus(ArrayList<HIAFlightsSearchModel> modalList) {
        long currentDate = Calendar.getInstance().getTime().getTime();
        // Turns milliseconds into seconds so the value matches the units of getQr_schedule_time.
        currentDate /= 1000;
        int min = 0;
        long diff = 0, tempDiff = 0;
        diff = Math.abs(Long.parseLong(modalList.get(0).getQr_schedule_time()) - currentDate);
        for (int i = 1; i < modalList.size(); i++) {
            tempDiff = Math.abs(Long.parseLong(modalList.get(i).getQr_schedule_time()) - currentDate);
            if (tempDiff < diff) {
                diff = tempDiff;
                min = i;
            }
        }
        return min;
    }


    /**
     * Builds a "delete" request that identifies the device by its ANDROID_ID and also carries the
     * flight id. The session token is added only when the preference store exists, and it is ""
     * when no token was saved. Exceptions from sendPost are printed and not rethrown, so the
     * caller cannot tell whether the request failed.
     */
    public static void unRegisterFlightPushNotification(String flightUID, Context context) {
        SharedPreferences preferences = SessionUtils.getHIASharedPreference(context);
        String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("device_identifier", deviceID);
        parameters.put("flight_identifier", flightUID);
        if (preferences != null) {
            parameters.put("session_token", preferences.getString("session_token", ""));
        }
        parameters.put("language", "en");
        parameters.put("type", "delete");
        try {
            HIARequest.sendPost(14, parameters, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flight name is the text between the first and second spaces, so "Flight QR123 delayed"
     * gives "QR123". It is looked up among favorites using a cutoff 24 hours back in epoch
     * seconds. A null or empty msg, or a message with nothing after its first space, returns "".
     */
    public static String getflightUIDFromMessage(String msg, Context context) {
        if (msg != null && msg.length() > 0) {
            int index = msg.indexOf(" ") + 1;
            msg = msg.substring(index);
            if (msg.length() > 0) {
                index = msg.indexOf(" ");
                String flightName = msg.substring(0, index);
                Calendar c = Calendar.getInstance();
                // Subtracting 24 from HOUR moves the time back by exactly one day.
                c.add(Calendar.HOUR, -24);
                long timeStamp = c.getTime().getTime();
                timeStamp /= 1000;
                HIAMobileFavDBA favDba = new HIAMobileFavDBA(context);
                return favDba.getFavoritesFlightUID(timeStamp, flightName);
            }
        }
        return "";
    }

    public static String convertMilliSec2TimeStamp(String gecmMessageTImeStamp) {
        // Converts a millisecond timestamp to the "yyyy-MM-dd HH:mm:ss" format
        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The string is read as epoch milliseconds and formatted in the device's time zone; text
        // that is not a number throws NumberFormatException.
        Date result = new Date(Long.valueOf(gecmMessageTImeStamp));
        return simple.format(result);

    }

    /**
     * Loads lazily: once localizedJson is set, later calls return it without touching the disk. IO
     * and parse errors are printed, and the field is returned unchanged, so the result is null if
     * nothing has loaded yet.
     */
    public static JSONObject getJsonObject(Context context) {


        try {
            if (localizedJson == null) {
                // Environment.getDataDirectory() is "/data", and File collapses the doubled
                // separators, so the path resolves to a file inside /data/data/<package>/, the
                // app's own data directory.
                File root = Environment.getDataDirectory();

                final String localJsonObjectPath = "//data//" + context.getPackageName() + "//localization1689595007381//localization1689595007381.json";
                File fileRootDir = new File(root, localJsonObjectPath);

                InputStream is = null;
                // When the stored copy exists it is read instead of the bundled
                // "localization.json" asset.
                if (fileRootDir.exists()) {
                    // file exist
                    is = new FileInputStream(fileRootDir);
                }

                is = is!=null ? is: context.getAssets().open("localization.json");
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder out = new StringBuilder();
                try {
                    String line;
                    // Lines are joined without line breaks; JSON strings cannot hold raw newlines,
                    // so only whitespace between tokens is lost.
                    while ((line = reader.readLine()) != null) {
                        out.append(line);
                    }
                } finally {
                    reader.close();
                }
                localizedJson = new JSONObject(out.toString());

                // After a load from the asset, this seeds the stored file so it exists for later
                // launches and for setLocalizationJson to overwrite.
                if (!fileRootDir.exists())
                    createLocalizedFile(context, localizedJson);// Create New File from Asset
            }


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return localizedJson;
    }

    /**
     * A process-wide cache shared by getJsonObject and setLocalizationJson; it is null until one
     * of them stores an object, and because it is public any code can replace it.
     */
    public static JSONObject localizedJson;


    /**
     * The new object is visible to getJsonObject at once and is then written to disk. A null obj1
     * clears the cache, and createLocalizedFile skips the write, so the old file stays and the
     * next getJsonObject call reloads from it.
     */
    public static void setLocalizationJson(JSONObject obj1, Context context) {

        localizedJson = obj1;

        // Creating a localization file to store the json

        String fileloc = context.getFilesDir().getAbsolutePath();

        String lastTimestamp = SessionUtils.getSettingServiceTimeStamp(context);


        createLocalizedFile(context, localizedJson);


    }


    /**
     * A null json does nothing. All exceptions are printed and swallowed, so a failed write leaves
     * only the in-memory copy current.
     */
    public static void createLocalizedFile(Context context, JSONObject json) {
        if (json != null)

            try {

                File root = Environment.getDataDirectory();

                final String localJsonObjectPath = "//data//" + context.getPackageName() + "//localization1689595007381//localization1689595007381.json";
                File fileRootDir = new File(root, localJsonObjectPath);


                if (fileRootDir.exists()) {
                    fileRootDir.delete(); // Delete Old File

                } else {
                    // Parent directories are created only when the file is absent; without them
                    // FileWriter would throw FileNotFoundException.
                    fileRootDir.getParentFile().mkdirs();
                    fileRootDir.createNewFile();
                }

                // Writing the json to the text file
                final BufferedWriter writer = new BufferedWriter(new FileWriter(fileRootDir));
                try {
                    writer.write(json.toString());
                } finally {
                    writer.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    /**
     * Builds an object whose key is HIAConfigs.LastUpdatedTimeStamp and whose value holds "en" and
     * "ar" millisecond stamps plus "Status" "1". The two stamps come from separate calls, so they
     * can differ by a millisecond.
     */
    public static JSONObject getTimeStampJson() {
        JSONObject timestampJsonObject = new JSONObject();
        JSONObject imageContent = new JSONObject();
        try {


            imageContent.put("en", getCurrentTimestampString());
            imageContent.put("ar", getCurrentTimestampString());
            imageContent.put("Status", "1");
            timestampJsonObject.put(HIAConfigs.LastUpdatedTimeStamp, imageContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return timestampJsonObject;

    }

    /**
     * Null, and "[]" with optional surrounding whitespace, both count as no content and give "".
     * Otherwise the "title" field is returned, or "" when it is missing; input that is not a JSON
     * object is printed and also gives "".
     */
    public static String getDescription(String response) {
        if (response != null && !response.trim().equalsIgnoreCase("[]")) {
            try {
                JSONObject json = new JSONObject(response);
                return json.optString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Same checks as getDescription, but it reads "image" and returns null for empty or unparsable
     * input, while a parsed object with no "image" key gives "".
     */
    public static String getHeaderImageUrl(String response) {
        if (response != null && !response.trim().equalsIgnoreCase("[]")) {
            try {
                JSONObject json = new JSONObject(response);
                return json.optString("image");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    public static void printActivitystack(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // On recent Android versions getRunningTasks reports only the caller's own tasks.
        int size = am.getRunningTasks(2).size();
        for (int i = 0; i < size; i++) {
            ComponentName topActivity = am.getRunningTasks(2).get(i).topActivity;
        }


        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);


        for (ActivityManager.RunningTaskInfo task : taskInfo) {

            int id = task.id;
            int sizeOfStack = task.numActivities;
            String topActivityName = task.topActivity.getShortClassName();

        }
    }

    /**
     * Looks up a string resource by name at run time; getIdentifier returns 0 when no such
     * resource exists, and that case is thrown as IllegalArgumentException instead of returning
     * null.
     */
    public static String getResourceString(String name, Context context) {
        int nameResourceID = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
        if (nameResourceID == 0) {
            throw new IllegalArgumentException
                    ("No resource string found with name " + name);
        } else {
            return context.getString(nameResourceID);
        }
    }

    /**
     * Writes a lossless PNG (the quality value 100 has no effect for PNG) to
     * cache/images/<fileName>, replacing any existing file. It returns the images directory, not
     * the file, and still returns the directory after an IOException even if the file was not
     * written.
     */
    public static File store(Bitmap bm, String fileName, Context context) {
        File imageDir = null;
        try {
            imageDir = new File(context.getCacheDir(), "images");
            imageDir.mkdirs();
            FileOutputStream fOut = new FileOutputStream(imageDir + "/" + fileName);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageDir;
    }

    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The copy is made before destroyDrawingCache because the view owns the cached bitmap and
        // releases it there; the copy is one pixel narrower and one pixel shorter than the cache.
        Bitmap b = Bitmap.createBitmap(b1, 0, 0, b1.getWidth() - 1, b1.getHeight() - 1);
        view.destroyDrawingCache();

        return b;

    }

    /**
     * Only a process whose name exactly matches the package and that has foreground importance
     * counts, so processes with names like "package:suffix" are ignored; a null process list gives
     * false.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isApplicationClosed(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> taskList = null;

        taskList = am.getAppTasks();

        // getAppTasks lists only this app's tasks, so an empty list means the app has no task and
        // is treated as closed.
        if (taskList.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the entry for the current getLanguage() key. A null, empty or key-missing map yields
     * a fresh, empty HIAContentResponse rather than null.
     */
    public static HIAContentResponse getContentDetailsFromModel(HIAContentResponseModel response) {
        HIAContentResponse contentResponse = new HIAContentResponse();
        Map<String, HIAContentResponse> respMap = response.getContentDetailsMap();

        if (respMap != null && respMap.size() > 0) {
            if (respMap.containsKey(getLanguage()))
                contentResponse = respMap.get(getLanguage());
        }
        return contentResponse;
    }

    public static void Log(String tag, String msg) {
    }

    /*
   This method is used to get the resource url to download
    */

    public static String getUrl(int id) {
        // Each path begins with "://" and has no scheme, and an unknown id gives "". Paths ending
        // in "startdate=" leave the date value to be appended.
        String url = "";
        switch (id) {
            case 4:
                url = "://portal.example/api/mobilemenu.json";
                break;

            case 5:
                url = "://portal.example/api/content.json";
                break;

            case 6:
                url = "://portal.example/api/content.json?startdate=";
                break;

            case 123124:
                url = "://portal.example/api/content.json?type=mobile_home_tiles&startdate=";
                break;

            case 18:
                url = "://portal.example/api/mobilemenu.json?startdate=";
                break;

            case 8:
                url = "://portal.example/webservices/fids";
                break;

            case 9:
                url = "://portal.example/webservices/hiaApp/settings";
                break;

            case 13:
                url = "://portal.example/webservices/push/registration";
                break;

            case 14:
                url = "://portal.example/webservices/push/monitor";
                break;

            case 10:
                url = "://portal.example/api/weather.json";
                break;

            case 123123:
                url = "://portal.example/api/content.json?type=promotion&startdate=";
                break;

            default:
                break;

        }

        return url;
    }

}
