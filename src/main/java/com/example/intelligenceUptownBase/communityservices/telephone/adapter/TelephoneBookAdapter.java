/*
 * Adapter for the category list: each row inflates public_item and shows one TelephoneBean's type
 * name in tv1.
 */
package com.example.intelligenceUptownBase.communityservices.telephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.communityservices.telephone.bean.TelephoneBean;

import java.util.List;

public class TelephoneBookAdapter<T> extends MyBaseAdapter<T>
{
	List<TelephoneBean> list;

	public TelephoneBookAdapter(Context context, List<T> datas)
	{
		super(context, datas);
		// Unchecked cast, so datas must hold TelephoneBean items; otherwise the assignment in
		// configViewData throws, the catch swallows it, and the row text is left unset.
		list = (List<TelephoneBean>) datas;
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView)
	{
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_tel_name);
		
	}

	@Override
	public View getLayout()
	{
		return LayoutInflater.from(context).inflate(R.layout.public_item, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position)
	{
		try
		{
			TelephoneBean bean = list.get(position);
			viewHolder.tv1.setText(bean.getTypeName());
		}
		catch (Exception e)
		{
		}

	}

}
