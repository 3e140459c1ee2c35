/*
 * Applies the Roboto typefaces held by the HIAApplication instance to groups of views found by id.
 * Each typeface getter casts the application context to HIAApplication, so it throws
 * ClassCastException under any other application class. The four setters loop over the ids and
 * look each view up, either under a given parent or, when that parent is null, in the context cast
 * to an Activity. Each view found is then passed to setAppFont.
 */
package com.zaltedor.android.HIAUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltedor.android.Application.HIAApplication;

public class FontUtils {
    /**
     * Asset file names for five Roboto weights; the methods below take their typefaces from the
     * application object instead.
     */
    public static String FONT_ROBOTO="Roboto-Light.ttf";
    public static String FONT_ROBOTO_BOLD="Roboto-Bold.ttf";
    public static String FONT_ROBOTO_MEDIUM="Roboto-Medium.ttf";
    public static String FONT_ROBOTO_REGULAR="Roboto-Regular.ttf";
    public static String FONT_ROBOTO_THIN="Roboto-Thin.ttf";


    public static Typeface getTypeFaceRobotoLight(Context context)
    {
        Typeface font = ((HIAApplication) context.getApplicationContext()).getRobotoLightFont();

        return font;
    }
    public static Typeface getTypeFaceRobotoMedium(Context context)
    {
        Typeface font = ((HIAApplication) context.getApplicationContext()).getRobotoMediumFont();

        return font;
    }
    public static Typeface getTypeFaceRobotoBold(Context context)
    {
        Typeface font = ((HIAApplication) context.getApplicationContext()).getRobotoBoldFont();

        return font;
    }
    public static Typeface getTypeFaceRobotoRegular(Context context)
    {
        Typeface font = ((HIAApplication) context.getApplicationContext()).getRobotoRegular();

        return font;
    }

    /**
     * With viewOwner null, context must be an Activity whose window holds the ids, or the cast
     * throws ClassCastException. An id that is not found yields null and is skipped.
     */
    public static void setRegularRobotoFont(int[] viewIds, View viewOwner,Context context){
        for(int id : viewIds){
            if(viewOwner != null){
                setAppFont(viewOwner.findViewById(id), FontUtils.getTypeFaceRobotoRegular(context));
            } else {
                setAppFont(((Activity) context).findViewById(id), FontUtils.getTypeFaceRobotoRegular(context));
            }

        }
    }

    public static void setMediumRobotoFont(int[] viewIds, View viewOwner,Context context){
        for(int id : viewIds){
            if(viewOwner != null){
                setAppFont(viewOwner.findViewById(id), FontUtils.getTypeFaceRobotoMedium(context));
            } else {
                setAppFont(((Activity) context).findViewById(id), FontUtils.getTypeFaceRobotoMedium(context));
            }

        }
    }

    public static void setLightRobotoFont(int[] viewIds, View viewOwner,Context context){
        for(int id : viewIds){
            if(viewOwner != null){
                setAppFont(viewOwner.findViewById(id), FontUtils.getTypeFaceRobotoLight(context));
            } else {
                setAppFont(((Activity) context).findViewById(id), FontUtils.getTypeFaceRobotoLight(context));
            }

        }
    }

    public static void setFontRobotoBold(int[] viewIds, View viewOwner,Context context){
        for(int id : viewIds){
            if(viewOwner != null){
                setAppFont(viewOwner.findViewById(id), FontUtils.getTypeFaceRobotoBold(context));
            } else {
                setAppFont(((Activity) context).findViewById(id), FontUtils.getTypeFaceRobotoBold(context));
            }

        }
    }
    /**
     * Null views are ignored, and any view that is not a TextView is left unchanged. EditText,
     * Button and CheckBox all extend TextView, so the first branch already covers them.
     */
    private static void setAppFont(View view, Typeface font) {
        if(view != null){
            if ((view instanceof TextView)) {
                ((TextView) view).setTypeface(font);
            } else if((view instanceof EditText)){
                ((EditText) view).setTypeface(font);
            } else if((view instanceof Button)){
                ((Button) view).setTypeface(font);
            } else if((view instanceof CheckBox)){
                ((CheckBox) view).setTypeface(font);
            }
        }
    }
}
