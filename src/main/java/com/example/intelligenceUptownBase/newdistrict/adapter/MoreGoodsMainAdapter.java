/*
 * Binds a list of sort categories into rows that use one of two alternative layouts, chosen once
 * by mainOrAss. With "1" each item is a MoreGoodSortBean whose name fills the main text and the
 * second layout is hidden; with anything else each item is a MoreGoodSortChildBean whose name
 * fills the second text and the main layout is hidden. The caller sets a selected index through
 * setSelectedPosition. That row's main text gets a white background, every other row gets the
 * divider colour, and refresh redraws the list.
 */
package com.example.intelligenceUptownBase.newdistrict.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.MoreGoodSortBean;

import java.util.List;

public class MoreGoodsMainAdapter<T> extends MyBaseAdapter<T> {

    private String mainOrAss;
    /**
     * Starts at 0, so the first row is highlighted until a caller changes it; an index outside the
     * list highlights no row.
     */
    private int selectedPosition = 0;

    public MoreGoodsMainAdapter(Context context, List<T> datas, String mainOrAss) {
        super(context, datas);
        this.mainOrAss = mainOrAss;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.ll1 = (LinearLayout) converView
                .findViewById(R.id.ll_main_list);
        viewHolder.ll2 = (LinearLayout) converView
                .findViewById(R.id.ll_ass_list);
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_main);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_ass);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_more_good,
                null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
        // Both branches set a background, so no row keeps a highlight from an earlier selection.
        if (selectedPosition == position) {
            viewHolder.tv1.setBackgroundResource(R.color.white);
        } else {
            viewHolder.tv1.setBackgroundResource(R.color.mine_diliver);
        }
        // mainOrAss never changes after construction, so every row of one adapter takes the same
        // branch. The list must hold MoreGoodSortBean items for "1" and MoreGoodSortChildBean
        // items otherwise, or the cast throws ClassCastException.
        if (mainOrAss.equals("1")) {
            viewHolder.ll2.setVisibility(View.GONE);
            viewHolder.tv1.setText(((MoreGoodSortBean) datas.get(position))
                    .getName());
        } else {
            viewHolder.ll1.setVisibility(View.GONE);
            viewHolder.tv2
                    .setText(((MoreGoodSortBean.MoreGoodSortChildBean) datas
                            .get(position)).getName());
        }
    }

    /**
     * Only stores the index; the highlight moves only after the caller also calls refresh.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }
}
