/*
 * Builds one row per approved offer from raw_approved_list, showing the offer name, a points
 * amount prefixed with the rupee sign, the approval text and an image fetched by Picasso. The
 * image address joins the API base URL, the fixed folder app_image/ and the item's image name.
 * Each getView call inflates a new row and reads only the item at its own position.
 */
package com.ixvania.smx.cashzone.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvania.smx.cashzone.Models.ApprovedList;
import com.ixvania.smx.cashzone.R;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OfferApprovedList_Adapter extends ArrayAdapter<ApprovedList> {

    private Context context;
    private LayoutInflater mInflater;
    private List<ApprovedList> itemsList;

    public OfferApprovedList_Adapter(Context context, List<ApprovedList> items) {
        super(context, R.layout.raw_approved_list, items);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemsList = items;


    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public ApprovedList getItem(int pos) {
        return itemsList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.raw_approved_list, parent, false);

        OfferApprovedList_Adapter.ViewHolder holder = new OfferApprovedList_Adapter.ViewHolder();

        holder.tvoffername = (TextView) v.findViewById(R.id.offername);
        holder.tvofferpoints = (TextView) v.findViewById(R.id.offerpoints);
        holder.imgOffer = (ImageView) v.findViewById(R.id.offerimage);
        holder.tvofferurl = (TextView) v.findViewById(R.id.offerlink);

        // Offer name, points, approve and image are each passed through toString below, so all
        // four must be non-null or building the row throws a NullPointerException.
        final ApprovedList approvedlist = itemsList.get(position);


        for (int i = 0; i < itemsList.size(); i++) {

            holder.tvoffername.setText(approvedlist.getOffername().toString());
            holder.tvofferpoints.setText("₹" + approvedlist.getPoints().toString());
            holder.tvofferurl.setText(approvedlist.getApprove().toString());
            // For an image name of offer1.png this yields the base URL followed by
            // app_image/offer1.png.
            String Server_Image_URL = APIHandler.getBaseUrl() + "app_image/" + approvedlist.getImage().toString();
            // Picasso loads in the background and sets the bitmap when it arrives, so the row is
            // returned before its picture appears.
            Picasso.with(context).load(Server_Image_URL).into(holder.imgOffer);
        }
        v.setTag(holder);
        return  v;
    }

    static class ViewHolder {
        private ImageView imgOffer;
        private TextView tvoffername;
        private TextView tvofferpoints;
        private TextView tvofferurl;
    }
}
