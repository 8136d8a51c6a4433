/*
 * Shows one shop's page: its logo gallery, description, contact panel, distance from the user and
 * a goods list that can be shown newest, by price or by category. initData reads the company id
 * from the launching intent and fires the company, goods and category requests, whose JSON replies
 * all reach handler and are told apart by msg.what. The company reply stores the shop's
 * coordinates and starts the location client; each location fix computes the distance and calls
 * setList to fill the info panel. The lists page, sortbyprice and sortByType share one ListView,
 * and whichList records which of them the adapter shows, so item clicks read from the same list.
 */
package com.example.intelligenceUptownBase.otoservices.houseservice.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.base.view.ChildListView;
import com.example.intelligenceUptownBase.homepage.adapte.DistrictAdapter;
import com.example.intelligenceUptownBase.homepage.bean.DistrictBean;
import com.example.intelligenceUptownBase.homepage.griadview.MyAdGallery;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShopEnvironment;
import com.example.intelligenceUptownBase.newdistrict.activity.ShopMapActivity;
import com.example.intelligenceUptownBase.newdistrict.adapter.SeparateGridViewAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.CompanyBean;
import com.example.intelligenceUptownBase.newdistrict.bean.MoreGoodSortBean;
import com.example.intelligenceUptownBase.otoservices.houserepair.adapter.HouseRepairSortAdapter;
import com.example.intelligenceUptownBase.otoservices.houserepair.bean.HouseRepairSortMainBean;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseServiceShopDetail extends MyBaseActivity {
	@ViewInject(id = R.id.title_title)
	private TextView title;
	private Dialog progressDialog;
	private ListView mainList, assistantList;
	/**
	 * Single drawable passed to the gallery together with the logo URLs.
	 */
	private int[] imageId = { R.drawable.cacheloading };
	private LinearLayout bg, include_layout;
	/**
	 * Shop coordinates as text, taken from CompanyPoint in the company reply; both stay null until
	 * a point with a comma arrives, and the location callback computes a distance only when both
	 * are set.
	 */
	public String lont, latt;
	MyAdGallery gallery;
	String[] mris;
	@ViewInject(id = R.id.tv_distance)
	TextView tv_distance;
	private LocationClient mLocationClient;
	/**
	 * 1000 * 60 * 3 = 180000 ms, used as the location scan span, so a new fix is requested every
	 * three minutes.
	 */
	private static final int INTERVAL = 1000 * 60 * 3;
	/**
	 * After the company reply this holds just that one company; it feeds setList and is handed to
	 * the shop environment screen.
	 */
	public List<CompanyBean> companyList = new ArrayList<CompanyBean>();
	private Dialog msgDialog;
	private String TAG = "HouseServiceShopDetail";
	public String CompanyId;
	private String CompanyName;
	LinearLayout ovalLayout;
	/**
	 * Goods from the plain goods reply; each such reply is appended, not replacing the earlier
	 * items.
	 */
	private ArrayList<DistrictBean> page = new ArrayList<DistrictBean>();
	/**
	 * Goods of the category last picked in the popup; each category reply replaces the content.
	 */
	private ArrayList<DistrictBean> sortByType = new ArrayList<DistrictBean>();
	/**
	 * Copy of page sorted by ascending price, rebuilt every time page grows.
	 */
	private ArrayList<DistrictBean> sortbyprice = new ArrayList<DistrictBean>();
	private SeparateGridViewAdapter<MoreGoodSortBean> adapter;
	@ViewInject(id = R.id.ll_new)
	// 最新
	private LinearLayout ll_new;
	@ViewInject(id = R.id.ll_sort_by_price)
	// 价格
	private LinearLayout ll_sort_by_price;
	@ViewInject(id = R.id.ll_sort)
	// 分类
	private LinearLayout ll_sort;
	@ViewInject(id = R.id.shangpin)
	// 商品
	private LinearLayout ll_all_good;
	@ViewInject(id = R.id.ll_all_good)
	// 商品
	private LinearLayout ll_all_good_view;
	@ViewInject(id = R.id.xinxi)
	// 信息
	private LinearLayout ll_shop_info;
	@ViewInject(id = R.id.ll_shop_info)
	// 信息
	private LinearLayout ll_shop_info_view;
	private DistrictAdapter<DistrictBean> mAdapter;
	// 商家电话等信息
	@ViewInject(id = R.id.tv_name)
	TextView shop_location;
	@ViewInject(id = R.id.tv_name1)
	TextView shop_master;
	@ViewInject(id = R.id.tv_name2)
	TextView shop_telephone;
	@ViewInject(id = R.id.tv_name3)
	TextView shop_intro;
	@ViewInject(id = R.id.tv_name4)
	TextView shop_environment;
	@ViewInject(id = R.id.ll_ll1)
	LinearLayout ll1;
	@ViewInject(id = R.id.ll_ll2)
	LinearLayout ll2;
	@ViewInject(id = R.id.ll_ll3)
	LinearLayout ll3;
	@ViewInject(id = R.id.ll_ll4)
	LinearLayout ll4;
	@ViewInject(id = R.id.ll_ll5)
	LinearLayout ll5;

	/**
	 * Distance in metres as text with two decimals; null until a location fix arrives while the
	 * shop coordinates are known, and the map entry checks this null to decide whether to open the
	 * map.
	 */
	public String distance;

	/**
	 * "0" means the list shows page, "1" sortByType and "2" sortbyprice; the item click listener
	 * relies on this to index the right list.
	 */
	private String whichList = "0";

	// iniview
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.tv_shop_content)
	private TextView compant_content;
	@ViewInject(id = R.id.tv_shop_name)
	private TextView company_name;
	@ViewInject(id = R.id.v_line1)
	private View line1;
	@ViewInject(id = R.id.v_line2)
	private View line2;
	@ViewInject(id = R.id.v_sort1)
	private View line_sort;
	@ViewInject(id = R.id.lv_goods)
	private ChildListView lv_goods;

	@Override
	public View setContentView() {
		return LayoutInflater.from(HouseServiceShopDetail.this).inflate(
				R.layout.activity_shop_detail, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("商店详情");
			ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
			gallery = (MyAdGallery) findViewById(R.id.adgallery);

			ViewGroup.LayoutParams params = gallery.getLayoutParams();
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// 图片区域为屏幕宽度的正方形
			params.width = wm.getDefaultDisplay().getWidth();
			// Copying the width makes the gallery a square as wide as the screen.
			params.height = params.width;
			gallery.setLayoutParams(params);

			ll_all_good.setOnClickListener(listener);
			ll_shop_info.setOnClickListener(listener);
			back.setOnClickListener(listener);
			ll_new.setOnClickListener(listener);
			ll_sort_by_price.setOnClickListener(listener);
			ll_sort.setOnClickListener(listener);
			ll1.setOnClickListener(listener);
			ll2.setOnClickListener(listener);
			ll3.setOnClickListener(listener);
			ll4.setOnClickListener(listener);
			ll5.setOnClickListener(listener);
			lv_goods.setOnItemClickListener(onItemClickListener);

			// Makes the title focusable and gives it focus when the screen opens.
			title.setFocusable(true);
			title.setFocusableInTouchMode(true);
			title.requestFocus();
		} catch (Exception e) {

		}

	}

	@Override
	public void initData() {
		try {
			progressDialog = createLoadingDialog(HouseServiceShopDetail.this,
					"loading");
			progressDialog.show();

			Intent intent = getIntent();
			CompanyId = intent.getStringExtra("company");
			CompanyName = intent.getStringExtra("companyName");
			// The name from the intent is shown at once and replaced by the name from the company
			// reply.
			company_name.setText(CompanyName);
			finalUitl.getResponse(handler,
					"http://203.0.113.10:8038/api/MallManager/GetCompanyModel",
					new String[] { "CompanyID=" + CompanyId });

			// StartID=0 asks for goods from the start; code 1 marks this reply for the handler.
			finalUitl
					.getResponse(
							handler,
							1,
							"http://203.0.113.10:8038/api/Services/getGoodListByCompany",
							new String[] { "CompanyID=" + CompanyId,
									"StartID=" + 0 });
			// Code 2 marks the category tree reply, requested for the user's house.
			finalUitl.getResponse(handler, 2,
					"http://203.0.113.10:8038/api/Services/GetFullTypeInfo",
					new String[] { "HouseID=" + MyApplication.user.getHouseID() });
		} catch (Exception e) {

		}

	}

	/**
	 * Receives every request reply; msg.obj is the JSON text, expected to carry a boolean Result
	 * and a ResultData field.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				// arg1 == 1 marks a failed request: the loader is closed and a hint dialog asks
				// the user to check the network.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					msgDialog = createMsgDialog(
							HouseServiceShopDetail.this,
							getResources().getString(R.string.hints),
							"网络请求失败，请检查网络",
							"0",
							null,
							null);
					msgDialog.show();
				}

				// Result is read once here for the company, goods and category cases; the category
				// goods case reads it again itself.
				JSONObject object = new JSONObject(msg.obj.toString());
				boolean flag = object.getBoolean("Result");
				switch (msg.what) {
				case 0:
					Log.i("s数据", msg.obj.toString());
					// 取消动画对话框
					progressDialog.dismiss();
					if (flag) {
						JSONObject j = new JSONObject(msg.obj.toString());
						String ResultData = j.getString("ResultData");
						CompanyBean company = gson.fromJson(
								ResultData, new TypeToken<CompanyBean>() {
								}.getType());

						// Clearing first keeps a single company in the list, which the rest of the
						// page reads at index 0.
						companyList.clear();
						companyList.add(company);
						// The gallery gets a one-element URL array. An empty or missing logo URL is
						// passed as null rather than as an array holding "" or null.
						mris = new String[1];
						mris[0] = companyList.get(0).getLogImageUrl();
						if (mris[0] == null || mris[0].length() == 0) {
							mris = null;
						}

						gallery.start(HouseServiceShopDetail.this, mris,
								imageId, 3000, ovalLayout,
								R.drawable.checkbox_1, R.drawable.checkbox_2,
								true);

						compant_content.setText(companyList.get(0)
								.getCompanyContent());
						company_name
								.setText(companyList.get(0).getCompanyName());
						// CompanyPoint is read as "longitude,latitude", so the first part goes to
						// lont and the second to latt. For example, "116.40,39.91" gives lont
						// "116.40" and latt "39.91". A point without the comma sets neither.
						if (!companyList.get(0).getCompanyPoint().equals("")) {
							String[] coordinates = companyList.get(0).getCompanyPoint()
									.toString().split(",");
							if (coordinates.length > 1) {
								lont = coordinates[0];
								latt = coordinates[1];
							}
						}
					}
					// The location client is created and started after this reply whether Result
					// was true or not, so the first fix sees whatever coordinates were set above.
					initBaiduLocation();
					mLocationClient.start();
					break;
				case 1:
					// 取消动画对话框
					progressDialog.dismiss();
					// Turns the goods array into DistrictBeans, appends them to page and rebuilds
					// the price-sorted copy.
					ArrayList<DistrictBean> pagelist = new ArrayList<DistrictBean>();

					Log.i("hanler", msg.obj.toString() + "");
					JSONObject jsonObject0 = new JSONObject(msg.obj.toString());
					String resultd = jsonObject0.getString("ResultData");// "ResultData":null
					// org.json returns the text "null" for a JSON null, which is how an empty shop
					// is detected.
					if (resultd.equals("null")) {
						Toast.makeText(HouseServiceShopDetail.this, "暂无商品", 3)
								.show();
					}
					if (flag) {
						JSONArray listrepa = new JSONObject(msg.obj.toString())
								.getJSONArray("ResultData");
						for (int i = 0; i < listrepa.length(); i++) {
							JSONObject jsonObject = listrepa.getJSONObject(i);
							DistrictBean bean = new DistrictBean();
							String Id = jsonObject.getString("Id");
							String ImgSamll = jsonObject.getString("ImgSamll");
							String Content = jsonObject.getString("Content");
							String CommentCount = jsonObject
									.getString("CommentCount");
							String PublicDate = jsonObject
									.getString("PublicDate");
							String PublicUser = jsonObject
									.getString("PublicUser");
							String PublicUserID = jsonObject
									.getString("PublicUserID");
							String PublicUserImage = jsonObject
									.getString("PublicUserImage");
							String Title = jsonObject.getString("Title");
							String Price = jsonObject.getString("Price");

							bean.setId(Id);
							bean.setImgSamll(ImgSamll);
							bean.setContent(Content);
							bean.setCommentCount(CommentCount);
							bean.setPublicDate(PublicDate);
							bean.setPublicUser(PublicUser);
							bean.setPublicUserID(PublicUserID);
							bean.setPublicUserImage(PublicUserImage);
							bean.setTitle(Title);
							bean.setPrice(Price);

							pagelist.add(bean);

						}
						page.addAll(pagelist);
						sortbyprice.clear();
						sortbyprice.addAll(page);
						Collections.sort(
								sortbyprice,
								new Comparator<DistrictBean>() {
									@Override
									public int compare(DistrictBean lhs,
											DistrictBean rhs) {
										// Prices are compared as numbers, not as text: "3.5" sorts
										// before "12" although "12" comes first as a string.
										return new Double(lhs.getPrice())
												.compareTo(new Double(rhs
														.getPrice()));
									}
								});

						// A new adapter over page is set and whichList is reset to "0" so clicks
						// read from page.
						mAdapter = new DistrictAdapter<DistrictBean>(
								HouseServiceShopDetail.this, page);
						whichList = "0";
						lv_goods.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 刷新数据
					}
					break;
				case 2:
					Log.v("分类", msg.obj.toString());
					if (flag) {
						// 解析
						String responsedate = object.getString("ResultData");
						// ResultData is parsed with Gson into the two-level category tree.
						List<HouseRepairSortMainBean> temp = gson
								.fromJson(
										responsedate,
										new TypeToken<List<HouseRepairSortMainBean>>() {
										}.getType());

						// categories holds the first level. subCategories holds the second level of
						// the entry at initPosition. Both stay empty when the response has no
						// categories.
						categories.clear();
						subCategories.clear();
						if (temp.size() > 0) {
							categories.addAll(temp);
							subCategories.addAll(categories.get(initPosition).getNextLevel());
						}
					}
					break;
				case 3:
					// Reply to a category picked in the popup; the goods of that category replace
					// sortByType and become the shown list.
					ArrayList<DistrictBean> pagelist1 = new ArrayList<DistrictBean>();
					boolean Result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					Log.i("hanler", msg.obj.toString() + "");
					String ResultData = new JSONObject(msg.obj.toString())
							.getString("ResultData");// "ResultData":null
					if (ResultData.equals("null")) {
						Toast.makeText(HouseServiceShopDetail.this, "暂无商品", 3)
								.show();
					}
					// No goods (ResultData null) empties the list instead of keeping the last one.
					if (Result || ResultData.equals("null")) {
						// A null ResultData is treated as an empty array so the loop below adds
						// nothing.
						JSONArray listrepa = ResultData.equals("null") ? new JSONArray()
								: new JSONObject(msg.obj.toString()).getJSONArray("ResultData");
						for (int i = 0; i < listrepa.length(); i++) {
							JSONObject jsonObject = listrepa.getJSONObject(i);
							DistrictBean bean = new DistrictBean();
							String Id = jsonObject.getString("Id");
							String ImgSamll = jsonObject.getString("ImgSamll");
							String Content = jsonObject.getString("Content");
							String CommentCount = jsonObject
									.getString("CommentCount");
							String PublicDate = jsonObject
									.getString("PublicDate");
							String PublicUser = jsonObject
									.getString("PublicUser");
							String PublicUserID = jsonObject
									.getString("PublicUserID");
							String PublicUserImage = jsonObject
									.getString("PublicUserImage");
							String Title = jsonObject.getString("Title");
							String Price = jsonObject.getString("Price");

							bean.setId(Id);
							bean.setImgSamll(ImgSamll);
							bean.setContent(Content);
							bean.setCommentCount(CommentCount);
							bean.setPublicDate(PublicDate);
							bean.setPublicUser(PublicUser);
							bean.setPublicUserID(PublicUserID);
							bean.setPublicUserImage(PublicUserImage);
							bean.setTitle(Title);
							bean.setPrice(Price);

							pagelist1.add(bean);

						}
						sortByType.clear();
						sortByType.addAll(pagelist1);

						mAdapter = new DistrictAdapter<DistrictBean>(
								HouseServiceShopDetail.this, sortByType);
						// Switching to "1" makes item clicks read sortByType, the list this
						// adapter shows.
						whichList = "1";
						lv_goods.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged(); // 刷新数据
					}

					break;
				default:
					break;
				}

			} catch (Exception e) {
			}
		}
	};
	/**
	 * Handles the back button, the goods/info tabs, the info rows and the three list tabs.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				// 查看商品
				case R.id.shangpin:
					// The underline and the visible panel swap between the goods tab and the info
					// tab.
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.INVISIBLE);
					ll_all_good_view.setVisibility(View.VISIBLE);
					ll_shop_info_view.setVisibility(View.GONE);
					break;
				case R.id.xinxi:
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.INVISIBLE);
					ll_all_good_view.setVisibility(View.GONE);
					ll_shop_info_view.setVisibility(View.VISIBLE);
					break;
				case R.id.ll_ll1:
					// distance is set only after a location fix while both coordinates were known,
					// so a non-null distance means latt and lont can be passed to the map.
					if (distance != null) {
						Intent intent = new Intent(v.getContext(),
								ShopMapActivity.class);
						intent.putExtra("lat", latt);
						intent.putExtra("lon", lont);
						startActivity(intent);
					} else {
						Toast.makeText(HouseServiceShopDetail.this,
								"卖家没有上传位置信息", Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.ll_ll5:
					Intent intent = new Intent(v.getContext(),
							DistrictShopEnvironment.class);
					Bundle bundle = new Bundle();
					// The company list goes to the environment screen as a Serializable under
					// "list".
					bundle.putSerializable("list",
							(Serializable) companyList);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case R.id.ll_new:
					// Shows page again and highlights the newest tab in gray while the other two
					// go white.
					mAdapter = new DistrictAdapter<DistrictBean>(
							HouseServiceShopDetail.this, page);
					lv_goods.setAdapter(mAdapter);
					whichList = "0";
					mAdapter.notifyDataSetChanged(); // 刷新数据
					ll_sort.setBackgroundResource(R.color.white);
					ll_new.setBackgroundResource(R.color.line_gray);
					ll_sort_by_price.setBackgroundResource(R.color.white);
					break;
				case R.id.ll_sort_by_price:
					// Shows the price-sorted copy; it was sorted when the goods arrived, so
					// nothing is sorted here.
					mAdapter = new DistrictAdapter<DistrictBean>(
							HouseServiceShopDetail.this, sortbyprice);
					lv_goods.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged(); // 刷新数据
					whichList = "2";
					ll_sort.setBackgroundResource(R.color.white);
					ll_new.setBackgroundResource(R.color.white);
					ll_sort_by_price.setBackgroundResource(R.color.line_gray);
					break;
				case R.id.ll_sort:
					// Only opens the category popup; the list and whichList change when the chosen
					// category's goods arrive.
					showPopupWindow(v);
					ll_sort.setBackgroundResource(R.color.line_gray);
					ll_new.setBackgroundResource(R.color.white);
					ll_sort_by_price.setBackgroundResource(R.color.white);
					break;
				default:
					break;
				}

			} catch (Exception e) {
			}
		};
	};
	/**
	 * Opens the detail screen of the clicked item, passing its id as FORUMID; position is taken
	 * from the list whichList names, so whichList must match the list the adapter shows.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {

			if (whichList.equals("0")) {
				startActivity(new Intent(HouseServiceShopDetail.this,
						HouseServiceDetailActivity.class).putExtra("FORUMID",
						page.get(position).getId()));
			} else if (whichList.equals("1")) {
				startActivity(new Intent(HouseServiceShopDetail.this,
						HouseServiceDetailActivity.class).putExtra("FORUMID",
						sortByType.get(position).getId()));
			} else if (whichList.equals("2")) {
				startActivity(new Intent(HouseServiceShopDetail.this,
						HouseServiceDetailActivity.class).putExtra("FORUMID",
						sortbyprice.get(position).getId()));
			}
		}
	};

	/**
	 * Creates a location client and registers a listener; mLocationClient.start() is called by the
	 * handler after this returns.
	 */
	private void initBaiduLocation() {
		mLocationClient = new LocationClient(this.getApplicationContext());

		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				System.out.println("定位的：" + bdLocation.getLongitude() + " >>>"
						+ bdLocation.getLatitude());
				double lat = bdLocation.getLatitude();
				double lon = bdLocation.getLongitude();

				// The user's position from the fix.
				LatLng Mlatlng = new LatLng(lat, lon);
				Log.i("lat", lat + "" + lon);
				if (latt != null && lont != null) {
					// LatLng takes latitude first, so latt goes first here although CompanyPoint
					// lists longitude first.
					LatLng p2 = new LatLng(Double.parseDouble(latt),
							Double.parseDouble(lont));
					double meter = DistanceUtil.getDistance(p2, Mlatlng);
					Log.i("tast", meter + "");
					// Two decimals with a point and no grouping separator in every locale, so setList
					// can parse the text back as a double. For example, 1234.567 m becomes "1234.57".
					DecimalFormat df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
					distance = df.format(meter);
				}
				// setList runs on every fix, with or without shop coordinates, so the info panel
				// is filled either way.
				setList(companyList);

			}

		});

		// High accuracy mode, bd09ll coordinates, a three-minute scan span, and address and device
		// direction requested with each fix.
		LocationClientOption option = new LocationClientOption();
		/**
		 * 设置定位模式 Battery_Saving 低功耗模式 Device_Sensors 仅设备(Gps)模式
		 * Hight_Accuracy 高精度模式
		 */
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		/**
		 * 设置坐标系 bd09ll 百度加密经纬度坐标
		 */
		option.setCoorType("bd09ll");

		/**
		 * 设置发起定位请求的间隔时间，单位ms
		 */
		option.setScanSpan(INTERVAL);

		/**
		 * 设置是否需要地址信息
		 */
		option.setIsNeedAddress(true);

		/**
		 * 设置是否需要设备方向 false:不需要，true:需要
		 */
		option.setNeedDeviceDirect(true);
		// The options take effect for the start() call made after this method.
		mLocationClient.setLocOption(option);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("CleanCacheService onDestroy");
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	// 分类的一级和二级列表
	private ArrayList<HouseRepairSortMainBean> categories = new ArrayList<HouseRepairSortMainBean>();
	/**
	 * Second-level entries of the category selected in the popup's first list.
	 */
	private ArrayList<HouseRepairSortMainBean> subCategories = new ArrayList<HouseRepairSortMainBean>();
	/**
	 * mAdapter1 shows categories and mAdapter2 subCategories; both are rebuilt each time the popup
	 * opens.
	 */
	private HouseRepairSortAdapter<HouseRepairSortMainBean> mAdapter1, mAdapter2;
	/**
	 * Index of the first-level entry highlighted when the popup opens and whose children the
	 * category reply loads; nothing here changes it from 0.
	 */
	private int initPosition = 0;

	public void showPopupWindow(View view) {

		final View popView = LayoutInflater.from(this).inflate(
				R.layout.activity_district_more, null);
		final PopupWindow popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.mine_diliver));
		// setHeight overrides the full-screen height given above with 400 pixels.
		popupWindow.setHeight(400);
		mainList = (ListView) popView.findViewById(R.id.lv_mainlist);
		assistantList = (ListView) popView.findViewById(R.id.lv_assistantlist);
		bg = (LinearLayout) popView.findViewById(R.id.ll_bg);
		include_layout = (LinearLayout) popView
				.findViewById(R.id.include_layout);
		include_layout.setVisibility(View.GONE);
		bg.setBackgroundResource(R.drawable.bg_white_dian9);

		mAdapter1 = new HouseRepairSortAdapter<HouseRepairSortMainBean>(
				HouseServiceShopDetail.this, categories, "1");
		mainList.setAdapter(mAdapter1);

		// The second list is refilled with the children of entry 0, matching the highlight set
		// through initPosition below; with no categories it stays empty.
		subCategories.clear();

		if (categories.size() > 0) {
			subCategories.addAll(categories.get(0).getNextLevel());
		}

		mAdapter2 = new HouseRepairSortAdapter<HouseRepairSortMainBean>(
				HouseServiceShopDetail.this, subCategories, "2");
		assistantList.setAdapter(mAdapter2);

		mAdapter1.setSelectedPosition(initPosition);
		mAdapter1.notifyDataSetChanged();
		mAdapter2.notifyDataSetChanged();
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing first shows only the clicked entry's children; both adapters are then
				// notified so highlight and children redraw together.
				subCategories.clear();
				mAdapter1.setSelectedPosition(position);
				subCategories.addAll(categories.get(position).getNextLevel());
				mAdapter1.notifyDataSetChanged();
				mAdapter2.notifyDataSetChanged();
			}
		});
		assistantList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The category id comes from subCategories, so the click position must match the
						// list the assistant adapter currently shows.
						String typeid = subCategories.get(position).getId();

						// Code 3 routes the reply to the category goods case, which replaces
						// sortByType and switches the shown list.
						finalUitl
								.getResponse(
										handler,
										3,
										"http://203.0.113.10:8038/api/Services/getGoodListByCompanyAndType",
										new String[] { "CompanyID="
												+ CompanyId, "TypeID="
												+ typeid, "StartID=" + 0 });
						popupWindow.dismiss();
					}

				});

		// A press above the top of pop_layout closes the popup; for example, with a top of 120, a
		// press at y 80 closes it and one at y 300 does not. Returning true consumes every touch
		// on the popup's root view.
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

		// Anchored below line_sort, under the sort tabs.
		popupWindow.showAsDropDown(line_sort);

	}

	/**
	 * Shows the distance and copies the company's address, contact, phone and description into the
	 * info panel, skipping each null field.
	 */
	public void setList(List<CompanyBean> list1) {
		// The location callback passes companyList itself, so this assignment keeps the same list.
		companyList = list1;
		if (distance != null) {
			tv_distance.setVisibility(View.VISIBLE);
			double meter = Double.parseDouble(distance);
			// Distances of 1000 m and more are rounded up to whole kilometres: 1234.57 m gives
			// ceil(1.23457) = 2, shown as "2.0km" because a is a double.
			if (meter >= 1000) {
				Log.i("fad", Math.ceil(meter / 1000) + "");
				double a = (int) Math.floor(Math.ceil(meter / 1000));
				tv_distance.setText("距离约:" + a + "km");
			} else if (meter < 1000) {
				// Below 1000 m the formatted text is shown as is, for example "850.25m".
				tv_distance.setText("距离约:" + distance + "m");
			}
		}

		// An empty list, before the company reply, leaves the panel fields unchanged.
		if (companyList.size() > 0) {
			if (companyList.get(0).getCompanyAddress() != null) {
				shop_location.setText(companyList.get(0).getCompanyAddress());
			}
			if (companyList.get(0).getCompanyLinkMan() != null) {
				shop_master.setText(companyList.get(0).getCompanyLinkMan());
			}
			if (companyList.get(0).getCompanyTEL() != null) {
				shop_telephone.setText(companyList.get(0).getCompanyTEL());
			}
			if (companyList.get(0).getCompanyContent() != null) {
				shop_intro.setText(companyList.get(0).getCompanyContent());
			}
		}
	}

}
