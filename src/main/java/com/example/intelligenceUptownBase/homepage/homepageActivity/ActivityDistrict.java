/*
 * Builds the community mall home screen: an advert carousel, five category tiles, a goods list,
 * shortcut buttons and a one-shot city lookup. On creation it fills the category and goods lists
 * from the ACache copy of the last server reply, then always re-requests both plus the adverts
 * through FinalUitl. Every reply comes back to one Handler keyed by the message's what value (0
 * goods, 1 adverts, 2 categories, 3 coupon scan), which rewrites the cache and refreshes the
 * views. The QR scanner is started for a result and its text is posted back to the server, whose
 * answer reaches the same Handler.
 */
package com.example.intelligenceUptownBase.homepage.homepageActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ACache;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.homepage.bean.GuGaoBean;
import com.example.intelligenceUptownBase.homepage.griadview.MyAdGallery;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictGoodsDetilActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictOrderActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictSearchActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShoppingCart;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictSortMoreActivity;
import com.example.intelligenceUptownBase.newdistrict.activity.MoreGoodsActivity;
import com.example.intelligenceUptownBase.newdistrict.adapter.DistrictMainAdapter;
import com.example.intelligenceUptownBase.newdistrict.bean.DistrictMainBean;
import com.example.intelligenceUptownBase.newdistrict.bean.DistrictMainList;
import com.example.intelligenceUptownBase.newdistrict.bean.DistrictTypeinfoBean;
import com.example.intelligenceUptownBase.qrCode.activity.MipcaActivityCapture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;
import util.FinalUitl;

public class ActivityDistrict extends Fragment {

	/**
	 * Location scan span in milliseconds, so 180000 means one request every three minutes while
	 * the client runs.
	 */
	private static final int INTERVAL = 180000;
	private String TAG = "ActivityDistrictFragment";
	View view;
	EditText et_search_info;
	TextView please_input, location;
	MyAdGallery gallery;
	ImageView iv_sort1, iv_sort2, iv_sort3, iv_sort4, iv_sort5;
	LinearLayout search, sort, shoppingcar, myorder, callCompany, scanQrCode,
			iv_gallery, ovalLayout;

	ListView lv_district_main_list;

	private LocationClient mLocationClient;

	String g;
	ArrayList<GuGaoBean> guGaoBeans = new ArrayList<GuGaoBean>();
	/**
	 * districtGood and sortList are cleared and refilled in place rather than reassigned, so every
	 * adapter built over districtGood keeps seeing the current contents.
	 */
	public List<DistrictMainBean> districtlist = new ArrayList<DistrictMainBean>();
	DistrictMainBean districtMainBean;
	public List<DistrictMainList> districtGood = new ArrayList<DistrictMainList>();
	public List<DistrictTypeinfoBean> sortList = new ArrayList<DistrictTypeinfoBean>();
	DistrictMainAdapter<DistrictMainList> mAdapter;

	private ACache mCache;

	Dialog progressDialog, msgDialog;
	Gson gson;

	FinalUitl finalUitl;

	/**
	 * Parallel arrays filled by the advert reply: mris[i] is the image URL and links[i] the link
	 * URL of the same advert.
	 */
	String[] mris, links;

	// 广告轮播图片无数据时显示图片
	private int[] imageId = { R.drawable.cacheloading };
	/**
	 * The popup and its child views are static, so they are shared by every instance of this
	 * fragment and are overwritten by each showPopupWindow call.
	 */
	public static PopupWindow popWindow;
	private static View vPopWindow;

