/*
 * Builds one list row per airline, showing its name, code and a logo that Picasso loads over a
 * placeholder image, with a web icon and a call icon. Tapping either icon opens an AlertDialog,
 * and only its positive button fires an ACTION_VIEW or ACTION_DIAL intent through the stored
 * context, followed by the slide animation on the stored activity. The constructor must run before
 * getView because it sets the shared inflater. Each getView call inflates a fresh row and ignores
 * convertView.
 */
package com.zaltedor.android.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Model.HIAAirlineInfoModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HIACustomAirlinesAdapter extends BaseAdapter {

    Activity activity;
    Context context;
    List<HIAAirlineInfoModel> airlines;
    /**
     * Static, so it is shared by every instance, and each constructor call replaces it with an
     * inflater taken from its own context.
     */
    private static LayoutInflater inflater = null;

    int[] regRobotoTextViewIDs = new int[]{};
    /**
     * Passed to FontUtils on every row for the upper-case code label.
     */
    int[] lightRobotoTextViewIDs = new int[]{R.id.lbl_airlines_caps};
    int[] medRobotoTextViewIDs = new int[]{R.id.lbl_airlines_descr};

    public HIACustomAirlinesAdapter(Context context, List<HIAAirlineInfoModel> list, Activity mActivity) {
        airlines = list;
        this.context = context;
        this.activity = mActivity;

        // getView depends on this assignment, so building an adapter is what makes rows
        // inflatable.
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A new Holder is made for each row and never set as a tag, so it only groups the view lookups
     * of a single getView call.
     */
    public class Holder {
        TextView tvLongName;
        TextView tvShortName;
        ImageView imageViewLogo;
        ImageView imageViewWebsite;
        ImageView imageViewCall;
        TextView lblLastUpdated;
    }

    @Override
    public int getCount() {
        return airlines.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the airline model, so callers that need the data must
        // index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        // convertView is ignored, so scrolling always inflates a new row instead of reusing one.
        rowView = inflater.inflate(R.layout.airlines_list_item, null);
        holder.tvLongName = rowView.findViewById(R.id.lbl_airlines_descr);
        holder.tvShortName = rowView.findViewById(R.id.lbl_airlines_caps);
        holder.lblLastUpdated = rowView.findViewById(R.id.lblLastUpdated);
        // The last-updated label is part of the shared row layout but is always hidden in this
        // list.
        holder.lblLastUpdated.setVisibility(View.GONE);

        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, rowView, context);
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, rowView, context);

        holder.imageViewLogo = rowView.findViewById(R.id.airline_logo);

        holder.imageViewCall = rowView.findViewById(R.id.call_button);

        holder.imageViewWebsite = rowView.findViewById(R.id.web_icon);
        holder.imageViewWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click reads the list at the captured index when the icon is tapped, not when
                // the row was built.
                displayLeavingApplicationDialog(airlines.get(position).getaWebsite(), activity);
            }
        });

        holder.imageViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String number = airlines.get(position).getaPhone();
                displayCallToDialog(number, activity);
            }
        });

        // The placeholder fin image shows until the logo URL from the model loads, or for as long
        // as it fails to load.
        Picasso.get().load(airlines.get(position).getLogoUrl())
                .placeholder(R.drawable.defaultfin)
                .into(holder.imageViewLogo);

        holder.tvLongName.setText(airlines.get(position).getaName());
        holder.tvShortName.setText(airlines.get(position).getaCode());

        return rowView;
    }

    /**
     * Shows the raw number as the dialog message and dials only after the user confirms. For
     * example, the number "12345" becomes the URI "tel:12345".
     */
    public void displayCallToDialog(final String number, final Activity activity) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative and positive buttons are handled; any other button value does
                // nothing.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        String phoneNumber = "tel:" + number;
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
                        // The stored context may not be an Activity, and Android needs this flag
                        // to start an activity from a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // The transition is applied to the activity that was passed in, after
                        // startActivity, so it animates the screen change just started.
                        activity.overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
                        dialog.dismiss();
                        break;
                }
            }
        };

        // Show the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(number);
        builder.setPositiveButton(context.getResources().getString(R.string.call), onClickListener);
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), onClickListener);
        builder.show();
    }

    /**
     * Asks for confirmation before leaving the app for an airline website, and on OK opens the URL
     * in whatever app handles ACTION_VIEW.
     */
    public void displayLeavingApplicationDialog(final String url, final Activity activity) {
        DialogInterface.OnClickListener onClickListenerWithWebLinks = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        String link = url;

                        if (!link.contains("http")) {
                            link = "http://" + link;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
                        dialog.dismiss();
                        break;
                }
            }
        };

        // Show the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(context.getResources().getString(R.string.kExternalLink));
        builder.setMessage(context.getResources().getString(R.string.airline_visit_site_alert));
        builder.setPositiveButton(context.getResources().getString(R.string.ok), onClickListenerWithWebLinks);
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), onClickListenerWithWebLinks);
        builder.show();
    }


}
