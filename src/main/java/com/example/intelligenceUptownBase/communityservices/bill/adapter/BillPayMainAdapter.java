/*
 * Fills the outer rows of the bill payment screen. Each row takes a name from a list of strings,
 * hides its coupon area and embeds a BillPayAssAdapter list of fee items. The item data is always
 * the static BillActivity.detail, so every outer row shows the same items.
 */
package com.example.intelligenceUptownBase.communityservices.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.base.view.ChildListView;
import com.example.intelligenceUptownBase.communityservices.bill.activity.BillActivity;
import com.example.intelligenceUptownBase.communityservices.bill.bean.DetailInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件 {@link BillPayMainAdapter}
 * 功 能 ：账单缴费界面订单详情item内容填充
 */
public class BillPayMainAdapter <T> extends MyBaseAdapter<T> {

    private BillPayAssAdapter<DetailInfoBean> mAdapter;
    private List<DetailInfoBean> detailList = new ArrayList<DetailInfoBean>();
    private List<String> list = null;
    private BillActivity billActivity;

    public BillPayMainAdapter(Context context, List<T> datas) {
        super(context, datas);
        // datas must hold Strings, because configViewData reads each element as a row title.
        list = (List<String>) datas;

    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_shop_name);
        viewHolder.lv1 = (ChildListView) converView.findViewById(R.id.lv_good);
        viewHolder.ll1 = convertoLinearLayout(converView, R.id.ll_choose_coupon);

    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_order_shopname, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {

        try {
            final String name = list.get(position);
            viewHolder.tv1.setText(name);
            viewHolder.ll1.setVisibility(View.GONE);

            // Each call builds a new BillPayAssAdapter over the shared static list and overwrites
            // mAdapter. That list must be an ArrayList, or the inner constructor throws and the
            // catch swallows it.
            detailList = BillActivity.detail;
            mAdapter = new BillPayAssAdapter<DetailInfoBean>(context, detailList);
            viewHolder.lv1.setAdapter(mAdapter);
            mAdapter.refresh();
            // Sizing runs after setAdapter so the nested list's height can be taken from the rows
            // it now has.
            MyApplication.setListViewHeightBasedOnChildren(viewHolder.lv1);

        } catch (Exception e) {

        }

    }

}
