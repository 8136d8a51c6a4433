/*
 * Binds product rows (image, title, content and a styled price) through the base adapter's hooks:
 * getLayout inflates activity_district_item, initViewChild looks up the views, and configViewData
 * fills them for one position. The price string is parsed and formatted with a yuan sign and two
 * decimals. It is then split at the decimal point so the whole and fractional parts get different
 * text styles. Images load through MyApplication.Imageload with one options object built in the
 * constructor and reused for every row.
 */
package com.example.intelligenceUptownBase.homepage.adapte;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.homepage.bean.DistrictBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DistrictAdapter<T> extends MyBaseAdapter<T> {
    private final String TAG = "DistrictAdapter";
    ArrayList<DistrictBean> page;
    DisplayImageOptions options;

    public DistrictAdapter(Context context, List<T> datas) {
        super(context, datas);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cacheloading) // resource or drawable
                .showImageForEmptyUri(R.drawable.cacheloading) // resource or drawable
                .showImageOnFail(R.drawable.cacheloading) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .delayBeforeLoading(100) // int (milliseconds),
                .build();
        // This is the same list object the base adapter holds; datas must be an ArrayList of
        // DistrictBean or the constructor throws ClassCastException.
        page = (ArrayList<DistrictBean>) datas;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.iv1 = convertoImage(converView, R.id.good_img);
        viewHolder.tv1 = convertoTextView(converView, R.id.good_title);
        viewHolder.tv2 = convertoTextView(converView, R.id.good_paidnumber);
        viewHolder.tv3 = convertoTextView(converView, R.id.good_address);
        viewHolder.tv4 = convertoTextView(converView, R.id.good_price);
        viewHolder.tv5 = convertoTextView(converView, R.id.good_deliverprice);

    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(
                R.layout.activity_district_item, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
        try {
            // Always two decimals and at least one integer digit, with no grouping and a dot in
            // every locale: 5 becomes "5.00" and 1234.5 becomes "1234.50".
            DecimalFormat df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
            DistrictBean bean = page.get(position);
            // A price that is null or not a number throws here, before any view is set. The whole
            // row then keeps what it showed before, and only the log line in the catch records the
            // failure.
            double price = Double.parseDouble(bean
                    .getPrice());
            String priceF = "¥" + df.format(price);
            // The pattern always emits a dot, so index is always found: for a price of 5 the text
            // is "¥5.00" and index is 2.
            int index = priceF.indexOf(".");
            Log.i(TAG, index + "");

            // ¥100.00
            SpannableString styledText = new SpannableString(
                    priceF);
            // 小数点前后的部分使用不同的样式
            styledText.setSpan(new TextAppearanceSpan(context,
                            R.style.textStyle1), 0, index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With "¥5.00" and index 2, textStyle1 covers "¥5" (0 to 2) and textStyle0 covers
            // ".00" (2 to 5); the exclusive flags keep text inserted at either edge outside the
            // span.
            styledText.setSpan(new TextAppearanceSpan(context,
                            R.style.textStyle0), index, priceF.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.tv1.setText(bean.getTitle());
            viewHolder.tv2.setText(bean.getContent());
            // The address view is cleared on every bind, so a recycled row shows nothing there.
            viewHolder.tv3.setText("");
            // SPANNABLE keeps the two spans when the text is stored.
            viewHolder.tv4.setText(styledText, TextView.BufferType.SPANNABLE);
            MyApplication.Imageload(bean.getImgSamll(),
                    viewHolder.iv1, options);
            } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void refresh() {
        // Only notifies; page shares its list with the base adapter, so whoever owns that list
        // changes the data before calling this.
        notifyDataSetChanged();
    }

}