	private static TextView preferential_code, preferential_price,
			preferential_msg, notpreferential, whichqr, recycle_msg,
			should_pay;
	private static EditText pay_price;
	private static ImageView cancel;
	private static LinearLayout showpreferential, ispreferential;
	private static Button confirm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// finalUitl must be set before initData, because initData and the cache readers issue
		// their requests through it.
		view = inflater.inflate(R.layout.activity_district, container, false);
		finalUitl = FinalUitl.getInstance(getActivity().getApplicationContext());
		progressDialog = MyBaseActivity.createLoadingDialog(getActivity(),
				"loading");
		// The loading dialog stays up until a goods, advert or category reply, or a failure
		// flagged in arg1, dismisses it in the handler.
		progressDialog.show();
		// initData runs before initUI so the cached categories are already in sortList when initUI
		// loads the five tile images from it.
		initData();
		initUI();
		return view;
	}

	private void initUI() {
		try {
			// A fresh adapter over the shared districtGood list; readCacheGood may already have
			// attached another adapter over the same list to the ListView.
			mAdapter = new DistrictMainAdapter<DistrictMainList>(
					getActivity().getApplicationContext(), districtGood,
					new onItemClickListener());

			// 初始化轮播图
			iv_gallery = (LinearLayout) view.findViewById(R.id.iv_gallery_bg);
			gallery = (MyAdGallery) view.findViewById(R.id.adgallery);
			ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);
			// 设置轮播图的高宽
			ViewGroup.LayoutParams params = gallery.getLayoutParams();
			ViewGroup.LayoutParams param = iv_gallery.getLayoutParams();
			WindowManager wm = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			wm.getDefaultDisplay().getHeight();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// The carousel keeps a fixed ratio to the screen width: on a 1080-pixel-wide screen
			// the height is (int)(1080 / 2.35) = 459, and the background layout is given the same
			// size.
			params.height = (int) (width / 2.35);
			param.width = params.width;
			param.height = params.height;
			iv_gallery.setLayoutParams(param);
			gallery.setLayoutParams(params);
			// 小超市的列表
			lv_district_main_list = (ListView) view
					.findViewById(R.id.lv_district_main);
			mAdapter.refresh();

			please_input = (TextView) view.findViewById(R.id.please_input);
			search = (LinearLayout) view.findViewById(R.id.btn_district_search);
			location = (TextView) view.findViewById(R.id.tv_location);
			scanQrCode = (LinearLayout) view.findViewById(R.id.public_tab_right);
			sort = (LinearLayout) view.findViewById(R.id.ll_disttrict_sort);
			shoppingcar = (LinearLayout) view
					.findViewById(R.id.ll_disttrict_shopping_car);
			myorder = (LinearLayout) view.findViewById(R.id.ll_disttrict_all_order);
			callCompany = (LinearLayout) view.findViewById(R.id.ll_disttrict_call);
			iv_sort1 = (ImageView) view.findViewById(R.id.iv_sort1);
			iv_sort2 = (ImageView) view.findViewById(R.id.iv_sort2);
			iv_sort3 = (ImageView) view.findViewById(R.id.iv_sort3);
			iv_sort4 = (ImageView) view.findViewById(R.id.iv_sort4);
			iv_sort5 = (ImageView) view.findViewById(R.id.iv_sort5);

			ViewGroup.LayoutParams para1, para2;
			para1 = iv_sort1.getLayoutParams();
			iv_sort2.getLayoutParams();
			iv_sort3.getLayoutParams();
			iv_sort4.getLayoutParams();
			para2 = iv_sort5.getLayoutParams();
			// Tile one takes half the width less one pixel and is almost square; for width 1080 it
			// is 539 by (int)(1080 / 1.98) = 545, while tiles two to five share para2 and become
			// 539 by 270.
			para1.width = width / 2 - 1;
			para1.height = (int) (width / 1.98);
			para2.width = width / 2 - 1;
			para2.height = width / 4;
			iv_sort1.setLayoutParams(para1);
			iv_sort2.setLayoutParams(para2);
			iv_sort3.setLayoutParams(para2);
			iv_sort4.setLayoutParams(para2);
			iv_sort5.setLayoutParams(para2);

			search.setOnClickListener(listener);
			sort.setOnClickListener(listener);
			shoppingcar.setOnClickListener(listener);
			myorder.setOnClickListener(listener);
			callCompany.setOnClickListener(listener);
			location.setOnClickListener(listener);
			scanQrCode.setOnClickListener(listener);

			iv_sort1.setOnClickListener(listener);
			iv_sort2.setOnClickListener(listener);
			iv_sort3.setOnClickListener(listener);
			iv_sort4.setOnClickListener(listener);
			iv_sort5.setOnClickListener(listener);
			please_input.setFocusable(true);
			please_input.setFocusableInTouchMode(true);
			please_input.requestFocus();
			// These reads assume at least five cached categories; with fewer, or an empty cache,
			// get throws and the catch below starts ErrorMessageService, leaving the later reply
			// in the handler to fill the tiles.
			MyApplication.Imageload(sortList.get(0).getImgSamll(), iv_sort1);
			MyApplication.Imageload(sortList.get(1).getImgSamll(), iv_sort2);
			MyApplication.Imageload(sortList.get(2).getImgSamll(), iv_sort3);
			MyApplication.Imageload(sortList.get(3).getImgSamll(), iv_sort4);
			MyApplication.Imageload(sortList.get(4).getImgSamll(), iv_sort5);
		} catch (Exception e) {
			// Any failure while wiring the views is reported only by starting ErrorMessageService;
			// views not yet found stay null.
			Intent intent = new Intent(getActivity(), ErrorMessageService.class);
			getActivity().startService(intent);
		}
	}
	private void initData() {
		try {
			mCache = ACache.get(getActivity());
			// Advert request; the reply arrives as what 1.
			finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/Commercials/GetGuangGaoListOnShangQuan", new String[]{"CommunityID=" + MyApplication.user.getCommunityID()});
			// Both cache readers always end with a network request, so the cached data only
			// bridges the gap until the fresh reply arrives.
			readCache();
			readCacheGood();
			// initBaiduLocation must run first because it creates mLocationClient, which start()
			// then uses.
			initBaiduLocation();
			mLocationClient.start();
		} catch (Exception e) {
			Intent intent = new Intent(getActivity(), ErrorMessageService.class);
			getActivity().startService(intent);
		}
	}

	/**
	 * Shows the cached goods list at once when present, then always requests a fresh list whose
	 * reply is handled as what 0.
	 */
	private void readCacheGood() {
		try {
			String districtAllList = mCache.getAsString("DistrictAllList");
			districtGood.clear();
			gson = new Gson();
			// No cached copy: request the list and return, leaving districtGood empty until the
			// reply arrives.
			if (districtAllList == null) {
				Log.i("ActivityDistrict", "JSONArray cache is null ...");
				finalUitl.getResponse(handler, 0,
						"http://203.0.113.10:8038/api/Mall/GetHostListNew", new String[] {
								"HouseID=" + MyApplication.user.getHouseID(),
								"AdType=3" });
				return;
			} else {
				// The cache holds the whole server reply, so the goods array is read from its
				// ResultData field before Gson turns it into a list.
				List<DistrictMainList> temp = gson
						.fromJson(
								new JSONObject(districtAllList)
										.getString("ResultData"),
								new TypeToken<List<DistrictMainList>>() {
								}.getType());
				// An empty or missing cached list leaves the ListView without an adapter; the
				// fresh reply still follows below.
				if (temp != null && temp.size() != 0) {
					districtGood.addAll(temp);
					mAdapter = new DistrictMainAdapter<DistrictMainList>(
							getActivity().getApplicationContext(),
							districtGood, new onItemClickListener());
					lv_district_main_list = (ListView) view
							.findViewById(R.id.lv_district_main);
					lv_district_main_list.setAdapter(mAdapter);
					// The ListView's height is recomputed from its rows after each refill; the
					// list sits inside a larger scrolling screen.
					MyApplication
							.setListViewHeightBasedOnChildren(lv_district_main_list);

					mAdapter.notifyDataSetChanged();
				}
				finalUitl.getResponse(handler, 0,
						"http://203.0.113.10:8038/api/Mall/GetHostListNew", new String[] {
								"HouseID=" + MyApplication.user.getHouseID(),
								"AdType=3" });
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same cache-then-refresh pattern as readCacheGood, for the category list; its reply is
	 * handled as what 2. A parse failure is swallowed and skips the refresh request.
	 */
	private void readCache() {
		try {
			String districtList = mCache.getAsString("DistrictSort");
			sortList.clear();
			gson = new Gson();
			if (districtList == null) {
				Log.i("ActivityDistrict", "JSONArray cache is null ...");
				finalUitl.getResponse(handler, 2,
						"http://203.0.113.10:8038/api/Mall/GetTypeInfo", new String[] { "HouseID="
								+ MyApplication.user.getHouseID() });
				return;
			} else {
				List<DistrictTypeinfoBean> temp = gson
						.fromJson(
								new JSONObject(districtList)
										.getString("ResultData"),
								new TypeToken<List<DistrictTypeinfoBean>>() {
								}.getType());
				if (temp != null && temp.size() != 0) {
					sortList.addAll(temp);
				}
				finalUitl.getResponse(handler, 2,
						"http://203.0.113.10:8038/api/Mall/GetTypeInfo", new String[] { "HouseID="
								+ MyApplication.user.getHouseID() });
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Creates the Baidu client and attaches a listener; start() is called separately by initData.
	 */
	private void initBaiduLocation() {

		mLocationClient = new LocationClient(getActivity());
		// 注册位置监听函数，当获取到位置的时候，就会回调
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {

				System.out.println("定位的：" + bdLocation.getLongitude() + " >>>"
						+ bdLocation.getLatitude());
				double lat = bdLocation.getLatitude();
				double lon = bdLocation.getLongitude();
				Log.i("lat", String.valueOf(lat) + lon);
				// A fix without a city name leaves the location label unchanged.
				if (bdLocation.getCity() != null) {
					location.setText(bdLocation.getCity());
				}
				// Stopping after the first callback means each start yields a single fix, so the
				// three-minute scan span never repeats here.
				mLocationClient.stop();
			}
		});

		// 设置定位选项
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");
		// 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(INTERVAL);
		// 设置发起定位请求的时间间隔3分钟
		option.setIsNeedAddress(true);
		// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);
		// 返回的定位结果包含手机机头的方向

		// 设置配置参数
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when initData failed before initBaiduLocation created the client.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * Receives every FinalUitl reply on the main thread; msg.what selects the request and msg.obj
	 * carries the reply text. Any exception, including a missing field, starts
	 * ErrorMessageService.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// arg1 equal to 1 only adds the network-failure dialog; the switch on msg.what
				// below still runs, and if msg.obj cannot be parsed the catch takes over.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					msgDialog = MyBaseActivity.createMsgDialog(getActivity(),
							getResources().getString(
							R.string.hints), "网络请求失败，请检查网络", "0", null, null);
					msgDialog.show();
				}
				gson = new Gson();
				switch (msg.what) {
				case 0:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Log.i(TAG, msg.obj.toString());
					// A new adapter is built on every goods reply, but it is attached to the
					// ListView only when the reply holds at least one item.
					mAdapter = new DistrictMainAdapter<DistrictMainList>(
							getActivity().getApplicationContext(),
							districtGood, new onItemClickListener());
					lv_district_main_list = (ListView) view
							.findViewById(R.id.lv_district_main);
					gson = new Gson();
					boolean result = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					new JSONObject(msg.obj.toString())
							.getString("ErrorMessage");
					// A false Result leaves the cache and the current list untouched.
					if (result) {
						// The raw reply text is cached so readCacheGood can parse it the same way
						// next time.
						mCache.remove("DistrictAllList");
						mCache.put("DistrictAllList", msg.obj.toString());
						List<DistrictMainList> temp = gson
								.fromJson(
										new JSONObject(msg.obj.toString())
												.getString("ResultData"),
										new TypeToken<List<DistrictMainList>>() {
										}.getType());
						// A successful reply with an empty ResultData clears the list and attaches
						// nothing, so the screen keeps whatever adapter it already had over the
						// now-empty list.
						districtGood.clear();
						if (temp.size() != 0) {
							districtGood.addAll(temp);
							lv_district_main_list.setAdapter(mAdapter);
							MyApplication
									.setListViewHeightBasedOnChildren(lv_district_main_list);
							mAdapter.notifyDataSetChanged();
						}
					}
					mAdapter.notifyDataSetChanged();
					break;
				case 1:
					progressDialog.dismiss();
					Log.i(TAG, msg.obj.toString());
					boolean result1 = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					if (result1) {
						// Advert reply: each entry supplies an image URL and a link URL, copied
						// into mris and links at the same index.
						JSONArray listrepa = new JSONObject(msg.obj.toString())
								.getJSONArray("ResultData");
						mris = new String[listrepa.length()];
						links = new String[listrepa.length()];
						for (int i = 0; i < listrepa.length(); i++) {
							JSONObject jsonObject = listrepa.getJSONObject(i);
							GuGaoBean bean = new GuGaoBean();
							String LinkUrl = jsonObject.getString("LinkUrl");
							String ImageUrl = jsonObject.getString("ImageUrl");
							bean.setLinkUrl(LinkUrl);
							bean.setImageUrl(ImageUrl);
							mris[i] = ImageUrl;
							links[i] = LinkUrl;
						}
						// With zero adverts mris[0] throws, the catch starts ErrorMessageService
						// and the carousel is never started.
						Log.i(TAG, mris[0]);
						// The carousel gets the image URLs, imageId as the image used when there
						// is no data, 3000, the dot layout with its two dot drawables, and true.
						gallery.start(getActivity().getApplicationContext(),
								mris, imageId, 3000, ovalLayout,
								R.drawable.checkbox_1, R.drawable.checkbox_2,
								true);
					}
					break;
				case 2:
					progressDialog.dismiss();
					Log.i(TAG, msg.obj.toString());
					gson = new Gson();
					new JSONObject(msg.obj.toString());
					boolean result2 = new JSONObject(msg.obj.toString())
							.getBoolean("Result");
					new JSONObject(msg.obj.toString())
							.getString("ErrorMessage");
					// Category reply: on success the cache is replaced and the five tiles reload
					// their images from the new list.
					if (result2) {
						mCache.remove("DistrictSort");
						mCache.put("DistrictSort", msg.obj.toString());
						List<DistrictTypeinfoBean> temp = gson
								.fromJson(
										new JSONObject(msg.obj.toString())
												.getString("ResultData"),
										new TypeToken<List<DistrictTypeinfoBean>>() {
										}.getType());
						sortList.clear();
						// More than zero but fewer than five categories makes a get throw part
						// way, so some tiles keep their old images and the catch starts
						// ErrorMessageService.
						if (temp.size() > 0) {
							sortList.addAll(temp);
							MyApplication.Imageload(sortList.get(0)
									.getImgSamll(), iv_sort1);
							MyApplication.Imageload(sortList.get(1)
									.getImgSamll(), iv_sort2);
							MyApplication.Imageload(sortList.get(2)
									.getImgSamll(), iv_sort3);
							MyApplication.Imageload(sortList.get(3)
									.getImgSamll(), iv_sort4);
							MyApplication.Imageload(sortList.get(4)
									.getImgSamll(), iv_sort5);
						}
					}
					break;
				case 3:// 扫码领取优惠券
					// Coupon scan reply: the dialog shows ResultData when Result is true and
					// ErrorMessage otherwise.
					JSONObject scan = new JSONObject(msg.obj.toString());
					msgDialog = MyBaseActivity.createMsgDialog(getActivity(), getResources().getString(R.string.hints),
							scan.getBoolean("Result") ? scan.getString("ResultData") : scan.getString("ErrorMessage"), "0", null, null);
					msgDialog.show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Intent intent = new Intent(getActivity(),
						ErrorMessageService.class);
				getActivity().startService(intent);
			}
		};
	};



	/**
	 * Shared click handler for every shortcut and tile; each case opens a screen or a dialog, and
	 * any exception starts ErrorMessageService.
	 */
	View.OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.btn_district_search: // 搜索
					startActivity(new Intent(getActivity(),
							DistrictSearchActivity.class));
					break;
				case R.id.public_tab_right: // 扫码
					Intent intents = new Intent();
					intents.setClass(getActivity(), MipcaActivityCapture.class);
					intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Request code 1 is the one onActivityResult checks to treat the returned
					// extra as a scanned coupon key.
					startActivityForResult(intents, 1);
					break;
				case R.id.ll_disttrict_sort: // 分类
					startActivity(new Intent(getActivity(),
							MoreGoodsActivity.class));
					break;
				case R.id.ll_disttrict_shopping_car: // 购物车
					// Public users get a prompt instead of the cart; its positive button opens
					// ChangeCommunityActivity with the extras TAG and auto.
					if (MyApplication.user.getUserType().equals(
							Commons.PublicUserID)) {
						msgDialog = MyBaseActivity.createMsgDialog(getActivity(), "温馨提示", getResources().getString(
								R.string.public_tips), "1", "添加",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.btn_yes:
											startActivity(new Intent(
													getActivity(),
													ChangeCommunityActivity.class)
													.putExtra("TAG",
															"ActivityService")
															.putExtra("auto",
																			"1"));
											msgDialog.dismiss();
											break;
										case R.id.btn_no:
											msgDialog.dismiss();
											break;
										default:
											break;
										}
									}
								});
						msgDialog.show();
					} else {
						startActivity(new Intent(getActivity(),
								DistrictShoppingCart.class).putExtra("TAG", TAG));
					}
					break;
				case R.id.ll_disttrict_all_order: // 我的订单
					startActivity(new Intent(getActivity(),
							DistrictOrderActivity.class).putExtra("whichList",
							"1"));
					break;
				case R.id.ll_disttrict_call: // 客服
					msgDialog = MyBaseActivity.createMsgDialog(
							getActivity(),
							getResources().getString(R.string.hints),
							"“示例社区”客服热线：4000000000", "1", null,
							new onDialogClick());
					msgDialog.show();
					break;
				case R.id.iv_sort1: // 分类1
					// Tiles map to sortList by position, iv_sort1 to index 0 up to iv_sort5 to
					// index 4, and pass that category's ID and name on; a shorter list makes get
					// throw and lands in the catch.
					String typeid1 = sortList.get(0).getID();
					String typename1 = sortList.get(0).getName();
					Intent intent = new Intent(getActivity(),
							DistrictSortMoreActivity.class);
					intent.putExtra("typeid", typeid1);
					intent.putExtra("name", typename1);
					startActivity(intent);
					break;
				case R.id.iv_sort2: // 分类2
					String typeid2 = sortList.get(1).getID();
					String typename2 = sortList.get(1).getName();
					Intent intent2 = new Intent(getActivity(),
							DistrictSortMoreActivity.class);
					intent2.putExtra("typeid", typeid2);
					intent2.putExtra("name", typename2);
					startActivity(intent2);
					break;
				case R.id.iv_sort3: // 分类3
					String typeid3 = sortList.get(2).getID();
					String typename3 = sortList.get(2).getName();
					Intent intent3 = new Intent(getActivity(),
							DistrictSortMoreActivity.class);
					intent3.putExtra("typeid", typeid3);
					intent3.putExtra("name", typename3);
					startActivity(intent3);
					break;
				case R.id.iv_sort4: // 分类4
					String typeid4 = sortList.get(3).getID();
					String typename4 = sortList.get(3).getName();
					Intent intent4 = new Intent(getActivity(),
							DistrictSortMoreActivity.class);
					intent4.putExtra("typeid", typeid4);
					intent4.putExtra("name", typename4);
					startActivity(intent4);
					break;
				case R.id.iv_sort5: // 分类5
					String typeid5 = sortList.get(4).getID();
					String typename5 = sortList.get(4).getName();
					Intent intent5 = new Intent(getActivity(),
							DistrictSortMoreActivity.class);
					intent5.putExtra("typeid", typeid5);
					intent5.putExtra("name", typename5);
					startActivity(intent5);
					break;
				default:
					break;
				}	
			} catch (Exception e) {
				Intent intent = new Intent(getActivity(),
						ErrorMessageService.class);
				getActivity().startService(intent);
			}
		}
	};

	/**
	 * Last scanned code; kept in a field because the popup's confirm button sends it later.
	 */
	String CompanyKeys;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果
		if (requestCode == 1) {
			// A cancelled scan returns no data and sends nothing.
			if (null != data) {
				CompanyKeys = data.getExtras().getString("result");
				// Gson turns the scanned string into a quoted JSON string literal, which is sent
				// as the body entry under an empty key; gson is the instance last set by a cache
				// reader or the handler.
				String reString = gson.toJson(CompanyKeys);
				AjaxParams params = new AjaxParams();
				params.put("Content-Type", "application/json");
				params.put("User-Agent", "Fiddler");
				params.put("", reString);
				// The reply to this POST is handled as what 3 and shown in a dialog.
				finalUitl
						.postResponse(
								handler, 3,
								"http://203.0.113.10:8038/api/Coupon/ScanningOneCoupon?HouseID="
										+ MyApplication.user.getHouseID()
										+ "&UserID="
										+ MyApplication.user.getUserID(),
								params);
			}
		}
	}

	// 弹出优惠支付弹窗
	public void showPopupWindow(int vpop) {
		// Only a code of 4 builds and shows the popup; any other value does nothing.
		if (vpop == 4) {
			try {
				vPopWindow = ((LayoutInflater) (getActivity())
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.preferential_pop, null, false);

				// The popup fills the screen and takes focus, so the fragment beneath receives no
				// input until cancel dismisses it.
				popWindow = new PopupWindow(vPopWindow,
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT, true);
				popWindow.setFocusable(true);
				popWindow.setAnimationStyle(R.style.AnimBottom);
				popWindow.showAtLocation(vPopWindow, Gravity.NO_GRAVITY, 1, 0);
				vPopWindow.setFocusable(true);

				preferential_code = (TextView) vPopWindow
						.findViewById(R.id.preferential_code);
				preferential_price = (TextView) vPopWindow
						.findViewById(R.id.preferential_price);
				preferential_msg = (TextView) vPopWindow
						.findViewById(R.id.preferential_msg);
				notpreferential = (TextView) vPopWindow
						.findViewById(R.id.notpreferential);
				whichqr = (TextView) vPopWindow.findViewById(R.id.whichqr);
				recycle_msg = (TextView) vPopWindow
						.findViewById(R.id.recycle_msg);
				should_pay = (TextView) vPopWindow
						.findViewById(R.id.should_pay);
				pay_price = (EditText) vPopWindow.findViewById(R.id.pay_price);

				showpreferential = (LinearLayout) vPopWindow
						.findViewById(R.id.showpreferential);
				ispreferential = (LinearLayout) vPopWindow
						.findViewById(R.id.ispreferential);
				confirm = (Button) vPopWindow.findViewById(R.id.confirm);
				cancel = (ImageView) vPopWindow.findViewById(R.id.cancel);

				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});

				confirm.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends the amount typed in pay_price with the stored CompanyKeys as what
						// 4, which the handler's switch has no case for.
						finalUitl
								.getResponse(
										handler,
										4,
										"http://203.0.113.10:8038/api/Mall/ScanOnSale",
										new String[] {
												"UserID="
														+ MyApplication.user
																.getUserID(),
												"Atm="
														+ pay_price.getText()
																.toString(),
												"UserTypeID="
														+ MyApplication.user
																.getUserType(),
												"CompanyKeys=" + CompanyKeys });
						// The confirm button is disabled and greyed after one press, so a repeated
						// tap cannot send the request again.
						confirm.setEnabled(false);
						confirm.setBackgroundResource(R.color.line_gray);
					}
				});

			} catch (Exception e) {

			}
		}

	}

	/**
	 * Buttons of the customer-service dialog: yes places a call through ACTION_CALL, no only
	 * closes the dialog.
	 */
	private class onDialogClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_yes:
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				startActivity(intent);
				msgDialog.dismiss();
				break;
			case R.id.btn_no:
				msgDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}


	/**
	 * 点击小超市的某件商品
	 */
	private final class onItemClickListener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// Finds which visible row owns the clicked image: child index equals list position
				// minus the first visible position, so with rows 3 to 6 visible, a click in child
				// 1 matches i = 4 and opens the detail for districtGood.get(4).
				for (int i = lv_district_main_list.getFirstVisiblePosition(); i <= lv_district_main_list
						.getLastVisiblePosition(); i++) {
					if (v == lv_district_main_list
							.getChildAt(
									i - lv_district_main_list
									.getFirstVisiblePosition()).findViewById(
											R.id.iv_good)) {
						Intent intent = new Intent(getActivity(),
								DistrictGoodsDetilActivity.class);
						// The item's ID travels to the detail screen under the extra name FORUMID.
						intent.putExtra("FORUMID", districtGood.get(i)
								.getItemID());
						startActivity(intent);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
