/*
 * Feeds images to a CursorWheelLayout wheel menu, one wheel item per ImageData entry, each item
 * showing the drawable resource held in that entry's mImageRes.
 */
package com.ixvania.smx.cashzone.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixvania.smx.cashzone.R;
import com.ixvania.smx.cashzone.data.ImageData;

import github.hellocsl.cursorwheel.CursorWheelLayout;

import java.util.List;

public class SimpleImageAdapter extends CursorWheelLayout.CycleWheelAdapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ImageData> mMenuItemDatas;

    public SimpleImageAdapter(Context context, List<ImageData> dataList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mMenuItemDatas = dataList;
    }

    @Override
    public int getCount() {
        // A null data list counts as empty, so the wheel gets zero items rather than an exception.
        return mMenuItemDatas == null ? 0 : mMenuItemDatas.size();
    }

    @Override
    public View getView(View convertView, int position) {
        //setup the view
        ImageData imageData = getItem(position);
        // Inflated without a parent, so layout params declared on the item layout's root are not
        // applied.
        View view = mLayoutInflater.inflate(R.layout.wheel_image_item, null, false);
        ((ImageView) view.findViewById(R.id.wheel_menu_item_iv)).setImageResource(imageData.mImageRes);
        return view;
    }

    @Override
    public ImageData getItem(int position) {
        return mMenuItemDatas.get(position);
    }
}
