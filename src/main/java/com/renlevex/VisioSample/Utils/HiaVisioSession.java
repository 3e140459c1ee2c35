/*
 * Static helpers that keep three map threshold floats in a private SharedPreferences file and
 * build highlighted text. configMapThresholdValues stores a float under any key the caller gives.
 * The getters read the three known keys, falling back to 30, 5 and 15 when nothing has been
 * stored. getColoredString styles the first case-insensitive match of a substring in bold dark
 * blue.
 */
package com.renlevex.VisioSample.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.renlevex.VisioSample.R;

public class HiaVisioSession {
	
	public static String MAP_THRESHOLDVALUES = "MAP_THRESHOLDVALUES";
	
	public static String eStraightAngleThreshold = "eStraightAngleThreshold";
	public static String eDistanceFromCouloirThreshold = "eDistanceFromCouloirThreshold";
	public static String eNearPlacesThreshold = "eNearPlacesThreshold";
	
	public static String COMPASS_ON_OFF = "COMPASS_ON_OFF";

	public static void configMapThresholdValues(Context  a_context, String a_key, float a_value)
	{
		SharedPreferences settings = 
				a_context.getSharedPreferences(MAP_THRESHOLDVALUES, 0);

		// commit() writes synchronously. The key is not checked, so the getters only see values
		// stored under their own constants.
		settings.edit().putFloat(a_key, a_value).commit();
	}
	
	public static float getMapThresholdSAT(Context  a_context)
	{
		SharedPreferences settings = 
				a_context.getSharedPreferences(MAP_THRESHOLDVALUES, 0);
		
		StringBuilder b = new StringBuilder();
		b.append("eStraightAngleThreshold: ")
		.append(settings.getFloat(eStraightAngleThreshold, 30.0f));
		
		return settings.getFloat(eStraightAngleThreshold, 30.0f);
	}

	public static float getMapThresholdDFCT(Context  a_context)
	{
		SharedPreferences settings = 
				a_context.getSharedPreferences(MAP_THRESHOLDVALUES, 0);
		return settings.getFloat(eDistanceFromCouloirThreshold, 5.0f);
	}
	
	public static float getMapThresholdNPT(Context  a_context)
	{
		SharedPreferences settings = 
				a_context.getSharedPreferences(MAP_THRESHOLDVALUES, 0);
		return settings.getFloat(eNearPlacesThreshold, 15.0f);
	}
	
	public static SpannableStringBuilder getColoredString(
			String a_str, 
			String a_substrToColor, 
			Context a_context)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder(a_str);
		 // With a null substring the text comes back without any spans.
		 if(a_substrToColor != null)
		 {
			String rMatch = a_substrToColor;
			
			int icolor = a_context.getResources().getColor(R.color.blue_dark);
			ForegroundColorSpan fcs = new ForegroundColorSpan(icolor);
			StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
			// Both strings are lowercased so the search ignores case, and only the first match is
			// found, for example "Main Hall" with "hall" gives i = 5 and spans 5 to 9.
			int i = a_str.toLowerCase().indexOf(rMatch.toLowerCase());
			if(i != -1)
			{
				String si = rMatch.toString();
				// When the substring equals the whole text ignoring case, for example "hall"
				// against "Hall", nothing is styled.
				if(!si.equalsIgnoreCase(a_str))
				{
					// With INCLUSIVE_INCLUSIVE, text inserted at either edge of the span takes on
					// the colour and bold style.
					ssb.setSpan(fcs, i, i+ rMatch.length(), 
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					ssb.setSpan(boldSpan, i, i+ rMatch.length(), 
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
		 }
		 
		 return ssb;
	}
}
