/*
 * Renders one column of the two-level picker from a row layout that holds both columns' halves.
 * initViewChild binds both halves, and configViewData fills the half for this adapter's mode and
 * hides the other. The highlight follows selectedPosition, which the owner moves with
 * setSelectedPosition before notifying.
 */
package com.example.intelligenceUptownBase.otoservices.houserepair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ViewHolder;
import com.example.intelligenceUptownBase.base.adapter.MyBaseAdapter;
import com.example.intelligenceUptownBase.otoservices.houserepair.bean.HouseRepairSortMainBean;

import java.util.List;

/**
 * One column of a two-level category picker: mainOrAss "1" shows first-level categories, the
 * selected one highlighted; "2" shows sub-categories, a picked one highlighted. datas must hold
 * HouseRepairSortMainBean.
 */
public class HouseRepairSortAdapter<T> extends MyBaseAdapter<T> {

	private String mainOrAss;
	/**
	 * A row index, or -1 to highlight nothing.
	 */
	private int selectedPosition;

	public HouseRepairSortAdapter(Context context, List<T> datas, String mainOrAss) {
		super(context, datas);
		this.mainOrAss = mainOrAss;
		// the first category starts selected; no sub-category does
		this.selectedPosition = mainOrAss.equals("1") ? 0 : -1;
	}

	@Override
	public void initViewChild(ViewHolder viewHolder, View converView) {
		viewHolder.ll1 = (LinearLayout) converView.findViewById(R.id.ll_main_list);
		viewHolder.ll2 = (LinearLayout) converView.findViewById(R.id.ll_ass_list);
		viewHolder.tv1 = convertoTextView(converView, R.id.tv_main);
		viewHolder.tv2 = convertoTextView(converView, R.id.tv_ass);
	}

	@Override
	public View getLayout() {
		return LayoutInflater.from(context).inflate(R.layout.item_more_good, null);
	}

	@Override
	public void configViewData(ViewHolder viewHolder, int position) {
		// Each element is cast to HouseRepairSortMainBean, so any other element type throws.
		String name = ((HouseRepairSortMainBean) datas.get(position)).getName();
		if (mainOrAss.equals("1")) {
			// In the first column the selected row is white and the rest are mine_diliver. In the
			// second column the picked row is line_gray and the rest are white.
			viewHolder.tv1.setBackgroundResource(selectedPosition == position ? R.color.white : R.color.mine_diliver);
			// The other column's half of the shared layout is hidden again on every bind.
			viewHolder.ll2.setVisibility(View.GONE);
			viewHolder.tv1.setText(name);
		} else {
			viewHolder.tv2.setBackgroundResource(selectedPosition == position ? R.color.line_gray : R.color.white);
			viewHolder.ll1.setVisibility(View.GONE);
			viewHolder.tv2.setText(name);
		}
	}

	/** Moves the highlight; call notifyDataSetChanged afterwards. */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
