/*
 * Lists SOS entries in a RecyclerView. An "alert" entry shows HTML text whose links are handled by
 * LinkClickHandler, and a header appears only on the first of consecutive alerts. Any other entry
 * shows a title, a phone number and a call icon. The call icon opens a confirmation dialog and
 * then the phone dialer. The constructor stores the typefaces and the activity in static fields
 * that SOSViewHolder and the static LinkClickHandler read. Adapters must therefore be built before
 * their holders, and the last adapter built decides which activity shows link dialogs.
 */
package com.zaltedor.android.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltedor.android.HIAUtils.DialogBox;
import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.Model.HIASosModel;
import com.zaltedor.android.R;

import java.util.List;

public class HIASOSRvAdapter extends RecyclerView.Adapter<HIASOSRvAdapter.SOSViewHolder> {
    /**
     * Static, and overwritten on every bind with the contactNo height of the row just bound.
     */
    static int height;
    static Typeface headerTypeFace;
    static Typeface subHeaderTypeface;
    /**
     * Static so that the static LinkClickHandler, which has no adapter instance, can build
     * dialogs; every new adapter replaces it.
     */
    static Activity dialogActivity;
    boolean isContact;
    Activity activity;
    List<HIASosModel> hiaSosModelList;

    public HIASOSRvAdapter(List<HIASosModel> hiaSosModelList, boolean isContact, Activity activity) {
        this.hiaSosModelList = hiaSosModelList;
        this.isContact = isContact;
        this.activity = activity;
        dialogActivity = activity;

        headerTypeFace = FontUtils.getTypeFaceRobotoRegular(activity);
        subHeaderTypeface = FontUtils.getTypeFaceRobotoLight(this.activity);

    }
    int[] regRobotoTextViewIDs = new int[]{R.id.contactTitle, R.id.alertText};
    int[] boldRobotoTextViewIDs = {R.id.contactNo};

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public SOSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sos_list_item, parent, false);
        FontUtils.setRegularRobotoFont(regRobotoTextViewIDs, v, activity);
        FontUtils.setMediumRobotoFont(boldRobotoTextViewIDs, v, activity);
        // The holder constructor runs after the FontUtils calls and sets typefaces on
        // contactTitle, alertText and contactNo itself, so its choices are the last ones applied
        // to those views.
        SOSViewHolder sosViewHolder = new SOSViewHolder(v);
        return sosViewHolder;
    }

    @Override
    public void onBindViewHolder(final SOSViewHolder holder, final int position) {

        // Consecutive alerts share one header: for types [contact, alert, alert], row 1 shows
        // alertText and row 2 hides it because the row before it is also an alert.
        if (hiaSosModelList.get(position).getType().equalsIgnoreCase("alert")) {
            if (position > 0) {
                if (hiaSosModelList.get(position - 1).getType().equalsIgnoreCase(hiaSosModelList.get(position).getType())) {

                    holder.alertText.setVisibility(View.GONE);

                } else {
                    holder.alertText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.alertText.setVisibility(View.VISIBLE);
            }

            holder.contactTitle.setVisibility(View.GONE);
            holder.contactIcon.setVisibility(View.GONE);
            // The description is parsed as HTML so its links become URLSpans, and the shared
            // LinkClickHandler receives the touches.
            holder.contactNo.setText(Html.fromHtml(hiaSosModelList.get(position).getPhoneOrDesc()));
            holder.contactNo.setMovementMethod(LinkClickHandler.getInstance());
        } else {

            holder.alertText.setVisibility(View.GONE);
            holder.contactTitle.setVisibility(View.VISIBLE);
            holder.contactIcon.setVisibility(View.VISIBLE);
            holder.contactTitle.setText(hiaSosModelList.get(position).getTitle());
            holder.contactNo.setText(hiaSosModelList.get(position).getPhoneOrDesc());

        }

        // The listener is set on every row, including alerts whose icon is hidden, and dials the
        // text held in phoneOrDesc.
        holder.contactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                displayCallToDialog(hiaSosModelList.get(position).getPhoneOrDesc(), activity);

            }
        });


        height = holder.contactNo.getHeight();
    }

    @Override
    public int getItemCount() {
        return hiaSosModelList.size();
    }

    /**
     * Shows the number as the dialog message. Call sends ACTION_DIAL with a "tel:" URI, which
     * opens the dialer with the number filled in rather than placing the call. Cancel only
     * dismisses. The activity parameter shadows the field.
     */
    public void displayCallToDialog(String phoneNumber, Activity activity) {
        DialogInterface.OnClickListener dialogListener = (dialogInterface, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    String temp = "tel:" + phoneNumber;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(temp));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_up_activity, R.anim.slide_out_up_activity);
                    dialogInterface.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;
            }
        };
        new AlertDialog.Builder(activity).setMessage(phoneNumber)
                .setPositiveButton(activity.getString(R.string.call), dialogListener)
                .setNegativeButton(activity.getString(R.string.cancel), dialogListener).show();
    }

    public static class SOSViewHolder extends RecyclerView.ViewHolder {
        TextView contactNo;
        TextView contactTitle;
        TextView alertText;
        ImageView contactIcon;
        RelativeLayout cv;

        SOSViewHolder(View itemView) {
            super(itemView);
            cv = (RelativeLayout) itemView.findViewById(R.id.cv);
            contactTitle = (TextView) itemView.findViewById(R.id.contactTitle);
            contactTitle.setTypeface(headerTypeFace);

            alertText = (TextView) itemView.findViewById(R.id.alertText);
            alertText.setTypeface(headerTypeFace);

            contactNo = (TextView) itemView.findViewById(R.id.contactNo);
            contactNo.setTypeface(subHeaderTypeface);

            contactIcon = (ImageView) itemView.findViewById(R.id.contactIcon);
        }
    }

    /**
     * One shared instance handles touches on every alert row's links. It looks at every URLSpan in
     * the text rather than the one under the finger, and it never calls super, so links open only
     * through these dialogs.
     */
    public static class LinkClickHandler extends LinkMovementMethod {

        private static LinkClickHandler sInstance;

        public static LinkClickHandler getInstance() {
            if (sInstance == null) {
                sInstance = new LinkClickHandler();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Only finger-up is acted on. One link goes straight to the DialogBox confirmation;
            // two or more first open a chooser. The method always returns false.
            if (action == MotionEvent.ACTION_UP) {
                URLSpan[] urls = buffer.getSpans(0, buffer.length(), URLSpan.class);
                if (urls != null && urls.length == 1) {
                    for (URLSpan span : urls) {
                        // The URL is taken from URLSpan.getURL(), not from the span's
                        // visible text.
                        String url = span.getURL();
                        DialogBox dialogBox = new DialogBox();
                        dialogBox.dialogBox(url, dialogActivity.getString(R.string.ok), dialogActivity.getString(R.string.cancel), dialogActivity);
                    }
                } else if (urls != null && urls.length >= 2) {
                    showUrlList(urls, buffer);

                }
            }
            return false;
        }

        /**
         * Entries list each link's visible text, added in the order of the urls array, so the
         * tapped index which maps back to urls[which].
         */
        public void showUrlList(URLSpan[] urls, Spannable buffer) {
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);

            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(dialogActivity, android.R.layout.select_dialog_singlechoice);

            for (URLSpan url : urls) {
                int start = buffer.getSpanStart(url);
                int end = buffer.getSpanEnd(url);
                arrayAdapter.add(buffer.subSequence(start, end).toString());
            }

            // Cancel only closes the list. Picking an entry goes through the same DialogBox
            // confirmation as a single link, with that entry's URLSpan.getURL().
            builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());

            builder.setAdapter(arrayAdapter, (dialog, which) -> {
                String url = urls[which].getURL();
                DialogBox dialogBox = new DialogBox();
                dialogBox.dialogBox(url, dialogActivity.getString(R.string.ok), dialogActivity.getString(R.string.cancel), dialogActivity);
            });

            builder.show();
        }
    }
}
