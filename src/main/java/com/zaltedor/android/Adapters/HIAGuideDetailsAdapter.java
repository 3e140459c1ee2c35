/*
 * Binds a list of content models to fixed-size grid cells, each showing a logo loaded with Picasso
 * and a title. onCreateViewHolder sizes every inflated cell to the gridWidth and gridHeight given
 * to the constructor. onBindViewHolder resolves each model through
 * HIAUtility.getContentDetailsFromModel before filling the cell. A null list counts as empty.
 */
package com.zaltedor.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.ContentModel.HIAContentResponse;
import com.zaltedor.android.Model.ContentModel.HIAContentResponseModel;
import com.zaltedor.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * HIAGuideDetailsAdapter shows the contents of a guide in a grid, each item with its logo and title
 * taken from the content details of the model.
 */

public class HIAGuideDetailsAdapter extends RecyclerView.Adapter<HIAGuideDetailsAdapter.MyViewHolder> {

    ArrayList<HIAContentResponseModel> mContentList = null;
    Context context = null;
    int gridWidth;
    int gridHeight;

    public HIAGuideDetailsAdapter(ArrayList<HIAContentResponseModel> albumList, Context context, int gridWidth, int gridHeight) {
        this.mContentList = albumList;
        this.context = context;
        this.gridHeight = gridHeight;
        this.gridWidth = gridWidth;
    }

    /**
     * Returns the model at position, or null when no list was given; a position outside a non-null
     * list still throws from the list.
     */
    public HIAContentResponseModel getItemCustom(int position) {
        if (mContentList != null) {
            return mContentList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mContentList != null ? mContentList.size() : 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

       // Holders are recycled, so the pending load for the previous item is cancelled before
       // anything else; otherwise a slow earlier download could land in this cell after the new
       // item is bound.
       try {

        // The holder is cleared first, so an item without content details shows the default logo
        // and no title. Any exception here is only printed.
        Picasso.get().cancelRequest(holder.img);
        holder.img.setImageResource(R.drawable.hiadefault);
        holder.imgTitle.setText("");
        HIAContentResponse content = HIAUtility.getContentDetailsFromModel(mContentList.get(position));
        if(content != null) {

            // The placeholder keeps the default logo visible until the download completes.
            Picasso.get().load(content.getContentLogoUrl())
                    .placeholder(R.drawable.hiadefault)
                    .into(holder.img);

            holder.imgTitle.setText(content.getMcnTitle());
        }
        } catch (Exception e) {
           e.printStackTrace();
           }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_inflator, parent, false);
        // The size is set per cell when it is created, so it overrides whatever the layout file
        // declares; cells that already exist keep the size they were given.
        v.getLayoutParams().height = gridHeight;
        v.getLayoutParams().width = gridWidth;
        return new MyViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row rather than the content shown in that
        // row.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView imgTitle;

        public MyViewHolder(View view) {
            super(view);
            img         =               view.findViewById(R.id.imvLogo);
            imgTitle    =               view.findViewById(R.id.img_title);
        }
    }

}
