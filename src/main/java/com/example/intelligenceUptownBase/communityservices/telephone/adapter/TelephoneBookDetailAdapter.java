/*
 * Adapter for one category's phone entries: each row shows a title and a number, and tapping the
 * row's call area opens a confirm dialog that dials the number when confirmed. The tapped number
 * and the dialog are kept in adapter-wide fields that onDialogClick reads later, so only the most
 * recent tap's dialog is tracked.
 */
package com.example.intelligenceUptownBase.communityservices.telephone.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.communityservices.telephone.bean.TelephoneBean;

import java.util.ArrayList;
import java.util.List;

public class TelephoneBookDetailAdapter<T> extends MyBaseAdapter<T>
{

	/**
	 * Set on each tap and read by onDialogClick, which runs later when a dialog button is pressed.
	 */
	private String	tel;
	private Dialog	msgDialog;
	List<TelephoneBean.Detail> list;

	public TelephoneBookDetailAdapter(Context context, List<T> datas)
	{
		super(context, datas);
		// Cast to ArrayList, so the constructor throws ClassCastException unless the caller passes
		// an ArrayList of Detail.
		list = (ArrayList<TelephoneBean.Detail>) datas;
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView)
	{
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_name);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_tel);
		viewHolder.iv1 = convertoImage(converView, R.id.iv_make_call);
		viewHolder.ll1 = (LinearLayout) converView.findViewById(R.id.ll_make_call);
	}

	@Override
	public View getLayout()
	{
		return LayoutInflater.from(context).inflate(R.layout.item_telephone_detail, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position)
	{
		try
		{
			final TelephoneBean.Detail bean = list.get(position);
			viewHolder.tv1.setText(bean.getTitle());
			viewHolder.tv2.setText(bean.getPhoneNum());
			// bean is final so the listener captures this row's entry, and the listener is set
			// anew on every bind.
			viewHolder.ll1.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					tel = bean.getPhoneNum();
					msgDialog = MyBaseActivity.createMsgDialog(context, "温馨提示", "拨打“"+bean.getTitle()+"”电话："+bean.getPhoneNum(), "1", "拨打", new onDialogClick());
					msgDialog.show();
				}
			});
		}
		catch (Exception e)
		{
		}
	}

	private class onDialogClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_yes:
				// ACTION_CALL places the call directly without opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
				context.startActivity(intent);
				msgDialog.dismiss();
				break;
			case R.id.btn_no:
				msgDialog.dismiss();
				break;
			}
		}
	}
}
