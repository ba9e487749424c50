/*
 * Builds one row per available offer from raw_offer, showing the offer name, its points prefixed
 * with the rupee sign and an icon loaded by Picasso from the API server. Each getView call
 * inflates a new row from the item at that position and tags it with a holder of its views.
 */
package com.ixvania.smx.cashzone.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvania.smx.cashzone.Models.OfferList;
import com.ixvania.smx.cashzone.R;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Offerlist_Adapter extends ArrayAdapter<OfferList> {

    private Context context;
    private LayoutInflater mInflater;
    private List<OfferList> itemsList;

    public Offerlist_Adapter(Context context, List<OfferList> items) {
        super(context, R.layout.raw_offer, items);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemsList = items;


    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public OfferList getItem(int pos) {
        return itemsList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = mInflater.inflate(R.layout.raw_offer, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.tvoffername = (TextView) v.findViewById(R.id.offername);
        holder.tvofferpoints = (TextView) v.findViewById(R.id.offerpoints);
        holder.imgOffer = (ImageView) v.findViewById(R.id.offerimage);

        // Name, points and icon are converted with toString below, so each must be non-null for
        // the row to build.
        final OfferList offerlist = itemsList.get(position);


        for (int i = 0; i < itemsList.size(); i++) {

            holder.tvoffername.setText(offerlist.getName().toString());
            holder.tvofferpoints.setText("₹" + offerlist.getPoints().toString());
            // An icon name of icon7.png becomes the API base URL plus app_image/icon7.png.
            String Server_Image_URL = APIHandler.getBaseUrl() + "app_image/" + offerlist.getIcon().toString();
            // The load is asynchronous; the ImageView is filled once the download finishes, after
            // the row is already shown.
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
