/*
 * Binds coupon rows for a list: each row inflates public_image_item, shows the coupon image
 * stretched to the screen width minus 40 pixels, and marks it with a used or expired badge based
 * on the coupon's state code. The base adapter's hooks split the work: getLayout inflates the row,
 * initViewChild finds the two image views, and configViewData fills them for one position.
 */
package com.example.intelligenceUptownBase.homepage.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.homepage.bean.CouponBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:优惠券
 */

public class CouponAdapter<T> extends MyBaseAdapter<T> {

    List<CouponBean> list;
    DisplayImageOptions options;

    public CouponAdapter(Context context, List<T> datas) {
        super(context, datas);
        // The cast keeps the same list object the base adapter got, not a copy, so datas must be
        // an ArrayList of CouponBean or construction fails with ClassCastException.
        list = (ArrayList<CouponBean>) datas;
        // One placeholder serves for loading, an empty URL and failure; images are cached in
        // memory and on disc, and loading starts after a 100 ms delay.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cacheloading1) // resource or drawable
                .showImageForEmptyUri(R.drawable.cacheloading1) // resource or drawable
                .showImageOnFail(R.drawable.cacheloading1) // resource or drawable
                .cacheInMemory(true)
                 .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .delayBeforeLoading(100) // int (milliseconds),
                .build();
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        // iv1 is the coupon picture and iv2 the state badge laid over it.
        viewHolder.iv1 = convertoImage(converView, R.id.image);
        viewHolder.iv2 = convertoImage(converView, R.id.iv_state);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.public_image_item,
                null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
        try {
            CouponBean bean = list.get(position);
            ViewGroup.LayoutParams para = viewHolder.iv1.getLayoutParams();
            // 图片宽度为屏幕宽度减去左右边距
            para.width = MyBaseActivity.getWidth(context) - 40;
            viewHolder.iv1.setLayoutParams(para);

            MyApplication.Imageload(bean.getImage(), viewHolder.iv1, options);
            String state = bean.getState();
            // State codes are compared as strings: "100" means used, "-1" means expired, and "1"
            // hides the badge; any other code leaves iv2 unchanged. A null state or a bad position
            // throws inside the try, and the row stays as bound so far.
            if (state.equals("100")) {// 已使用
                viewHolder.iv2.setImageResource(R.drawable.coupons_used);
                viewHolder.iv2.setVisibility(View.VISIBLE);
            } else if (state.equals("-1")) {// 已过期
                viewHolder.iv2
                        .setImageResource(R.drawable.coupons_outofdate);
                viewHolder.iv2.setVisibility(View.VISIBLE);
            } else if (state.equals("1")) {
                viewHolder.iv2.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }

    }

}
