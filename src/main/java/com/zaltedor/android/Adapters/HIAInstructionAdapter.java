/*
 * Lists the steps of a route, each row showing a step's message and the icon chosen for its
 * maneuver type, and sums the steps' durations. The constructor builds a lookup array indexed by
 * maneuver swig values, and getView picks each row's drawable from it with the model's
 * getSwigValue. Only the message and icon are shown; the name text is hidden on every row.
 */
package com.zaltedor.android.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Model.HIAInstructionModel;
import com.zaltedor.android.R;
import com.renlevex.libVisioMove.VgManeuverType;

import java.util.List;

/**
 * HIAInstructionAdapter lists the instructions of a route, each with the icon of its maneuver type.
 */

public class HIAInstructionAdapter extends BaseAdapter{

    Context context;
    LayoutInflater inflater;
    /**
     * Sized to the Max value, so valid indexes run from 0 to one below it; a model value at or
     * above Max throws in getView.
     */
    private int[] mNavigationIconsResIds = new int[VgManeuverType.eVgManeuverTypeMax.swigValue()];
    int selectedColorID;
    Typeface tf;
    List<HIAInstructionModel> instructionModelArrayList;

    public HIAInstructionAdapter(Context context, List<HIAInstructionModel> instructionModelArrayList) {
        super();
        this.context = context;
        this.instructionModelArrayList=instructionModelArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = FontUtils.getTypeFaceRobotoRegular(context);
        selectedColorID = context.getResources().getColor(R.color.pink);

        // Each listed maneuver type gets its drawable; any type not listed keeps the default entry
        // 0 rather than a drawable id.
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeEnd.swigValue()] = R.drawable.transit_instruction_end;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeWaypoint.swigValue()] = R.drawable.transit_instruction_intermediate_destination;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeGoDown.swigValue()] = R.drawable.transit_instruction_down;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeGoUp.swigValue()] = R.drawable.transit_instruction_up;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeStart.swigValue()] = R.drawable.transit_instruction_start;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeGoStraight.swigValue()] = R.drawable.transit_instruction_straight;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnGentleLeft.swigValue()] = R.drawable.transit_instruction_turn_gentle_left;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnGentleRight.swigValue()] = R.drawable.transit_instruction_turn_gentle_right;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnLeft.swigValue()] = R.drawable.transit_instruction_turn_left;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnRight.swigValue()] = R.drawable.transit_instruction_turn_right;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnSharpLeft.swigValue()] = R.drawable.transit_instruction_turn_sharp_left;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeTurnSharpRight.swigValue()] = R.drawable.transit_instruction_turn_sharp_right;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeUTurnLeft.swigValue()] = R.drawable.transit_instruction_uturn_left;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeUTurnRight.swigValue()] = R.drawable.transit_instruction_uturn_right;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeChangeModality.swigValue()] = R.drawable.transit_instruction_modality_change;
        mNavigationIconsResIds[VgManeuverType.eVgManeuverTypeChangeLayer.swigValue()] = R.drawable.transit_instruction_layer_change;

    }

    public class Holder {
        TextView txtLocationName;
        TextView txtLocationDescription;
        ImageView imgLocation;
    }

    @Override
    public int getCount() {
        return instructionModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return instructionModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        // A fresh row is inflated for every position and convertView is discarded, so each call
        // pays a full inflation.
        convertView = inflater.inflate(R.layout.hia_direction_item, null);
        holder.txtLocationName = (TextView) convertView
                .findViewById(R.id.txtLocationName);

        holder.txtLocationDescription = (TextView) convertView
                .findViewById(R.id.txtLocationDescription);

        holder.imgLocation =(ImageView) convertView
                .findViewById(R.id.imgLocation);


        holder.txtLocationName.setTypeface(tf);
        holder.txtLocationDescription.setTypeface(tf);
        holder.txtLocationDescription.setText(instructionModelArrayList.get(position).getmMessage());
        // The name field is always hidden; only the description carries the step text.
        holder.txtLocationName.setVisibility(View.GONE);
        // The icon is looked up directly by the model's swig value, which must be below
        // eVgManeuverTypeMax.
        holder.imgLocation.setImageResource(mNavigationIconsResIds[instructionModelArrayList.get(position).getSwigValue()]);

        return convertView;
    }

    //total duration of all instructions
    public float getTime(){
        // Adds each step's duration in list order, and an empty list gives 0. For durations 12.5
        // and 30 the result is 42.5, in whatever unit the models store.
        float duration=0;
        for(HIAInstructionModel m : instructionModelArrayList){
            duration =duration+m.getmDuration();
        }

        return duration;
    }


}
