/*
 * Pages through the URLs of the image_urls extra, one full-screen ImageView per page, and keeps
 * the indicator at "position/total". The pager adapter builds pages as they are needed and removes
 * them in destroyItem. A tap on any picture closes the activity. initData makes urls non-null,
 * since the adapter and the indicator both read its length.
 */
package com.example.intelligenceUptownBase.exampleRepair.imageview;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/** Full-screen pictures to swipe through: extras image_urls (String[]) and image_index (the first shown). */
public class ImagePagerActivity extends MyBaseActivity {
	@ViewInject(id = R.id.pager)
	private ViewPager pager;
	@ViewInject(id = R.id.indicator)
	private TextView indicator;
	private String[] urls;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_image_pager, null);
	}

	@Override
	public void initData() {
		urls = getIntent().getStringArrayExtra("image_urls");
		// A missing extra becomes an empty array, so the pager shows no pages instead of failing
		// on a null length.
		if (urls == null)
			urls = new String[0];
	}

	@Override
	public void initUI() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page key is the ImageView itself, the object instantiateItem returns.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				MyApplication.Imageload(urls[position], image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at 0, so the first of three pages reads 1/3.
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// The indicator is also set right after this, not left to onPageSelected, so the first
		// page shown has its text too.
		pager.setCurrentItem(index);
		// With no urls the text stays empty instead of reading 1/0.
		indicator.setText(urls.length == 0 ? "" : (index + 1) + "/" + urls.length);
	}
}
