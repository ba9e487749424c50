/*
 * Lists request history entries from raw_history, showing each entry's date, amount and status and
 * tinting the whole row by that status. Every getView call inflates a new row from the item at its
 * position and attaches a holder of its three text views as the view tag.
 */
package com.ixvania.smx.cashzone.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvania.smx.cashzone.Models.RequestList;
import com.ixvania.smx.cashzone.R;

import java.util.List;

public class RequestHistory_Adapter extends ArrayAdapter<RequestList> {

    private Context context;
    private LayoutInflater mInflater;
    private List<RequestList> itemsList;

    public RequestHistory_Adapter(Context context, List<RequestList> items) {
        super(context, R.layout.raw_history, items);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemsList = items;


    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public RequestList getItem(int pos) {
        return itemsList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // attachToRoot is false because the list view adds the returned row itself; passing the
        // parent still lets the root's layout params resolve.
        View v = mInflater.inflate(R.layout.raw_history, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.tvdate = (TextView) v.findViewById(R.id.tvDate);
        holder.tvamount = (TextView) v.findViewById(R.id.tvAmount);
        holder.tvstatus = (TextView) v.findViewById(R.id.tvStatus);

        for (int i = 0; i < itemsList.size(); i++) {

            // Status is kept for the color choice below; like date and amount it must be non-null,
            // since toString is called on it.
            String status = itemsList.get(position).getStatus().toString();
            holder.tvdate.setText(itemsList.get(position).getDate().toString());
            holder.tvamount.setText(itemsList.get(position).getAmount().toString());
            holder.tvstatus.setText(itemsList.get(position).getStatus().toString());

           // Matching is exact and case-sensitive: "Pending" gives yellow, "Processing" gives the
           // primary color, and any other value, such as "pending" or "Done", gives green.
           if(status.equals("Pending")){
                v.setBackgroundColor(context.getResources().getColor(R.color.colorYellow));

            } else if(status.equals("Processing")){
                v.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }else{
                v.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
            }
        }
        v.setTag(holder);
        return  v;
    }

    static class ViewHolder {
        private TextView tvdate;
        private TextView tvamount;
        private TextView tvstatus;
    }
}
