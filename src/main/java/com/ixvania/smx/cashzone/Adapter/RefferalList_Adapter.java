/*
 * Shows one row per referral from raw_refferal with the referred username and the points it
 * earned. It keeps no context field, since only the inflater is needed. Null fields are shown as
 * "0", and a NullPointerException raised while reading the item is caught and printed, so a bad
 * entry leaves that row with the layout's own text instead of stopping the list.
 */
package com.ixvania.smx.cashzone.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvania.smx.cashzone.Models.RefferalList;
import com.ixvania.smx.cashzone.R;

import java.util.List;

public class RefferalList_Adapter extends ArrayAdapter<RefferalList> {

    private LayoutInflater mInflater;
    private List<RefferalList> itemsList;

    public RefferalList_Adapter(Context context, List<RefferalList> items) {
        super(context, R.layout.raw_refferal, items);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemsList = items;


    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public RefferalList getItem(int pos) {
        return itemsList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated with the parent for correct layout params but not attached, since the list view
        // attaches rows itself.
        View v = mInflater.inflate(R.layout.raw_refferal, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.tvRefuser = (TextView) v.findViewById(R.id.tvRefuser);
        holder.tvRefPoints = (TextView) v.findViewById(R.id.tvRefpoints);

        for (int i = 0; i < itemsList.size(); i++) {

            // A missing username or points value is shown as "0".
            try {
                // If the item at this position is itself null, this call throws, and the catch
                // below skips both setText calls for the row.
                String username = itemsList.get(position).getUsername();
                String points = itemsList.get(position).getPoints();

               if(username==null){
                   holder.tvRefuser.setText("0");
               }else{
                   holder.tvRefuser.setText(itemsList.get(position).getUsername().toString());
               }

               if(points==null){
                   holder.tvRefPoints.setText("0");
               }else{
                   holder.tvRefPoints.setText(itemsList.get(position).getPoints().toString());
               }

            }catch (NullPointerException e){
                // The exception is only printed; the row is still tagged and returned.
                e.printStackTrace();
            }
        }
        v.setTag(holder);
        return  v;
    }

    static class ViewHolder {
        private TextView tvRefuser;
        private TextView tvRefPoints;
    }
}
