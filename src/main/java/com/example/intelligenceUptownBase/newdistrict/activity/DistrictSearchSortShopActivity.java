/*
 * Shows the goods found for the company name passed in the "editKey" extra, loaded one page at a
 * time and viewable either in arrival order or sorted by price. initData asks for the first page.
 * The load-more callback asks for the next page, starting after the last loaded id. Every reply
 * comes back through handler, which appends the parsed items to page and rebuilds sortbyprice from
 * it. The two sort buttons swap the list's adapter between these two lists and set whichList,
 * which the item click listener reads to know which list a position refers to.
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

/**
 * 搜索到的小区界面展示
 */
public class DistrictSearchSortShopActivity extends MyBaseActivity {

	private String TAG="DistrictSortActivity";
	/**
	 * Adapter currently attached to mListView. It is replaced whenever the sort mode changes, so
	 * it always wraps whichever list is on screen.
	 */
	DistrictAdapter<DistrictBean> mAdapter;	 
	private MSListView mListView;
	/**
	 * All loaded items in the order the server sent them, growing by one page per reply. The id of
	 * its last element is the cursor for the next page.
	 */
	ArrayList<DistrictBean> page= new ArrayList<DistrictBean>();
    /**
     * Copy of page sorted by ascending price. It is cleared and refilled from page after each
     * successful reply, so it always holds the same items as page.
     */
    ArrayList<DistrictBean> sortbyprice= new ArrayList<DistrictBean>();
	@ViewInject(id=R.id.title_title)
    private TextView title;	   
    @ViewInject(id=R.id.ll_no_data)
    private LinearLayout no_data;//没有数据时显示
    private Dialog progressDialog;
	private Dialog msgDialog;  
    @ViewInject(id=R.id.ll_sort_by_hort)
    private LinearLayout sortByHort;
    @ViewInject(id=R.id.ll_sort_by_mony)
    private LinearLayout sortByMoney;
    @ViewInject(id=R.id.lin_left)
    private LinearLayout back;
    @ViewInject(id=R.id.v_line_hort) 
    private View line_hort;
    @ViewInject(id=R.id.v_line_money) 
    private View line_money;  
	String typeid;
	String companyName;
	/**
	 * 1 means page is on screen and 2 means sortbyprice is; item clicks index into the list named
	 * here.
	 */
	private int whichList=1;


	
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_district_sort, null);
	}

	@Override
	public void initUI() {
		try {
			
			// companyName is only assigned in initData, so the search key appears here only if
			// initData has already run.
			title.setText(companyName);
													
			progressDialog=createLoadingDialog(this, "loading");
			progressDialog.show(); 
			
			mListView = (MSListView) findViewById(R.id.district_listView);
		  
			
			mAdapter = new DistrictAdapter<DistrictBean>(this,
					page);
			mListView.setAdapter(mAdapter);
							
			mListView.setOnItemClickListener(new ListItemClickListener());
			mListView.setPullLoadEnable(true); 	
			
			back.setOnClickListener(listener);
			sortByHort.setOnClickListener(listener);
			sortByMoney.setOnClickListener(listener);
			mListView.setOnRefreshListener(new MSRefreshListener() {
				
				@Override
				public void onRefresh() {
					// Pull to refresh drops both lists and requests the first page again. The new
					// items are added later, when handler gets the reply.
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
					// count is the size before the next page arrives, so the selection lands at
					// the old end of the list; handler appends the new items later.
					int count = page.size();
					mAdapter.refresh();
					mListView.setSelection(count);
				}
				private void loadNextPage() {
					// With nothing loaded there is no last id to continue from, so no request is
					// sent. Unlike the first request, this one also sends the user's HouseID.
					if(page.size()>0){
					finalUitl.getResponse(
							handler, "http://203.0.113.10:8038/api/Mall/getGoodListByCompanyName",
							new String[] {
									"CompanyName="+companyName,
									"StartID="+page.get(page.size()-1).getId(),
									"HouseID="+MyApplication.user.getHouseID() });
					}				
				}
			});
		} catch (Exception e) {
		}				
	}

	@Override
	public void initData() {
		companyName=getIntent().getStringExtra("editKey");
		finalUitl.getResponse(
				handler, "http://203.0.113.10:8038/api/Mall/getGoodListByCompanyName",
				new String[] {
						"CompanyName="+companyName,                                                
						"StartID=0" });
	}
	
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.ll_sort_by_hort:
				line_hort.setVisibility(View.VISIBLE);
				line_money.setVisibility(View.INVISIBLE);
				mAdapter = new DistrictAdapter<DistrictBean>(DistrictSearchSortShopActivity.this,page);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				whichList=1;
				break;
			case R.id.ll_sort_by_mony:
				line_hort.setVisibility(View.INVISIBLE);
				line_money.setVisibility(View.VISIBLE);			
				mAdapter = new DistrictAdapter<DistrictBean>(DistrictSearchSortShopActivity.this,sortbyprice);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				whichList=2;
				break;
			default:
				break;
			}
			} catch (Exception e) {
			}
		}
	};
	
	private final class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				if(whichList==1){
				// Positions are one ahead of list indices, so a click at position 3 opens the item
				// at index 2. An out-of-range click throws and is only logged.
				startActivity(new Intent(DistrictSearchSortShopActivity.this,DistrictGoodsDetilActivity.class).putExtra("FORUMID", page.get(position-1).getId()));	
				}else   if(whichList==2){//按价格升序排列
				startActivity(new Intent(DistrictSearchSortShopActivity.this,DistrictGoodsDetilActivity.class).putExtra("FORUMID", sortbyprice.get(position-1).getId()));
				}
				
				Log.i(TAG, position+"");	
			} catch (Exception e) {
				Log.i(TAG, e.toString());	
			}
			
		}

	}
	
	private Handler handler = new Handler() {  
		public void handleMessage(Message msg) {
			try {
				ArrayList<DistrictBean> pagelist = new ArrayList<DistrictBean>();			
				// An arg1 of 1 marks a failed request, and a network error dialog is shown.
				// msg.what is still checked afterwards.
				if (msg.arg1 == 1) {// 获取数据不成功

					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					msgDialog = createMsgDialog(
							DistrictSearchSortShopActivity.this, getResources()
									.getString(R.string.hints), "网络请求失败，请检查网络",
							"0", null, null);
					msgDialog.show();
				}

				switch (msg.what) {
				
			   
				case 0:

					progressDialog.dismiss();

					// The reply is a JSON object. Its boolean Result says whether ResultData holds
					// an array of goods.
					Boolean result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					Log.i("hanler", msg.obj.toString() + "");
					String resultData = new JSONObject(msg.obj.toString())
					.getString("ResultData");
					
					// An empty reply counts as no data only when nothing has been loaded yet. On a
					// later page, the loaded items stay visible and no dialog appears.
					if(resultData.equals("null")){
						if (page.size()==0){
						no_data.setVisibility(View.VISIBLE);
						msgDialog = createMsgDialog(
								DistrictSearchSortShopActivity.this, getResources()
										.getString(R.string.hints), "该类商品正在审核，无法显示该类商品",
								"0", null, null);
						msgDialog.show();
						}

					} else if (!resultData.equals("null")){
						no_data.setVisibility(View.GONE);
					}
					
					if (result) {
						no_data.setVisibility(View.GONE);
						JSONArray items= new JSONObject(msg.obj.toString()).getJSONArray("ResultData");
						
						if(resultData.equals("null")){
							no_data.setVisibility(View.VISIBLE);
						}
						for(int i=0;i<items.length();i++){
                        JSONObject jsonObject = items.getJSONObject(i);
                        DistrictBean bean= new DistrictBean();

                        // Every field is read with getString, so an entry missing any of these
                        // keys throws, and the whole reply goes to the catch before anything is
                        // appended.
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
				
						
						
						page.addAll(pagelist);
						
						// sortbyprice is rebuilt from all of page, not only the new items, so both
						// lists always hold the same elements.
						sortbyprice.clear();
						sortbyprice.addAll(page);
						mAdapter.notifyDataSetChanged();				
						
						Collections.sort(sortbyprice, new Comparator<DistrictBean>() {

							@Override
							public int compare(DistrictBean lhs,
									DistrictBean rhs) {
								// Prices are compared as numbers parsed from their strings, so
								// "12.5", "8" and "30" sort as 8, 12.5, 30. A price that is not a
								// number throws NumberFormatException, which ends in the outer
								// catch.
								return new Double(lhs.getPrice()).compareTo(new Double(rhs.getPrice()));
								
							}
						});
		
					}

					

					break;

		
				default:
					break;
				}
			} catch (Exception e) {
				// Any parsing or UI exception in this handler ends here and starts
				// ErrorMessageService instead of showing a message.
				Intent intent = new Intent(
						DistrictSearchSortShopActivity.this,
						ErrorMessageService.class);
				startService(intent); 
			}
		}
	};
	

}
