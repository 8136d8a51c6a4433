/*
 * Shows the name of each MoreGoodSortBean category in a grid cell, one text view per item.
 */
package com.example.intelligenceUptownBase.newdistrict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.MoreGoodSortBean;

import java.util.ArrayList;
import java.util.List;

public class SeparateGridViewAdapter<T> extends MyBaseAdapter<T> {


    ArrayList<MoreGoodSortBean> categories;

    public SeparateGridViewAdapter(Context context, List<T> datas) {
        super(context, datas);
        // The cast expects the caller to pass an ArrayList; any other List type throws
        // ClassCastException here. Wrong element types fail only later, in configViewData.
        // categories and datas refer to the same list object.
        categories = (ArrayList<MoreGoodSortBean>) datas;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_type);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.activity_district_shop_separate_gridview_adapter, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {

        // Reads through categories, which is the same list the base class holds as datas.
        MoreGoodSortBean bean =categories.get(position);
        viewHolder.tv1.setText(bean.getName());

    }


}
