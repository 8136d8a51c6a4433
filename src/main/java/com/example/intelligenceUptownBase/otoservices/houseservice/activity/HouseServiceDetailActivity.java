/*
 * Shows one mall product fetched by id, lets the user pick a quantity and a service time window,
 * and adds the product to the mall shopping cart. initData reads the product id from the intent
 * and starts a GET whose reply lands in the shared handler. Case 0 fills the price, text, unit and
 * image gallery, then asks for the seller company, which case 5 shows in the shop header. The add
 * button starts a chain through the same handler: case 1 answers the cart-module request and posts
 * the item, then case 4 updates the added-count badge. TimePopupWindow is built in initUI from the
 * date and slot lists that getTime prepares.
 */
package com.example.intelligenceUptownBase.otoservices.houseservice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.homepage.bean.DistrictShopBean;
import com.example.intelligenceUptownBase.homepage.griadview.MyAdGallery;
import com.example.intelligenceUptownBase.newdistrict.activity.DistrictShoppingCart;
import com.example.intelligenceUptownBase.newdistrict.bean.CompanyBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;
import util.PickerView;

public class HouseServiceDetailActivity extends MyBaseActivity {
	/**
	 * Passed as the "TAG" extra when the shopping cart is opened, so the cart screen receives this
	 * class's name.
	 */
	private String TAG = "HouseServiceDetailActivity";
	/**
	 * Static reference to the most recent instance, set in initUI; nothing here clears it when the
	 * activity finishes.
	 */
	public static HouseServiceDetailActivity instance = null;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.minus)
	private LinearLayout minus;
	@ViewInject(id = R.id.add)
	private LinearLayout add;
	@ViewInject(id = R.id.dis_nums)
	private EditText nums;
	@ViewInject(id = R.id.price)
	private TextView pric;
	/**
	 * Badge for addnumber, made visible only after a successful add.
	 */
	@ViewInject(id = R.id.tv_notice)
	private TextView addNumber;

	@ViewInject(id = R.id.xommodity_introduction)
	private TextView xommodity;
	@ViewInject(id = R.id.xiangxi)
	private TextView xiangxi;

	@ViewInject(id = R.id.tv_unit)
	private TextView good_unit;// 商品单位
	@ViewInject(id = R.id.district_add_shoppingcart)
	private Button district_add_shoppingcart;
	@ViewInject(id = R.id.district_shoppingcart)
	private FrameLayout district_shoppingcart;
	@ViewInject(id = R.id.shop_img)
	private ImageView shop_img;//公司logo
	@ViewInject(id = R.id.shop_name)
	private TextView shop_name;//公司名称
	@ViewInject(id = R.id.shop_content)
	private TextView shop_content;//公司简介
	@ViewInject(id = R.id.tv_chooseTime)
	private TextView tv_chooseTime;//选择日期
	@ViewInject(id = R.id.tv_toshop)
	private LinearLayout toshop;

	String sname;// 商品名称
	String areaName;// 公司区域
	String areaID;// 公司区域ID
	String rem;// 外卖备注
	String name;// 公司名称

	private Dialog progressDialog;
	private Dialog msgDialog;
	TimePopupWindow popupWindow;
	View view;
	/**
	 * dataString holds five dates starting today; dataString1 holds the deliverytime resource
	 * entries for the start picker, and dataString2 is a separate copy for the end picker, so each
	 * picker owns its own list.
	 */
	ArrayList<String> dataString, dataString1, dataString2;
	/**
	 * Set only when the popup's confirm passes the hour check; they hold the picker texts shown at
	 * that moment.
	 */
	String chooseDate, chooseWeek, chooseTime1, chooseTime2;
	/**
	 * Hour of day, 0 to 23, when getTime ran; it picks the default start slot.
	 */
	int hour;

	String forumid;// 商品ID
	String CommunitID;// 公司ID
	String pricse;// 价格

	MyAdGallery gallery;
	LinearLayout ovalLayout;// 圆点容器
	/**
	 * Image addresses from every product reply are appended here and never cleared.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * Placeholder drawable handed to the gallery along with the image addresses.
	 */
	private int[] imageId = new int[] { R.drawable.cacheloading };
	/**
	 * Last value parsed from the quantity field by the plus and minus buttons; the cart request
	 * reads the field text itself.
	 */
	public int quantity = 1;
	DisplayImageOptions options;
	/**
	 * Static, so a value taken from one intent stays for later instances whose intent has no
	 * "itemType" extra.
	 */
	public static String itemType = Commons.HOUSESERVICETYPE;
	/**
	 * Cleared and refilled by case 5, so it holds at most one company.
	 */
	public List<CompanyBean> companyList = new ArrayList<CompanyBean>();
	/**
	 * Running total across successful adds on this screen; adding 2 and then 3 shows 5.
	 */
	private int addnumber=0;// 添加到购物车商品的数量
	/**
	 * Image addresses handed to the gallery; it stays null when the reply holds no images.
	 */
	String mris[];
	/**
	 * Set when the product reply's error message equals the server's unavailable-product text;
	 * after that the add button only shows a toast.
	 */
	private boolean goodOutOfDate = false;
	
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_house_service_detail, null);
	}

	@Override
	public void initUI() {
		try {

		title.setText("商品详细");

		// The popup constructor reads dataString, dataString1 and hour, so getTime must have
		// filled them before this line runs.
		popupWindow = new TimePopupWindow(this);
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
		gallery = (MyAdGallery) findViewById(R.id.adgallery);
		// Width and height are both set to the screen width, which makes the gallery square, e.g.
		// 1080 by 1080 pixels on a display 1080 pixels wide.
		ViewGroup.LayoutParams params = gallery.getLayoutParams();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		params.width = wm.getDefaultDisplay().getWidth();
		params.height = params.width;
		gallery.setLayoutParams(params);
		// The loading dialog stays up until a handler case dismisses it.
		progressDialog=createLoadingDialog(this,"loading");
		progressDialog.show();

		back.setOnClickListener(listener);
		minus.setOnClickListener(listener);
		add.setOnClickListener(listener);
		toshop.setOnClickListener(listener);
		district_add_shoppingcart.setOnClickListener(listener);
		district_shoppingcart.setOnClickListener(listener);
		tv_chooseTime.setOnClickListener(listener);
		// Quantity starts at 1, the smallest value the minus button allows.
		nums.setText("1");
		instance = this;
		// Giving the title focus keeps the quantity field from holding the initial focus.
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
		} catch (Exception e) {
		}
	}

	@Override
	public void initData() {
		try {
		Intent intent = getIntent();
		// Builds the date and time lists and records the hour before any reply can arrive.
		getTime();
		forumid = intent.getStringExtra("FORUMID");
		// Only a non-null extra replaces the static itemType.
		if (intent.getStringExtra("itemType") != null) {
			itemType = intent.getStringExtra("itemType");
		}

		// This call passes no message code; case 0 of the handler parses the product fields from
		// the reply. The logged-in user's HouseID is sent along with the product id.
		finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/Mall/GetForumInfo", new String[] { "ForumId=" + forumid,
				"HouseID=" + MyApplication.user.getHouseID() });

		// Options that case 5 uses for the company logo: one placeholder for loading, empty and
		// failed loads, cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shop_logo).showImageForEmptyUri(R.drawable.shop_logo).showImageOnFail(R.drawable.shop_logo)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).delayBeforeLoading(100).build();
		} catch (Exception e) {
		}
	}

	/**
	 * Fills five dates from today to four days ahead, each formatted as year-month-day with a
	 * trailing space, then the slot lists and the current hour. Each date adds days to now with
	 * Calendar.DATE, which rolls over month and year ends; two days after the 30th of a 31-day
	 * month gives the 1st of the next month.
	 */
	private void getTime() {
		dataString = new ArrayList<String>();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		dataString.add(str);

		Date date;
		Calendar calendar;
		date = new Date();
		calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		date = calendar.getTime();
		String str1 = formatter.format(date);
		dataString.add(str1);

		Date date1;
		Calendar calendar1;
		date1 = new Date();
		calendar1 = new GregorianCalendar();
		calendar1.setTime(date1);
		calendar1.add(Calendar.DATE, 2);
		date1 = calendar1.getTime();
		String str2 = formatter.format(date1);
		dataString.add(str2);

		Date date2;
		Calendar calendar2;
		date2 = new Date();
		calendar2 = new GregorianCalendar();
		calendar2.setTime(date2);
		calendar2.add(Calendar.DATE, 3);
		date2 = calendar2.getTime();
		String str3 = formatter.format(date2);
		dataString.add(str3);

		Date date3;
		Calendar calendar3;
		date3 = new Date();
		calendar3 = new GregorianCalendar();
		calendar3.setTime(date3);
		calendar3.add(Calendar.DATE, 4);
		date3 = calendar3.getTime();
		String str4 = formatter.format(date3);
		dataString.add(str4);

		dataString1 = new ArrayList<String>();
		dataString2 = new ArrayList<String>();
		// The start and end pickers get the same entries from the deliverytime array resource.
		String[] timearray = getResources().getStringArray(R.array.deliverytime);
		for (int i = 0; i < timearray.length; i++) {
			dataString1.add(timearray[i]);
		}
		dataString2.addAll(dataString1);
		Time t = new Time();

		// Time.hour is the local hour, from 0 to 23.
		t.setToNow(); // 取得系统时间。
		hour = t.hour; // 0-23

	}

	/**
	 * One handler serves every request: msg.what selects the kind of reply and msg.obj holds its
	 * JSON text. Any exception during parsing or view updates starts ErrorMessageService instead
	 * of propagating.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Gson gson = new Gson();
				// An arg1 of 1 marks a failed request: the loading dialog closes and a
				// network-failure dialog is shown. The switch on what still runs afterwards.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					msgDialog = createMsgDialog(HouseServiceDetailActivity.this, getResources().getString(R.string.hints), "网络请求失败，请检查网络", "0", null, null);
					msgDialog.show();
				}
				switch (msg.what) {
				case 0: {

					progressDialog.dismiss();
					Log.i("商品详细", msg.obj.toString());

					JSONObject jsonobject;
					JSONObject listrepa;
					// Expects a Result flag. On success, ResultData is an object holding Price,
					// Title, CommunitID and the other fields read below, and getString throws if
					// any of them is missing, which lands in the catch.
					jsonobject = new JSONObject(msg.obj.toString());
					boolean result = jsonobject.getBoolean("Result");
					Log.i("hanler", result + "");
					if (result) {
						listrepa = new JSONObject(msg.obj.toString()).getJSONObject("ResultData");
						String resultData = new JSONObject(msg.obj.toString()).getString("ResultData");

						pricse = listrepa.getString("Price");
						name = listrepa.getString("PublicUserName");
						CommunitID = listrepa.getString("CommunitID");
						sname = listrepa.getString("Title");
						areaID = listrepa.getString("AreaID");
						areaName = listrepa.getString("AreaName");
						rem = listrepa.getString("Rem");
						String content = listrepa.getString("Content");
						Log.i("hanler", resultData + "");

						xommodity.setText(listrepa.getString("Title"));
						// getPrice parses pricse, so pricse must be assigned first.
						pric.setText(getPrice(), TextView.BufferType.SPANNABLE);
						xiangxi.setText(content);
						// An empty Unit falls back to the default unit text.
						if (listrepa.getString("Unit") != null && !listrepa.getString("Unit").equals("")) {
							good_unit.setText(listrepa.getString("Unit"));
						} else {
							good_unit.setText("个");
						}
						// The Images array is read only when the raw reply contains a bracket
						// anywhere; each entry goes into both arrayList and mris.
						if (msg.obj.toString().contains("[")) {
							JSONArray images = listrepa.getJSONArray("Images");
							if (listrepa.getJSONArray("Images") != null && listrepa.getJSONArray("Images").length() > 0) {

								mris = new String[images.length()];
								for (int i = 0; i < images.length(); i++) {
									arrayList.add(images.get(i).toString());
									Log.i("sss", images.get(i).toString());
									mris[i] = images.get(i).toString();
								}
							}
						}

					} else {
						String ErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
		
						showLongToast(ErrorMessage);
						// An exact match on the server's message marks the product as unavailable
						// for the add button.
						if (ErrorMessage.equals("不存在该商品，或商品已经下架")) {
							goodOutOfDate = true;
						}
					}

					// Runs after both success and failure, handing mris, the placeholder imageId
					// and ovalLayout for the dots to the gallery. The company request then goes
					// out as code 5 with CommunitID from this reply.
					gallery.start(HouseServiceDetailActivity.this, mris, imageId, 3000, ovalLayout, R.drawable.checkbox_1, R.drawable.checkbox_2, true);
					// 查公司
					finalUitl.getResponse(handler, 5, "http://203.0.113.10:8038/api/MallManager/GetCompanyModel", new String[] { "CompanyID=" + CommunitID });
				}
					break;
				// Reply to the cart-module request sent by the add button; the posted item is
				// built from this screen's fields and the quantity text.
				case 1: {
					// 获取购物车商品信息
					String listrepa = new JSONObject(msg.obj.toString()).getString("ResultData");
					Log.i("listrepa", listrepa);
					DistrictShopBean bean = gson.fromJson(listrepa, new TypeToken<DistrictShopBean>() {
					}.getType());

					DistrictShopBean shopforumBean = new DistrictShopBean();

					shopforumBean.setItemID(forumid);
					shopforumBean.setItemCode("0");
					shopforumBean.setItemName(sname);
					shopforumBean.setPrice(pricse);
					shopforumBean.setQuity(nums.getText().toString());
					// The total is unit price times quantity as floats: Price "25.5" with quantity
					// "3" gives 76.5, which is sent as both ATM and ResultATM with Discount "0".
					float unitPrice = Float.parseFloat(pricse);
					float number = Float.parseFloat(nums.getText().toString());
					float count = unitPrice * number;
					shopforumBean.setATM(count + "");
					shopforumBean.setDiscount("0");
					shopforumBean.setResultATM(count + "");
					shopforumBean.setCompanyID(CommunitID);
					shopforumBean.setCompanyName(name);
					String reString = gson.toJson(shopforumBean);
					Log.i("restring", reString);

					// The JSON body goes under an empty key, the user id travels in the query
					// string, and the reply comes back as code 4.
					AjaxParams params = new AjaxParams();
					params.put("Content-Type", "application/json");
					params.put("User-Agent", "Fiddler");
					params.put("", reString);

					finalUitl.postResponse(handler, 4, "http://203.0.113.10:8038/api/Mall/UserAddItemDataToMalLCar?UserID=" + MyApplication.user.getUserID(), params);

				}
					break;
				// An empty ErrorMessage leads to a CollectionForums request with TypeID=0, and any
				// other text to one with TypeID=1; case 3 only logs either reply.
				case 2: {
					JSONObject jsonobject = new JSONObject(msg.obj.toString());
					boolean result = jsonobject.getBoolean("Result");
					// 判断是点的取消还是收藏
					Log.i("hanler3", msg.obj.toString() + "");
					String errorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
					if (errorMessage.equals("")) {

						Toast.makeText(HouseServiceDetailActivity.this, "取消收藏", 3).show();
						finalUitl.getResponse(handler, 3, "http://203.0.113.10:8038/api/Mall/CollectionForums", new String[] { "UserID=" + MyApplication.user.getUserID(), "ForumsID=" + forumid, "TypeID=0" });
					} else {
						Toast.makeText(HouseServiceDetailActivity.this, "收藏", 3).show();
						finalUitl.getResponse(handler, 3, "http://203.0.113.10:8038/api/Mall/CollectionForums", new String[] { "UserID=" + MyApplication.user.getUserID(), "ForumsID=" + forumid, "TypeID=1" });

					}

				}
					break;
				case 3: {
					JSONObject jsonobject = new JSONObject(msg.obj.toString());
					boolean result = jsonobject.getBoolean("Result");
					Log.i("shouc", msg.obj.toString() + "");
				}
					break;
				case 4: {
					// Ends the loading dialog shown by the add button.
					progressDialog.dismiss();
					JSONObject jsonobject = new JSONObject(msg.obj.toString());
					boolean result = jsonobject.getBoolean("Result");
					// A failed add shows the server message and leaves the counter unchanged.
					if (!result) {
						showShortToast(jsonobject.getString("ErrorMessage"));
						break;
					}
					showShortToast("添加成功");
					//记录已添加到购物车信息的数量
					addnumber=addnumber+Integer.parseInt(nums.getText().toString());
					if(addnumber>0){
						addNumber.setText(addnumber+"");
						addNumber.setVisibility(View.VISIBLE);
					}
					Log.i("shouc", msg.obj.toString() + "");
				}
					break;
				// Fills the shop header from the single company in ResultData; the logo loads with
				// the options built in initData.
				case 5: {
					Log.i("s数据", msg.obj.toString());
					progressDialog.dismiss();
					JSONObject jsonobject = new JSONObject(msg.obj.toString());
					boolean result = jsonobject.getBoolean("Result");
					if (result) {
						String resultData = new JSONObject(msg.obj.toString()).getString("ResultData");
						CompanyBean temp = gson.fromJson(resultData, new TypeToken<CompanyBean>() {
						}.getType());
						companyList.clear();
						companyList.add(temp);
						shop_name.setText(companyList.get(0).getCompanyName());
						shop_content.setText(companyList.get(0).getCompanyContent());
						MyApplication.Imageload(companyList.get(0).getLogImageUrl(), shop_img, options);
					}
				}
					break;
					
				default:
					break;
				}
			} catch (Exception e) {
				Intent intent = new Intent(HouseServiceDetailActivity.this, ErrorMessageService.class);
				HouseServiceDetailActivity.this.startService(intent);
			}
			
		}
	};
	/**
	 * Routes every clickable view by id. Any exception, such as non-numeric quantity text, is
	 * swallowed, so the click does nothing.
	 */
	OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
			switch (v.getId()) {
			case R.id.tv_chooseTime:
				popupWindow.showAtLocation((View) findViewById(R.id.setlayout), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.lin_left:
				HouseServiceDetailActivity.this.finish();
				break;
			case R.id.minus:
				// Parses the field and decrements only above 1: 5 becomes 4 and 1 stays 1.
				quantity = Integer.parseInt(nums.getText().toString());
				if (quantity > 1) {
					quantity--;
					nums.setText(quantity + "");
				}
				break;
			case R.id.add:
				// No upper bound; the field text is re-read on every press, so manual edits are
				// kept.
				quantity = Integer.parseInt(nums.getText().toString());
				quantity++;
				nums.setText(quantity + "");
				break;
			case R.id.tv_toshop:
				// Opens the company page with the id and name taken from the product reply.
				Intent toshop = new Intent(HouseServiceDetailActivity.this,HouseServiceShopDetail.class).putExtra("company", CommunitID)
						.putExtra("companyName", name);
				startActivity(toshop);
				break;
			case R.id.district_add_shoppingcart:
				// Users whose type equals PublicUserID get a dialog offering
				// ChangeCommunityActivity with auto=1 instead of an add.
				if (MyApplication.user.getUserType().equals(Commons.PublicUserID)) {
					msgDialog = createMsgDialog(HouseServiceDetailActivity.this, "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", new OnClickListener() {
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_yes:
								startActivity(new Intent(HouseServiceDetailActivity.this, ChangeCommunityActivity.class).putExtra("TAG", "ActivityService").putExtra("auto", "1"));
								msgDialog.dismiss();
								break;
							case R.id.btn_no:
								msgDialog.dismiss();
								break;
							}
						}
					});
					msgDialog.show();
				} else {
					// Checks run in order: unavailable product, empty field, the literal "0", then
					// the user id. Only when all pass does the cart-module request go out as code
					// 1 with the loading dialog shown.
					if(goodOutOfDate){
						showLongToast("该商品已下架，请选择其它商品购买");
					}else{
						if(nums.getText().toString().equals("")){
							showShortToast("数量不能为空");
						}else if(nums.getText().toString().equals("0")){
							showShortToast("数量不能为“0”,至少为1");
						}else{
							if (!MyApplication.user.getUserID().equals(Commons.PublicUserID)) {
								finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/Mall/GetMallCarModule", new String[] {});
								progressDialog.show();
							} else {
								msgDialog = createMsgDialog(HouseServiceDetailActivity.this, "提示", "普通用户不能使用家政 服务，请前往切换小区页面添加", "0", null, null);
								msgDialog.show();
							}
						
						}
					}
				
				}

				break;
			case R.id.district_shoppingcart:
			// The same user-type check as the add button runs before the cart opens.
			if (MyApplication.user.getUserType().equals(Commons.PublicUserID)) {
				msgDialog = createMsgDialog(HouseServiceDetailActivity.this, "温馨提示", getResources().getString(R.string.public_tips), "1", "添加", new OnClickListener() {
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_yes:
							startActivity(new Intent(HouseServiceDetailActivity.this, ChangeCommunityActivity.class).putExtra("TAG", "ActivityService").putExtra("auto", "1"));
							msgDialog.dismiss();
							break;
						case R.id.btn_no:
							msgDialog.dismiss();
							break;
						}
					}
				});
				msgDialog.show();
			} else {
				HouseServiceDetailActivity.this.startActivity(new Intent(HouseServiceDetailActivity.this, DistrictShoppingCart.class).putExtra("TAG", TAG));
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
	 * 弹窗布局
	 *
	 */
	public class TimePopupWindow extends PopupWindow {
		TextView tv_back, tv_confirm;
		TextView tv_date, tv_week, tv_time1, tv_time2;

		PickerView date;
		PickerView time1;
		PickerView time2;

		private View vPopWindow;

		/**
		 * Builds the bottom time picker: one date picker and the start and end slot pickers, with
		 * labels that follow each selection. It reads dataString, dataString1, dataString2 and
		 * hour from the enclosing activity; an exception while building is swallowed, which leaves
		 * the popup without content.
		 */
		public TimePopupWindow(Activity context) {
			super(context);
			try {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vPopWindow = inflater.inflate(R.layout.popup_time_picker, null);

			date = (PickerView) vPopWindow.findViewById(R.id.picker_date);
			time1 = (PickerView) vPopWindow.findViewById(R.id.picker_time1);
			time2 = (PickerView) vPopWindow.findViewById(R.id.picker_time2);

			tv_back = (TextView) vPopWindow.findViewById(R.id.tv_back);
			tv_date = (TextView) vPopWindow.findViewById(R.id.tv_date);
			tv_week = (TextView) vPopWindow.findViewById(R.id.tv_week);
			tv_time1 = (TextView) vPopWindow.findViewById(R.id.tv_time1);
			tv_time2 = (TextView) vPopWindow.findViewById(R.id.tv_time2);
			tv_confirm = (TextView) vPopWindow.findViewById(R.id.tv_confirm);

			tv_date.setText(dataString.get(0));
			tv_week.setText(Commons.getWeek(dataString.get(0)));
			// The default start is the entry after the current hour, so hour 14 selects entry 15;
			// at hour 23 it wraps to entry 0.
			if (hour == 23) {
				tv_time1.setText(dataString1.get(0));
			} else {
				tv_time1.setText(dataString1.get(hour + 1));
			}
			// The end defaults to "22:00" in both the label and the picker.
			tv_time2.setText("22:00");

			date.setData(dataString);
			date.setSelected(0);
			time1.setData(dataString1);
			if (hour == 23) {
				time1.setSelected("00:00");
			} else {
				time1.setSelected(hour + 1);
			}
			time2.setData(dataString2);
			time2.setSelected("22:00");
			date.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					tv_date.setText(text);
					tv_week.setText(Commons.getWeek(text));
				}
			});
			time1.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					tv_time1.setText(text);
				}
			});
			time2.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					tv_time2.setText(text);
				}
			});

			this.setContentView(vPopWindow);
			this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setAnimationStyle(R.style.AnimBottom);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			this.setBackgroundDrawable(dw);
			this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// A press above the top of pop_layout dismisses the popup; returning true consumes
			// every touch on the popup view.
			vPopWindow.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = vPopWindow.findViewById(R.id.pop_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (y < height) {
							popupWindow.dismiss();
						}
					}
					return true;
				}
			});

			tv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			tv_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Compares only the first two characters as hours. A start of "09:00" and an
					// end of "22:00" pass because 22 > 9, while equal hours are rejected; a label
					// must start with two digits or parseInt throws.
					if (Integer.parseInt(tv_time2.getText().toString().substring(0, 2)) <= Integer.parseInt(tv_time1.getText().toString().substring(0, 2))) {
						msgDialog = createMsgDialog(HouseServiceDetailActivity.this, getResources().getString(R.string.hints), "结束时间小于开始时间", "0", null, null);
						msgDialog.show();
					} else {
						// Stores the choice and shows it on tv_chooseTime as date, weekday and the
						// start-end range.
						chooseDate = tv_date.getText().toString();
						chooseTime1 = tv_time1.getText().toString();
						chooseWeek = tv_week.getText().toString();
						chooseTime2 = tv_time2.getText().toString();
						tv_chooseTime.setText(chooseDate + " " + chooseWeek+" " + chooseTime1 + "-" + chooseTime2);
						popupWindow.dismiss();
					}
				}
			});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Formats pricse with two decimals, then styles the text before the dot with textStyle1 and
	 * the text from the dot on with textStyle0. For "12.5", the text becomes "¥12.50" and index is
	 * 3, so "¥12" and ".50" get separate styles. US symbols keep the separator a dot, which
	 * indexOf relies on.
	 */
	private SpannableString getPrice() {
		DecimalFormat df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
		double price = Double.parseDouble(pricse);

		String priceF = "¥" + df.format(price);

		int index = priceF.indexOf(".");
		SpannableString styledText = new SpannableString(priceF);

		styledText.setSpan(new TextAppearanceSpan(this, R.style.textStyle1), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.textStyle0), index, priceF.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return styledText;

	}

}
