/*
 * Shows the phone entries of one hotline category chosen in TelephoneBookActivity, with the
 * category name as the title. initData takes the name from the Intent extra "name" and the entries
 * from the static TelephoneBookActivity.detailList, then shows or hides the empty-state view
 * depending on whether any entries exist. initUI sets the title, binds a
 * TelephoneBookDetailAdapter to detailList and wires the back button to finish the activity.
 */
package com.example.intelligenceUptownBase.communityservices.telephone.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.communityservices.telephone.adapter.TelephoneBookDetailAdapter;
import com.example.intelligenceUptownBase.communityservices.telephone.bean.TelephoneBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class TelephoneBookDetailActivity extends MyBaseActivity
{
	private String				TAG			= "TelephoneBookDetailActivity";
	private final int			YELLOWPAGE	= 0;
	@ViewInject(id = R.id.lv_public)
	private ListView			lv_telephone;
	private List<TelephoneBean.Detail>	detailList	= new ArrayList<TelephoneBean.Detail>();
	private TelephoneBookDetailAdapter<TelephoneBean.Detail>	mAdapter;
	@ViewInject(id = R.id.title_title)
	private TextView				title;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout			no_data;
	@ViewInject(id = R.id.tv_no_text)
	private TextView				tv_no_data;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout			back;
	View.OnClickListener					listener	= new View.OnClickListener()
												{

													@Override
													public void onClick(View v)
													{
														try
														{
															switch (v.getId())
															{
															case R.id.lin_left:
																finish();
																break;
															default:
																break;
															}
														}
														catch (Exception e)
														{
														}
													}
												};
	private String name;
	private TelephoneBookActivity telephoneBookActivity;

	@Override
	public View setContentView()
	{
		return LayoutInflater.from(this).inflate(R.layout.public_listview, null);
	}

	@Override
	public void initUI()
	{
		try
		{
			title.setText(name);
			tv_no_data.setText("暂无便民热线");
			// initUI reads name and detailList, which initData fills, so the title and rows appear
			// only if initData has run before it.
			mAdapter = new TelephoneBookDetailAdapter<TelephoneBean.Detail>(this, detailList);
			lv_telephone.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			back.setOnClickListener(listener);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void initData()
	{
		try
		{
			name = getIntent().getStringExtra("name");
			// Takes the same list object, not a copy, so this screen shows whatever entries the
			// static field held at this moment.
			detailList = TelephoneBookActivity.detailList;

			// For example, a category with three entries hides no_data, and one with zero entries
			// shows it.
			if (detailList.size() > 0)
			{
				no_data.setVisibility(View.GONE);
			}
			else
			{
				no_data.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
		}
	}

}
