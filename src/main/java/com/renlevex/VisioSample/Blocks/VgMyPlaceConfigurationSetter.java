/*
 * Rewrites the labels of each place ID the map module reports for the map shown in the surface
 * view. Names come from a caller-supplied map keyed by place ID; otherwise the module's own name
 * is used, with some prefixes blanked. Each name goes through setPlaceNameMixedEnglishArabic. A
 * name that mixes ASCII letters with characters above 0x7F is split into single-script runs, and
 * the place's markers are rebuilt as one text marker per run; any other name is set directly.
 * Places whose ID starts with "B01" also get their markers drawn at a constant scale of 2.
 */
package com.renlevex.VisioSample.Blocks;

import android.app.Activity;

import com.renlevex.VisioSample.R;
import com.renlevex.VisioSample.VgMySurfaceView;
import com.renlevex.VisioSample.VgMyTextureLoader;
import com.renlevex.libVisioMove.VgColor;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgPoint;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSizePolicy;
import com.renlevex.libVisioMove.VgSpatialList;
import com.renlevex.libVisioMove.VgStringVector;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.libVisioMove.VgTextMarker;
import com.renlevex.libVisioMove.VgTextMarkerDescriptor;
import com.renlevex.libVisioMove.VgTextMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.libVisioMove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VgMyPlaceConfigurationSetter {

    private VgMySurfaceView mSurfaceView;
    private VgMyTextureLoader mTextureLoader;
    private Activity mActivity;

    /**
     * Registers the "place" texture right away, so the texture loader must be ready when this
     * object is built.
     */
    public VgMyPlaceConfigurationSetter(VgMySurfaceView surfaceView, VgMyTextureLoader textureLoader, Activity activity) {
        mSurfaceView = surfaceView;
        mTextureLoader = textureLoader;
        mActivity = activity;
        loadTextures();
    }

    /**
     * All name and marker edits are made while rendering is paused, and rendering resumes only
     * after every place has been processed.
     */
    public void configurePlaces(HashMap<String, String> placeNameHashMap) {
        mSurfaceView.pauseRendering();
        loadPlaceName(placeNameHashMap);
        mSurfaceView.resumeRendering();
    }


    private  void loadPlaceName(HashMap<String, String> placeNameHashMap)
    {

        // The map module is looked up by the name "Map" on each call; it supplies both the place
        // IDs and the fallback names.
        final VgIMapModule mapModule = libVisioMove.castToIMapModule(mSurfaceView.getApplication().editModuleManager().queryModule("Map"));

        VgStringVector vgStringVector = new VgStringVector();
        mapModule.queryAllPlaceIDs(vgStringVector);

        for(int index = 0; index < vgStringVector.size(); index++ ){

            String[] text = new String[2];
            String placeNameFromJson = "";

            // A non-empty value from the caller's map wins; a missing key or an empty value falls
            // through to the module's own name.
            placeNameFromJson = placeNameHashMap.get(vgStringVector.get(index));

            if (placeNameFromJson== null || placeNameFromJson.isEmpty())
            {
                // getPlaceName fills a two-element array, and only its first entry is used. If the
                // lookup fails, the name becomes empty, which later sets an empty name.
                boolean success = mapModule.getPlaceName(vgStringVector.get(index),text);
                if (success)
                {
                    placeNameFromJson = text[0];

                    //Remove names starting with "B01" or "map"
                    String[] searchString = new String[2] ;
                    searchString[0] = "B01";
                    searchString[1] = "map";

                    int minStrLength = 0;
                    for (String search : searchString)
                    {
                        minStrLength =   search.length();
                        // A prefix only blanks names strictly longer than itself: "map" alone is
                        // kept, while "map12" becomes empty.
                        if(minStrLength<placeNameFromJson.length())
                        {
                            boolean startWithCustomString = placeNameFromJson.substring(0,minStrLength).startsWith(search);
                            if(startWithCustomString)
                            {
                                placeNameFromJson="";
                            }
                        }

                    }
                }
                else
                {
                    placeNameFromJson = "";
                }
            }


            // Each ID whose name is non-null is renamed here, including with an empty name.
            if (vgStringVector.get(index)!= null && placeNameFromJson!= null)
                setPlaceNameMixedEnglishArabic(mapModule,mSurfaceView,  vgStringVector.get(index),placeNameFromJson);

            //enlarge the text markers of B01 places
            if(vgStringVector.get(index).startsWith("B01"))
            {
                VgQuery placeIDQuery = new VgQuery();
                placeIDQuery.where("ID", VgQuery.Operator.eEquals, vgStringVector.get(index));
                VgSpatialList spatialList = new VgSpatialList();
                // The query matches spatial objects whose ID equals the place ID; each one is
                // treated as a point, and its first marker is checked.
                spatialList = mSurfaceView.getApplication().editEngine().execute(placeIDQuery);
                for(int markerIndex =0 ; markerIndex< spatialList.size();markerIndex++)
                {
                    VgPoint point =  spatialList.get(markerIndex).asPoint();
                    VgTextMarker textmarker = point.editMarker(0).asTextMarker();

                    //set text scale 2
                    if (textmarker != null) {

                        // The constant-scale policy with scale 2 is applied only when marker 0 is
                        // a text marker.
                        point.setSizePolicy(VgSizePolicy.eVgSizePolicyConstantScale);
                        point.setScale(2.0f);
                    }
                }

            }
        }
    }


    /**
     * Can also be called on its own: given a place ID and a name, it either sets the name directly
     * or, for mixed-script names, replaces the point's markers with one marker per run.
     */
    public void setPlaceNameMixedEnglishArabic(VgIMapModule mapModule,VgSurfaceView surfaceView, String placeId, String placeName) {
        int placeNameLength = placeName.length();
        char[] tempCharArray = placeName.toCharArray();
        boolean isMixedLang = false;
        boolean isEnglishlang = false;
        boolean isArabicLang = false;


        List<String> stringWithSingleLang = new ArrayList<String>();

        for (int i = 0; i < placeNameLength; i++) {
            char value = placeName.charAt(i);

            // Any char above 0x7F counts as the non-Latin script, while ASCII counts as Latin only
            // if it is not a special character. For example, "12 قهوة" is mixed because digits
            // count as Latin, but "- قهوة" is not, since only a hyphen and a space sit on the
            // ASCII side.
            if (value > 0x7F) {//non latin

                isArabicLang = true;
            }else{

                  boolean isSpecial =    isSpecialCharector(value);
                 if(!isSpecial)
                     isEnglishlang = true;
            }

            if (isArabicLang && isEnglishlang) {
                isMixedLang = true;
                break;
            }
        }


        // For example, "AB دج" splits into "AB " and "دج". Spaces and punctuation are ASCII, so
        // they always join an ASCII run.
        if (isMixedLang & isArabicLang & isEnglishlang ) {
            // split the name into runs of latin and non latin characters
            int startPosition = 0;

            // Here hasArabic being true means the current run is ASCII. A run closes when the
            // character class changes, and the startPosition != i check stops an empty run from
            // being added at index 0.
            Boolean hasArabic = true;
            for (int i = 0; i < placeNameLength; i++) {

                if (tempCharArray[i] > 0x7F)
                {
                    if (hasArabic && startPosition != i)
                    {
                        stringWithSingleLang.add(placeName.substring(startPosition, i));
                        startPosition = i;
                    }

                    hasArabic = false;

                }
                else
                {
                    if(!hasArabic && startPosition != i)
                    {
                        stringWithSingleLang.add(placeName.substring(startPosition, i));
                        startPosition = i;
                    }
                    hasArabic = true;
                }


            }

            // Adds the trailing run that is still open when the loop ends.
            if (startPosition != placeNameLength )
            {
                stringWithSingleLang.add(placeName.substring(startPosition));

            }
            // The place name is set to the literal "a" before the per-run markers replace the
            // point's markers.
            mapModule.setPlaceName(placeId, "a");


            VgQuery placeIDQuery = new VgQuery();
            placeIDQuery.where("ID", VgQuery.Operator.eEquals, placeId);
            VgSpatialList spatialList = new VgSpatialList();

            spatialList = surfaceView.getApplication().editEngine().execute(placeIDQuery);

            for(int i =0 ; i< spatialList.size();i++)
            {
                VgPoint vgpoint =  spatialList.get(i).asPoint();



                if (vgpoint != null) {
                    VgTextMarker vgmarker = vgpoint.editMarker(0).asTextMarker();
                    if (vgmarker != null) {
                        // Every inserted run marker reuses this color; no other attribute of the
                        // first marker is copied into the descriptors.
                        VgColor color = vgmarker.getColor();
                        int index = 0;
                        int size = stringWithSingleLang.size();

                        // one text marker per run, in the original marker's color
                        for (int j = 0; j < stringWithSingleLang.size(); j++, index++)
                        {
                            if(j==size) break;

                            VgTextMarkerDescriptorRefPtr markerPointer = VgTextMarkerDescriptor.create();
                            markerPointer.setMText(stringWithSingleLang.get(j));
                            markerPointer.setMColor(color);
                            // Runs are inserted at indices 0 up to the run count minus one, in
                            // text order.
                            vgpoint.insertMarker(markerPointer.get(), index);
                        }
                        // drop the markers after the inserted ones
                        int remIndex = stringWithSingleLang.size();
                        do
                        {
                            // Starting at the run count, removeMarker is called at the same index
                            // until it returns false, which clears whatever sits after the
                            // inserted runs.
                            if(!vgpoint.removeMarker(remIndex)) break;

                        }while (true);

                    }
                }

            }


        } else {
            // Non-mixed names go straight to setPlaceName. This includes empty names and names
            // whose ASCII characters are all special.
            if (placeId != null) {
                mapModule.setPlaceName(placeId, placeName);

            }
        }


    }


    private void loadTextures() {

        // R.drawable.place_icon is registered under the key "place"; nothing in this class reads
        // it back.
        mTextureLoader.setImage("place", R.drawable.place_icon);
    }

    public void release() {
        // With these references dropped, a later call to configurePlaces would dereference null,
        // so release ends this object's use.
        mActivity = null;
        mSurfaceView = null;
        mTextureLoader = null;
    }

    /**
     * Fourteen characters count as special, and none of them ever marks a name as Latin.
     */
    private boolean isSpecialCharector(char value) {

        if(value == '\\'||  //backslash
                value == '#'||   //hash
                value == '%'||  //percentage
                value == '/'||  //slash
                value == '^'||  //circumflex
                value == '+'||  //plus
                value == '('||  //opening parenthesis
                value == '-'||  //hyphen
                value == '*'||  //asterisk
                value == ')'||  //closing parenthesis
                value == ' '||  //space
                value == ','||  //comma
                value == '?'||  //question
                value == '@'   //at sign
                ){
            return true;
        }

        return false;
    }
}
