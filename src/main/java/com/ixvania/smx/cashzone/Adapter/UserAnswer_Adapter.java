/*
 * Shows a review of quiz answers, one row per Useranswer from raw_answers, with the user's answer,
 * the correct answer and the result text. The row's llAnswerList container is colored dark green
 * or red depending on that result. Every getView call builds a new row from the item at its
 * position and tags it with a holder of its views.
 */
package com.ixvania.smx.cashzone.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvania.smx.cashzone.Models.Useranswer;
import com.ixvania.smx.cashzone.R;

import java.util.List;

public class UserAnswer_Adapter extends ArrayAdapter<Useranswer> {

    private Context context;
    private LayoutInflater mInflater;
    private List<Useranswer> itemsList;

    public UserAnswer_Adapter(Context context, List<Useranswer> items) {
        super(context, R.layout.raw_answers, items);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemsList = items;


    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Useranswer getItem(int pos) {
        return itemsList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The parent is passed so layout params resolve, with attachToRoot false since the list
        // view attaches the row.
        View v = mInflater.inflate(R.layout.raw_answers, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.tvUserAnswer = (TextView) v.findViewById(R.id.tvUserAnswer);
        holder.tvCorrectAnswer = (TextView) v.findViewById(R.id.tvCorrectAnswer);
        holder.tvTrueFalse = (TextView) v.findViewById(R.id.tvTrueFalse);
        holder.llAnswer = (LinearLayout) v.findViewById(R.id.llAnswerList);

        for (int i = 0; i < itemsList.size(); i++) {


            // ans must be non-null here, since toString is called on it; the value is also written
            // to the error log under the tag adapter each time a row is built.
            String ans= itemsList.get(position).getAns().toString();
            Log.e("adapter","her "+ans);
            holder.tvUserAnswer.setText(itemsList.get(position).getUseranswer());
            holder.tvCorrectAnswer.setText(itemsList.get(position).getCorrectanswer());
            holder.tvTrueFalse.setText(itemsList.get(position).getAns());

            // Only the exact lowercase string "true" counts as correct, so "True" or "1" colors
            // the row red.
            if(ans.equals("true")){
                // ContextCompat.getColor resolves the color against the context's theme on newer
                // platforms and falls back to Resources.getColor on older ones.
                holder.llAnswer.setBackgroundColor(ContextCompat.getColor(context,R.color.darkgreen));
            }else{
                holder.llAnswer.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            }
        }
        v.setTag(holder);
        return  v;
    }

    static class ViewHolder {
        private TextView tvUserAnswer;
        private TextView tvCorrectAnswer;
        private TextView tvTrueFalse;
        private LinearLayout llAnswer;
    }
}
