/*
 * Binds DeliveryAddressBean rows into item_delivery_address views: the name, the phone number, and
 * the full address joined from province, city, area and street. The default marker and the icons
 * are chosen by the mode flag. initViewChild fills the shared ViewHolder's slots once for each
 * inflated view, and configViewData then sets the values for each position.
 */
package com.example.intelligenceUptownBase.newdistrict.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.newdistrict.delivery.bean.DeliveryAddressBean;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressManageAdapter<T> extends MyBaseAdapter<T> {
    private List<DeliveryAddressBean> list;
    private boolean isChooseOrManage;//false时显示默认地址选中图标，true时显示跳转箭头
    public DeliveryAddressManageAdapter(Context context, List<T> datas, boolean isChooseOrManage) {
        super(context, datas);
        // Raw cast to ArrayList, so datas must be an ArrayList of DeliveryAddressBean. The adapter
        // then reads the caller's own list object, which means changes the caller makes show up on
        // the next refresh.
        list = (ArrayList) datas;
        this.isChooseOrManage=isChooseOrManage;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_name);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_tel);
        viewHolder.tv3 = convertoTextView(converView, R.id.tv_default);
        viewHolder.tv4 = convertoTextView(converView, R.id.tv_address);
        viewHolder.iv1=convertoImage(converView,R.id.iv_choose);
        viewHolder.iv2=convertoImage(converView,R.id.iv_skip);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_delivery_address, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, final int position) {
        try {
            DeliveryAddressBean bean = list.get(position);
            viewHolder.tv1.setText(bean.getName());
            viewHolder.tv2.setText(bean.getMobile());
            // The four parts are joined with no separator.
            viewHolder.tv4.setText(bean.getProvincename() + bean.getCityname() + bean.getAreaname() + bean.getAddress());
            // With the flag false, a default address shows its label and check icon. A non-default
            // row uses INVISIBLE for the check icon, so the icon's space is kept and rows stay
            // aligned. The arrow is removed.
            if(!isChooseOrManage) {
                // "1" marks the default address, and comparing from the constant side treats a
                // null value as not default.
                if ("1".equals(bean.getIsdefault())) {
                    viewHolder.tv3.setVisibility(View.VISIBLE);
                    viewHolder.iv1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv3.setVisibility(View.GONE);
                    viewHolder.iv1.setVisibility(View.INVISIBLE);
                }
                viewHolder.iv2.setVisibility(View.GONE);
            }else{
                // With the flag true, only the default label depends on the bean. The check icon
                // is always removed and the arrow always shown.
                if ("1".equals(bean.getIsdefault())) {
                    viewHolder.tv3.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv3.setVisibility(View.GONE);
                }
                viewHolder.iv1.setVisibility(View.GONE);
                viewHolder.iv2.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }


}
