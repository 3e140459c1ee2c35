/*
 * Fills a swipe-menu list with favourites, where each entry is either a flight (fType equal to
 * "Flight", ignoring case) or another kind with a title, type and logo. getView reuses rows
 * through a ViewHolder kept in the row tag, hides the flight-only views, and then fills either the
 * flight details (heading, gate or belt, time, status, terminal, airline, fin image) or the title,
 * type and logo. Fin images are looked up first as JPEG files in the app's private "fins"
 * directory, named by the first two characters of the key; otherwise Picasso loads a URL.
 * updateItems only swaps the list reference, so rows change when the adapter is next notified.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Database.HIAMobileContentDBA;
import com.zaltedor.android.Database.HIAMobileFavDBA;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIALocalization;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.HIAFavouritesModel;
import com.zaltedor.android.Model.HIAFlightsSearchModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class HIAFavListAdapter extends BaseSwipListAdapter {
    // Global context.
    Context context;
    // Favourite list.

    List<HIAFavouritesModel> favList;

    // Database adapter.
    HIAMobileFavDBA dbaFav;

    int[] regRobotoTextViewIDs = new int[]{R.id.lblScheduledTime,
            R.id.lblGateNo, R.id.fav_flightNo};
    int[] boldRobotoTextViewIDs = new int[]{R.id.fav_type, R.id.fav_heading,R.id.fav_via};
    int[] lightRobotoTextViewIDs = new int[]{};
    /**
     * Static and filled lazily by getApp from the first instance's context, then shared by every
     * instance.
     */
    public static HIAApplication app;

    /**
     * Casts the application context on first use and returns the cached value after that.
     */
    public HIAApplication getApp() {
        if (app == null) {
            app = (HIAApplication) context.getApplicationContext();
        }
        return app;
    }

    // Initialize the global context, favourites list and database adapter.
    public HIAFavListAdapter(Context context, List<HIAFavouritesModel> result) {
        this.favList = result;
        this.context = context;
        dbaFav = new HIAMobileFavDBA(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Return the size of favourites list.
    @Override
    public int getCount() {
        return favList.size();
    }

    // Return the selected position as the item.
    @Override
    public Object getItem(int position) {
        return position;
    }

    // Return the selected position as the item id.
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView;
        ViewHolder holder;
        if (convertView == null) {
            // Inflate a new favourites row.
            rowView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fav_list_item, parent, false);
            // The ViewHolder constructor stores itself as the row tag, which is what the else
            // branch reads back for recycled rows.
            holder = new ViewHolder(rowView);

        } else {
            // Get the holder object.
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }
        // Hide the flight-only views by default.
        holder.lblGateNo.setVisibility(View.GONE);
        // Rows are recycled, so these must be hidden on every bind. Otherwise a non-flight row
        // reusing a flight row would keep that flight's gate, number, time, via, airline and terminal text.
        holder.lblFlightnNo.setVisibility(View.GONE);
        holder.lblScheduledTime.setVisibility(View.GONE);
        holder.fav_via.setVisibility(View.GONE);
        holder.lblAirlineName.setVisibility(View.GONE);
        holder.lblTerminal.setVisibility(View.GONE);

        HIAFavouritesModel model = favList.get(position);

        // Set the typeface.
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, rowView, context);
        FontUtils.setMediumRobotoFont(boldRobotoTextViewIDs, rowView, context);
        FontUtils.setLightRobotoFont(lightRobotoTextViewIDs, rowView, context);

        // A null fType fails this case-insensitive test and goes to the non-flight branch, where
        // it is then skipped.
        if ("Flight".equalsIgnoreCase(favList.get(position).getfType())) {
            // Get the flight details.
            HIAFlightsSearchModel model1 = favList.get(position)
                    .getFlightInfo();
            holder.lblGateNo.setVisibility(View.VISIBLE);
            holder.lblFlightnNo.setVisibility(View.VISIBLE);
            holder.lblScheduledTime.setVisibility(View.VISIBLE);
            holder.lblAirlineName.setVisibility(View.VISIBLE);
            holder.lblTerminal.setVisibility(View.VISIBLE);

            holder.lblFlightnNo.setText(model1.getQr_flight_number());

            // Cleared before the conditional set so a recycled row never shows the previous
            // flight's airline.
            holder.lblAirlineName.setText("");
            if (model1.getQr_airline_name() != null) {
                holder.lblAirlineName.setText(model1.getQr_airline_name());
            }
            holder.lblTerminal.setText("");
            if (model1.getStand() != null) {
                // Shows the localized airport label, a dash and the stand, so a stand "B12" reads
                // "<airport label> - B12".
                holder.lblTerminal.setText(getApp().getAppString(HIALocalization.KAirport).concat(" - ").concat(model1.getStand()));
            }

            // Via is shown only for a non-null, non-empty value that is not the literal text
            // "null".
            if ((model1.getViaCity() != null && !model1.getViaCity().isEmpty() && !model1.getViaCity().equalsIgnoreCase("null"))){
                holder.fav_via.setText(context.getString(R.string.via).concat(" ").concat(model1.getViaCity()));
                holder.fav_via.setVisibility(View.VISIBLE);
            }

            // This generic "Gate" text is a default that the branches below may overwrite. An
            // arrival with no usable belt keeps it.
            if (model1.getQr_gate_no_general() != null
                    && !model1.getQr_gate_no_general().contains("null")) {
                holder.lblGateNo.setText("Gate ".concat(model1
                        .getQr_gate_no_general()));
            } else {
                holder.lblGateNo.setText("");
            }

            // The type is compared with the app's localized Arrivals string, so an arrival is
            // detected in the current language. Arrivals are headed by origin and show the belt,
            // and all other flights are headed by destination and show the localized gate label.
            if (model1.getQr_type() != null && model1.getQr_type().equalsIgnoreCase(((HIAApplication)context).getAppString(HIALocalization.Arrivals))) {
                holder.favouritesHeading.setText(model1.getQr_origin_name());
                if (model1.getQr_baggage_belt() != null
                        && model1.getQr_baggage_belt().length() > 0
                        && !model1.getQr_baggage_belt().equalsIgnoreCase("null")) {
                    holder.lblGateNo.setText(context.getString(R.string.KBelt).concat(" ")
                            .concat(model1.getQr_baggage_belt()));
                }
            }else{
                if (model1.getQr_destination_name() != null) {
                    holder.favouritesHeading.setText(model1.getQr_destination_name());
                }
                if (model1.getQr_gate_no_general() != null
                        && model1.getQr_gate_no_general().length() > 0
                        && !model1.getQr_gate_no_general()
                        .equalsIgnoreCase("null")) {
                    holder.lblGateNo.setText(context.getString(R.string.KGate).concat(" ")
                            .concat(model1.getQr_gate_no_general()));
                }
            }

            // Formats the scheduled time as date, " | ", then time using the HIAUtility helpers.
            if (model1.getQr_schedule_time() != null) {
                holder.lblScheduledTime.setText(HIAUtility
                        .getDate(model1.getQr_schedule_time())
                        .concat(" | ")
                        .concat(HIAUtility.getTime(model1
                                .getQr_schedule_time())));
            }

            if (model1.getQr_flight_status() != null) {
                holder.favouritestype.setText(model1.getQr_flight_status());
            }

            if (model1.getQr_flight_number() != null) {
                // Looks for a locally stored fin named after the airline prefix of the flight
                // number before any network load.
                Bitmap b = getImageFromInternalStorage(model1.getQr_flight_number());
                if (b != null) {
                    // Cancelling first stops a Picasso load started for this recycled view's
                    // earlier row from later replacing the local bitmap.
                    Picasso.get().cancelRequest(holder.image_type_button);
                    holder.image_type_button.setImageBitmap(b);
                } else {
                    // Keeps at most the first two characters, so "QR123" becomes "QR" and "Q"
                    // stays "Q". That prefix is the airline key for the image URL query.
                    String flightNo = model1.getQr_flight_number();
                    flightNo = flightNo.substring(0,
                            Math.min(flightNo.length(), 2));
                    String url = new HIAMobileContentDBA(context)
                            .getByAirlineImageURL(flightNo);
                    Picasso.get().load(url)
                            .placeholder(R.drawable.defaultfin)
                            .into(holder.image_type_button);
                }
            } else {
                // With no flight number, any pending load is cancelled and the default fin is
                // shown directly.
                Picasso.get().cancelRequest(holder.image_type_button);
                holder.image_type_button.setImageResource(R.drawable.defaultfin);
            }

        } else {
            if (favList.get(position).getfType() != null) {
                holder.favouritesHeading.setText(favList.get(position)
                        .getfTitle());
                if (favList.get(position).getLogoImage() != null) {

                    // The logo value is used as the storage key, so only its first two characters
                    // name the file looked up. If no file is found, the same value is loaded by
                    // Picasso as a URL.
                    Bitmap b = getImageFromInternalStorage(favList.get(position)
                            .getLogoImage());
                    if(b!=null) {
                        Picasso.get().cancelRequest(holder.image_type_button);
                        holder.image_type_button.setImageBitmap(b);
                    }else {
                        String url = favList.get(position)
                                .getLogoImage();
                        Picasso.get().load(url)
                                .placeholder(R.drawable.defaultfin)
                                .into(holder.image_type_button);
                    }
                }


                // Upper-cases only the first letter of the trimmed type, so "shop" shows as
                // "Shop". "gates_and_belts" becomes "Gates_and_belts", which the case-insensitive
                // check below turns into "Location".
                char[] s = favList.get(position).getfType().trim().toCharArray();
                s[0] = Character.toUpperCase(s[0]);
                String type = new String(s);
                if(type.equalsIgnoreCase("gates_and_belts")){
                    type = "Location";
                }
                holder.favouritestype.setText(type);
            }

        }

        // The viewed state is checked but does not change the row.
        if (favList.get(position) != null) {
            if (favList.get(position).getfViewed() != null) {
                if (favList.get(position).getfViewed()
                        .equalsIgnoreCase("true")) {

                }
            }
        }
        return rowView;
    }


    /**
     * Loads fins/<first two chars>.jpg from private storage, so "QR123" maps to fins/QR.jpg. It
     * returns null when the directory or file is missing or the file does not decode, and getView
     * treats null as "fall back to a URL".
     */
    public Bitmap getImageFromInternalStorage(String flightNum) {
        String flightNo = flightNum;
        flightNo = flightNo
                .substring(0, Math.min(flightNo.length(), 2));

        // Private 'fins' directory of the app.
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("fins", Context.MODE_PRIVATE);
        if(directory.exists()) {

            File file;
            try {
                file = new File(directory, flightNo + ".jpg");
                FileInputStream in = new FileInputStream(file);
                Bitmap b;
                try {
                    b = BitmapFactory.decodeStream(in);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                // decodeStream returns null for data it cannot decode, which is passed through as
                // "no local image".
                if(b == null) {
                    return null;
                }else return b;

            } catch (FileNotFoundException e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Replaces the list reference only; the view updates when notifyDataSetChanged is called on
     * this adapter.
     */
    public void updateItems(List<HIAFavouritesModel> favList) {
        this.favList = favList;
    }


    /**
     * Caches the row's view lookups so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView favouritesHeading;
        TextView lblFlightnNo;
        TextView favouritestype;
        TextView lblScheduledTime;
        TextView lblGateNo;
        TextView lblAirlineName;
        TextView lblTerminal;
        ImageView image_type_button;
        TextView fav_via;

        ViewHolder(View rootView) {
            this.favouritesHeading = rootView.findViewById(R.id.fav_heading);
            this.lblFlightnNo = rootView.findViewById(R.id.fav_flightNo);
            this.favouritestype = rootView.findViewById(R.id.fav_type);
            this.lblScheduledTime = rootView
                    .findViewById(R.id.lblScheduledTime);
            this.lblGateNo = rootView.findViewById(R.id.lblGateNo);
            this.lblAirlineName = rootView.findViewById(R.id.fav_airlineName);
            this.lblTerminal = rootView.findViewById(R.id.lblTerminal);
            this.image_type_button = rootView
                    .findViewById(R.id.image_type_button);
            this.fav_via =  rootView.findViewById(R.id.fav_via);

            rootView.setTag(this);
        }
    }

}
