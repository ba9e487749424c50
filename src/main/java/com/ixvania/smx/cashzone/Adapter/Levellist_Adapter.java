/*
 * Supplies a list view with one row per level entry, reusing the raw_videos row layout: each row
 * is built fresh, labelled with its 1-based position and tinted with a random color from the
 * androidcolors resource array. Count and items come directly from the list given to the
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

import com.ixvania.smx.cashzone.Models.Level;
import com.ixvania.smx.cashzone.R;

import java.util.List;
import java.util.Random;

public class Levellist_Adapter extends ArrayAdapter<Level> {

    private Context context;
    private LayoutInflater mInflater;
    private List<Level> itemsList;

    public Levellist_Adapter(Context context, List<Level> items) {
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
    public Level getItem(int pos) {
        return itemsList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row is inflated with the parent so layout params resolve, and attachToRoot is false
        // because the list view adds the returned row itself.
        View v = mInflater.inflate(R.layout.raw_videos, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.btnad = (TextView) v.findViewById(R.id.btnad);

        final Resources res = context.getResources();
        int[] androidColors = res.getIntArray(R.array.androidcolors);
        // A new index in 0 to length-1 is drawn per call, so colors are not stable across redraws;
        // an empty color array makes nextInt throw.
        int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

        // For example, position 2 is labelled 3.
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
