/*
 * Supplies a list view with one row per advertisement entry: each row is inflated fresh from
 * raw_videos and shows only its 1-based position, on a background color drawn at random from the
 * androidcolors resource array. Count and items are read straight from the list handed to the
 * constructor.
 */
package com.ixvania.smx.cashzone.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvania.smx.cashzone.Models.AdList;
import com.ixvania.smx.cashzone.R;

import java.util.List;
import java.util.Random;

public class AdvertiseList_Adapter extends ArrayAdapter<AdList> {

    private Context context;
    private LayoutInflater mInflater;
    private List<AdList> itemsList;

    public AdvertiseList_Adapter(Context context, List<AdList> items) {
        super(context, R.layout.raw_videos, items);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemsList = items;


    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public AdList getItem(int pos) {
        return itemsList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row is inflated against the parent so its root layout params resolve, but not
        // attached, because the list view attaches returned rows itself.
        View v = mInflater.inflate(R.layout.raw_videos, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.btnad = (TextView) v.findViewById(R.id.btnad);

        final Resources res = context.getResources();
        int[] androidColors = res.getIntArray(R.array.androidcolors);
        // The index falls in 0 to length-1 and is drawn again on every call, so a row can change
        // color each time it is rebuilt; an empty androidcolors array makes nextInt throw
        // IllegalArgumentException.
        int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

        // The position is shifted by one for display, so position 0 reads 1 and position 4 reads
        // 5.
        int j = position + 1;

        for (int i = 0; i < itemsList.size(); i++) {

            holder.btnad.setText(j + "");
            holder.btnad.setBackgroundColor(randomAndroidColor);

        }
        v.setTag(holder);
        return  v;
    }

    static class ViewHolder {
        private TextView btnad;
    }
}
