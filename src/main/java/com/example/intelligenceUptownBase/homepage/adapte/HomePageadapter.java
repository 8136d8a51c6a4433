/*
 * A standalone BaseAdapter for the home forum list. getView inflates activity_homepage_item once
 * per row view, caches its children in the inner ViewHolder through the view tag, and fills them
 * from the ForumBean at that position. A static notice list, set through setlist and shared by
 * every instance, is read at the same position to show or hide a badge on each row. refresh1
 * empties the bean list in place before notifying.
 */
package com.example.intelligenceUptownBase.homepage.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.homepage.bean.ForumBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HomePageadapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ForumBean> list;
	DisplayImageOptions options;
	private Context context;
	/**
	 * Static, so setlist affects all instances; setlist stores the caller's list itself, and while
	 * that list is empty the notice badges are left untouched.
	 */
	private static List<String> noticeList = new ArrayList<String>();

	public HomePageadapter(Context context, List<ForumBean> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
	}

	public static void setlist(List<String> noticeList2) {
		noticeList = noticeList2;
	}

	@Override
	public int getCount() {
		// The row count comes from list alone; noticeList is not consulted.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns a fixed null and getItemId a fixed 0, so callers cannot get beans or ids
		// through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 判断当前View为空的时候，去实例化View,并将其赋值给convertView
		if (convertView == null) {
			holder = new ViewHolder();
			// 加载列表项布局
			convertView = inflater.inflate(R.layout.activity_homepage_item,
					null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.ltimage);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.datatime = (TextView) convertView
					.findViewById(R.id.datatime);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.notice = (TextView) convertView.findViewById(R.id.tv_notice);
			// 设置tag
			convertView.setTag(holder);
		} else {
			// 否则就把已有值取出来，便于重复利用
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.getLayoutParams();
		ForumBean bean = list.get(position);
		String name = bean.getForumsTypeName();
		String imgurl = bean.getImgSamll();
		// Only the text before the first carriage return is shown: "Hello\rWorld" yields "Hello",
		// and text with no \r is shown whole.
		String[] content = bean.getNewContent().split("\r");
		String date = bean.getNewPublicDate();
		MyApplication.Imageload(imgurl, holder.imageView,
				options);
		holder.content.setText(content[0]);
		holder.datatime.setText(date);
		holder.name.setText(name);
		// A non-empty notice list is indexed by row position, so it must have at least as many
		// entries as list. The strings "0" and "null" hide the badge; any other value, such as
		// "3", is shown as the badge text.
		if (noticeList.size() > 0) {
			if (!noticeList.get(position).equals("0")
					&& !noticeList.get(position).equals("null")) {
				holder.notice.setVisibility(View.VISIBLE);
				holder.notice.setText(noticeList.get(position));
			} else {
				holder.notice.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;

	}

	public void refresh1() {
		if (list != null) {
			// Clears the caller's list object in place, since the adapter holds that same
			// reference.
			list.clear();
		}
		notifyDataSetChanged();
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	class ViewHolder {

		ImageView imageView;
		TextView content;
		TextView datatime;
		TextView name;
		TextView notice;
	}
}
