/*
 * Keeps two separate search histories, one for goods and one for shops, stored in ACache under
 * "goodList" and "shopList", and lets the user choose which one a query belongs to. initData loads
 * both cached lists into listgood and listshop, and readCache fills these same list objects in
 * place, so the adapters built around them in initUI show the loaded data. The two tab clicks set
 * isGoodOrShop and swap which adapter the ListView shows. Submitting a non-empty query adds it to
 * the active history if it is new, writes that history back to the cache and opens the matching
 * result screen with the text as "editKey"; tapping a history row copies it back into the search
 * box.
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ACache;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.newdistrict.adapter.DistrictSearchHistoryAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class DistrictSearchActivity extends MyBaseActivity{

	private String TAG = "DistrictSearchActivity";
	@ViewInject(id = R.id.title_title)
	private TextView  title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.tv_good_bg)
	private TextView  good_bg;
	@ViewInject(id = R.id.tv_shop_bg)
	private TextView  shop_bg;
	@ViewInject(id = R.id.ll_search_good)
	private LinearLayout good;
	@ViewInject(id = R.id.ll_search_shop)
	private LinearLayout shop;
	@ViewInject(id = R.id.et_tosearch)
	private EditText  et_toSearch;
	@ViewInject(id = R.id.ll_search)
	private LinearLayout ll_search;
	@ViewInject(id = R.id.lv_search_history)
	private ListView lv_search_history;
	@ViewInject(id = R.id.tv_clear_history)
	private TextView clear_history;
	/**
	 * mAdapter wraps listgood and mAdapter1 wraps listshop; the ListView holds whichever matches
	 * the selected tab.
	 */
	private DistrictSearchHistoryAdapter<String> mAdapter;
	private DistrictSearchHistoryAdapter<String> mAdapter1;
	private ACache mCache;
    
	/**
	 * The adapters hold these lists by reference, so they must be cleared and refilled, never
	 * reassigned, or the adapters would keep showing stale lists.
	 */
	private List<String> listgood  = new ArrayList<String>();
    private List<String> listshop  = new ArrayList<String>();

	/**
	 * Any value other than "0" is handled as shops by the submit, clear and item-click branches.
	 */
	private String isGoodOrShop = "0";//默认选中的是商品0  商户是1
	@Override
	public View setContentView() {
		return LayoutInflater.from(DistrictSearchActivity.this).inflate(R.layout.activity_district_search, null);
	}

	@Override
	public void initUI() {
		title.setText("搜索");
		mAdapter  = new DistrictSearchHistoryAdapter<String>(DistrictSearchActivity.this,listgood);
		mAdapter1 = new DistrictSearchHistoryAdapter<String>(DistrictSearchActivity.this,listshop);
		// Goods history is shown first, matching the default value of isGoodOrShop.
		lv_search_history.setAdapter(mAdapter);
		back.setOnClickListener(listener);
		good.setOnClickListener(listener);
		shop.setOnClickListener(listener);
		ll_search.setOnClickListener(listener);
		clear_history.setOnClickListener(listener);
		
		lv_search_history.setOnItemClickListener(onItemClickListener);
	}
 
	@Override
	public void initData() {
		mCache  = ACache.get(this);
		readCache();
	}
  
	/**
	 * A missing cache key returns null, which leaves that list empty. The clear button is made
	 * visible when either cached list exists, whichever tab is active.
	 */
	private void readCache() {
		try {
			List<String> cacheGoodList  = (List<String>) mCache.getAsArrayList("goodList");
			List<String> cacheShopList  = (List<String>) mCache.getAsArrayList("shopList");
			//先清空界面上缓存里面的数据
			listgood.clear();
			listshop.clear();
			if(cacheGoodList != null){
				listgood.addAll(cacheGoodList);
				clear_history.setVisibility(View.VISIBLE);
			}
			if(cacheShopList != null){
				listshop.addAll(cacheShopList);
				clear_history.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
	   
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				case R.id.ll_search_good:
					// 选中商品
					good_bg.setBackgroundResource(R.color.main_orange);
					good_bg.setTextColor(getResources().getColor(R.color.white));
					shop_bg.setBackgroundResource(R.color.background_gray);
					shop_bg.setTextColor(getResources().getColor(R.color.text_black));
					isGoodOrShop = "0";
					// The clear button follows the size of the list being switched to, so an empty
					// history hides it.
					if(listgood.size() > 0){
						clear_history.setVisibility(View.VISIBLE);
					}else{
						clear_history.setVisibility(View.INVISIBLE);
					}
					lv_search_history.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				case R.id.ll_search_shop:
					// 选中商户
					shop_bg.setBackgroundResource(R.color.main_orange);
					shop_bg.setTextColor(getResources().getColor(R.color.white));
					good_bg.setBackgroundResource(R.color.background_gray);
					good_bg.setTextColor(getResources().getColor(R.color.text_black));
					isGoodOrShop = "1";
					if(listshop.size() > 0){
						clear_history.setVisibility(View.VISIBLE);
					}else{
						clear_history.setVisibility(View.INVISIBLE);
					}
					lv_search_history.setAdapter(mAdapter1);
					mAdapter.notifyDataSetChanged();
					break;
				case R.id.ll_search:
					//跳转到搜索界面
					if(et_toSearch.getText().toString().equals("")){
						showShortToast("请输入搜索项");
					}else{
						//根据选中的类别 做搜索
						if(isGoodOrShop.equals("0")){
							// A repeated query is not added again and keeps its earlier position;
							// new queries are appended at the end.
							if(!listgood.contains(et_toSearch.getText().toString())){
								listgood.add(et_toSearch.getText().toString());
							}
							clear_history.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
							//删除数据前边的数据
							mCache.remove("goodList");
							// The whole list is serialized again under the same key, so after each
							// search the cache mirrors the in-memory history.
							mCache.put("goodList",(Serializable)listgood);
							//----去搜索-
							Intent intent = new Intent(DistrictSearchActivity.this,DistrictSearchResultActivity.class);
							String editKey = et_toSearch.getText().toString();
							intent.putExtra("editKey",editKey);
							startActivity(intent);
						}else{
							if(!listshop.contains(et_toSearch.getText().toString())){
								listshop.add(et_toSearch.getText().toString());
							}
							clear_history.setVisibility(View.VISIBLE);
							mAdapter1.notifyDataSetChanged();
							//删除数据前边的数据
							mCache.remove("shopList");
							mCache.put("shopList",(Serializable)listshop);
							//----去搜索-
							Intent intent = new Intent(DistrictSearchActivity.this,DistrictSearchSortShopActivity.class);
							String editKey = et_toSearch.getText().toString();
							intent.putExtra("editKey",editKey);
							startActivity(intent);
						}
					}
					break; 
				// Only the history of the active tab is cleared; the other list and its cache key
				// stay as they are.
				case R.id.tv_clear_history:
					//清空搜索历史记录
					if(isGoodOrShop.equals("0")){
						listgood.clear();
						clear_history.setVisibility(View.INVISIBLE);
						mAdapter.notifyDataSetChanged();
						//删除数据前边的数据
						mCache.remove("goodList");
					}else{
						listshop.clear();
						clear_history.setVisibility(View.INVISIBLE);
						mAdapter1.notifyDataSetChanged();
						//删除数据前边的数据
						mCache.remove("shopList");
					}
					break;
				}
			} catch (Exception e) {

			}
		}
	};
	/**
	 * 分别选择商户 商铺时候的搜索记录
	 */
	AdapterView.OnItemClickListener  onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String history;
			// position indexes straight into the active list, which only works while the ListView
			// shows the adapter that matches isGoodOrShop.
			if(isGoodOrShop.equals("0")){
				history = listgood.get(position);
			}else{
				history = listshop.get(position);
			}
			// All spaces are removed before filling the box, so "red apple" becomes "redapple".
			et_toSearch.setText(history.replaceAll(" ", ""));
		}
	};
}
