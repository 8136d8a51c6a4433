/*
 * Shows the goods that match a search key passed in as "editKey", fetched page by page through
 * finalUitl.getResponse, which posts replies to handler. initData sends the first request with
 * StartID=0; load-more sends another with the Id of the last loaded item, and pull-to-refresh
 * clears both lists and reruns initData. handler parses each reply into DistrictBean objects,
 * appends them to page and rebuilds sortbyprice as a price-ascending copy of page. The two sort
 * tabs swap the adapter between page and sortbyprice and record the choice in whichList, which
 * item clicks use to pick the list before opening DistrictGoodsDetilActivity.
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSListView;
import com.example.intelligenceUptownBase.exampleRepair.widget.MSRefreshListener;
import com.example.intelligenceUptownBase.homepage.adapte.DistrictAdapter;
import com.example.intelligenceUptownBase.homepage.bean.DistrictBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;

public class DistrictSearchResultActivity extends MyBaseActivity{
 
	@ViewInject(id = R.id.title_title)
	private TextView  title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.ll_sort_by_hort )
	private LinearLayout sortByHort;
	@ViewInject(id = R.id.ll_sort_by_mony)
	private LinearLayout sortByMoney;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	@ViewInject(id = R.id.v_line_hort)
	private View line_hort;
	@ViewInject(id = R.id.v_line_money)
	private View line_money; 
	private String TAG = "DistrictSortActivity";
	/**
	 * Replaced with a new adapter on every sort-tab click, so code holding an older reference
	 * stops affecting the list.
	 */
	DistrictAdapter<DistrictBean> mAdapter;
	private MSListView mListView;
	private Dialog progressDialog;
	private Dialog msgDialog; 
	String searchKey; 
	String typeid;
	/**
	 * page keeps every loaded item in server order across load-more calls; sortbyprice is cleared
	 * and refilled from page after each successful reply.
	 */
	ArrayList<DistrictBean> page =  new ArrayList<DistrictBean>();
	ArrayList<DistrictBean> sortbyprice =  new ArrayList<DistrictBean>();
	/**
	 * Must stay in step with the list the current adapter wraps, because item clicks index into
	 * the list it names.
	 */
	private int whichList = 1;//1是默认顺序 ， 2是按照价格排序的
	/**
	 * arg1 == 1 marks a failed request: the loading dialog is closed and a network error dialog
	 * shown. A reply with what == 0 carries the response body as a JSON string in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				if (msg.arg1 == 1) {
		    	  if (progressDialog.isShowing()) {
		    		  progressDialog.dismiss();
		    	  }
		    	  msgDialog = createMsgDialog(DistrictSearchResultActivity.this, getResources().getString(R.string.hints),
		    			  "网络请求失败，请检查网络","0",null,null);
		    	  msgDialog.show();
		      }
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					ArrayList<DistrictBean> pagelist =  new ArrayList<DistrictBean>();
					// ResultData is read twice: once as a string to detect the literal "null", and
					// again as an array when Result is true.
					JSONObject reply = new JSONObject(msg.obj.toString());
					boolean result = reply.getBoolean("Result");
					Log.i("hanler", msg.obj.toString()+"");
					String resultData = new JSONObject(msg.obj.toString()).getString("ResultData");
					// The empty view and notice appear only when nothing has been loaded yet; on a
					// later page, a "null" result leaves the existing rows in place.
					if(resultData.equals("null")){
						if(page.size() == 0){
							no_data.setVisibility(View.VISIBLE);
							msgDialog = createMsgDialog(DistrictSearchResultActivity.this, getResources().getString(R.string.hints),
					    			  "该类商品正在审核，无法显示该类商品","0",null,null);
					    	  msgDialog.show();
						}
					}else{
						no_data.setVisibility(View.GONE);
					}
					if(result){
						no_data.setVisibility(View.GONE);
						JSONArray items = new JSONObject(msg.obj.toString()).getJSONArray("ResultData");
						if(resultData.equals("null")){
							no_data.setVisibility(View.VISIBLE);
						}
						// Each item must carry all ten keys; getString throws on a missing one,
						// the exception reaches the catch, and none of that page's items are
						// added.
						for(int i =0;i < items.length();i++){
							JSONObject  jsonObject   = items.getJSONObject(i);
							DistrictBean bean = new DistrictBean();
							String id = jsonObject.getString("Id"); 
		    				String imgsamll = jsonObject.getString("ImgSamll");
		    				String content = jsonObject.getString("Content");
		    				String commentCount = jsonObject.getString("CommentCount");
		    				String publicDate = jsonObject.getString("PublicDate");
		    				String publicUser = jsonObject.getString("PublicUser");
		    				String publicUserID = jsonObject.getString("PublicUserID");
		    				String publicUserImage = jsonObject.getString("PublicUserImage");
		    				String title = jsonObject.getString("Title");
		    				String price = jsonObject.getString("Price");
		    				bean.setId(id);
		    				bean.setImgSamll(imgsamll);
		    				bean.setContent(content);
		    				bean.setCommentCount(commentCount);
		    				bean.setPublicDate(publicDate);
		    				bean.setPublicUser(publicUser);
		    				bean.setPublicUserID(publicUserID);
		    				bean.setPublicUserImage(publicUserImage);
		    				bean.setTitle(title);
		    				bean.setPrice(price);
		    				
		    				pagelist.add(bean);
						}
						
						// Items are appended to page, which the default adapter wraps, and then
						// copied into sortbyprice for sorting.
						page.addAll(pagelist);
						sortbyprice.clear();
						sortbyprice.addAll(page);
						mAdapter.notifyDataSetChanged();
						//按照价格大小排序
						Collections.sort(sortbyprice,new Comparator<DistrictBean>() {
							@Override
							public int compare(DistrictBean lhs, DistrictBean rhs) {
								Double d1 = new Double(lhs.getPrice());
								Double d2 = new Double(rhs.getPrice());
								return d1.compareTo(d2);//升序排序
							}
						});
					}
					break;
				default:
					break;
				}
				}catch(Exception e){
					// Any exception while parsing or updating views starts ErrorMessageService.
					Intent intent = new Intent(DistrictSearchResultActivity.this, ErrorMessageService.class);
		    		startService(intent);
				}
		}
	};



	@Override
	public View setContentView() {
		return LayoutInflater.from(DistrictSearchResultActivity.this).inflate(R.layout.activity_district_sort, null);
	}

	@Override
	public void initUI() {
		try{
		// searchKey is assigned in initData from the "editKey" extra.
		title.setText(searchKey);
		progressDialog = createLoadingDialog(DistrictSearchResultActivity.this, "loading");
		progressDialog.show();
		mListView= (MSListView) findViewById(R.id.district_listView);
		mAdapter = new DistrictAdapter<DistrictBean>(this,page);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListItemClickListener());
		//设置拉到最底时出现进度条
		mListView.setPullLoadEnable(true);
		back.setOnClickListener(listener);
		sortByHort.setOnClickListener(listener);
		sortByMoney.setOnClickListener(listener);
    	mListView.setOnRefreshListener(new MSRefreshListener() {
			@Override
			public void onRefresh() {
				// Both lists are cleared before initData so the new first page is not appended to
				// old rows. The request is asynchronous, so the rows appear later, when handler
				// receives the reply.
				page.clear();
				sortbyprice.clear();
				initData();
				mListView.stopRefreshData();
				mAdapter.refresh();
			}
			@Override
			public void onLoadMore() {
				loadNextPage();
				mListView.stopRefreshData();
				// count is read before the asynchronous reply appends anything, so it is the
				// number of rows already loaded when the list is repositioned.
				int count = page.size();
				// 最后一条显示的位置
				mAdapter.refresh();
				// 保持显示的是旧数据
				mListView.setSelection(count);
			}private void loadNextPage() {
				 
				// With nothing loaded there is no last Id to use as StartID, so no request is
				// sent; with 20 rows, StartID is the Id of page.get(19).
				if (page.size() >0) {
					finalUitl.getResponse(handler,
							"http://203.0.113.10:8038/api/Mall/getGoodListBySeach",
							new String[] { "sKey="+searchKey ,"SorttingType=",
							"StartID="+page.get(page.size()-1).getId(),	"HouseID="+MyApplication.user.getHouseID()});
				}
				 
			}
		});
		}catch(Exception e){
			
		}
	}

	@Override
	public void initData() { 
    	// SorttingType is sent empty; ordering by price is done locally in handler.
    	searchKey   = getIntent().getStringExtra("editKey");
 //sKey， SorttingType,StartID,HouseID
		finalUitl.getResponse(handler,
				"http://203.0.113.10:8038/api/Mall/getGoodListBySeach",
        		new String[] { "sKey="+searchKey ,"SorttingType=",	"StartID=0","HouseID=" + MyApplication.user.getHouseID()});
	}
 
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try{
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.ll_sort_by_hort:
				line_hort.setVisibility(View.VISIBLE);
				line_money.setVisibility(View.INVISIBLE);
				// Each tab click builds a fresh adapter over the chosen list, so the view shows
				// that list's current contents.
				mAdapter = new DistrictAdapter<DistrictBean>(DistrictSearchResultActivity.this ,page); 
				mListView.setAdapter(mAdapter); 
				mAdapter.notifyDataSetChanged();
				whichList = 1 ;
				break;
			case R.id.ll_sort_by_mony:
				line_hort.setVisibility(View.INVISIBLE);
				line_money.setVisibility(View.VISIBLE);
				mAdapter = new DistrictAdapter<DistrictBean>(DistrictSearchResultActivity.this ,sortbyprice); 
				mListView.setAdapter(mAdapter); 
				mAdapter.notifyDataSetChanged();
				whichList = 2 ;
				break;
			}
			}catch(Exception e){
				
			}
		}
	};


	private final   class ListItemClickListener implements
	AdapterView.OnItemClickListener {
public void onItemClick(AdapterView<?> adapterView, View view,
		int position, long id) { 
	try { 
		// position is shifted down by one before indexing, so position 1 opens the first item of
		// the chosen list.
		if(whichList == 1){
		startActivity(new Intent(DistrictSearchResultActivity.this,DistrictGoodsDetilActivity.class).putExtra("FORUMID",
				page.get(position-1).getId())); 
		}else if(whichList == 2){
			startActivity(new Intent(DistrictSearchResultActivity.this,DistrictGoodsDetilActivity.class).putExtra("FORUMID",
					sortbyprice.get(position-1).getId()));
		}
		Log.i(TAG, position + ""); 
	} catch (Exception e) {
		Log.i(TAG, e.toString()+"");
	}
}
}

	
	
}
