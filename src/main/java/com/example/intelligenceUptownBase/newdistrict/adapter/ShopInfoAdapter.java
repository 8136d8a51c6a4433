/*
 * Prepares rows for shop information: it inflates item_district_shop_info and looks up the company
 * text, the name text and the image view for the holder.
 */
package com.example.intelligenceUptownBase.newdistrict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;

import java.util.List;

public class ShopInfoAdapter<T> extends MyBaseAdapter<T> {


    public ShopInfoAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_company);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_name);
        viewHolder.iv3 = convertoImage(converView, R.id.iv_image);
    }

    @Override
    public View getLayout() {
        // Inflating with a null parent means the root's XML layout parameters are not applied to
        // the row.
        return LayoutInflater.from(context).inflate(R.layout.item_district_shop_info,null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
    }

}
