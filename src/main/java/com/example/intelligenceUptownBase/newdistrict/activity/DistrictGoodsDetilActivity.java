/*
 * Shows one mall product's details and lets the user set a quantity, add the product to the
 * shopping cart, toggle it as a favourite, and open its shop or the cart. initData asks the server
 * for the product, and every reply comes back through the single Handler, which tells requests
 * apart by msg.what. The product reply fills the screen and chains a request for the selling
 * company, while the add-to-cart and favourite buttons each start a two-step chain of requests.
 * Fields such as goodsPrice, sname, CommunitID and name are written by the product reply and read
 * later by getPrice, the cart request and the shop link, so those actions depend on that reply
 * having arrived. Any exception inside the handler starts ErrorMessageService instead of
 * propagating.
 */
package com.example.intelligenceUptownBase.newdistrict.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.changeCommunity.activity.ChangeCommunityActivity;
import com.example.intelligenceUptownBase.homepage.bean.DistrictShopBean;
import com.example.intelligenceUptownBase.homepage.griadview.MyAdGallery;
import com.example.intelligenceUptownBase.newdistrict.bean.CompanyBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ErrorMessageService;

public class DistrictGoodsDetilActivity extends MyBaseActivity {
	private String TAG = "DistrictGoodsDetilActivity";
	/**
	 * Reused for the network-failure notice and for the public-user prompts; the inner button
	 * listeners dismiss whichever dialog was last assigned here.
	 */
	private Dialog msgDialog;
	/**
	 * Created and shown in initUI, dismissed by the product, company and add-to-cart replies, and
	 * shown again when an add-to-cart chain starts.
	 */
	private Dialog progressDialog;
	/**
	 * Image addresses from the product reply, handed to the gallery; stays null when the reply has
	 * no image array.
	 */
	String[] mris;
	ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * Drawable passed to the gallery together with mris.
	 */
	private int[] imageId = { R.drawable.cacheloading };
	DisplayImageOptions options;

	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.shop_name)
	private TextView shop_name;
	@ViewInject(id = R.id.shop_img)
	private ImageView shop_img;
	@ViewInject(id = R.id.shop_content)
	private TextView shop_content;
	@ViewInject(id = R.id.tv_toshop)
	private LinearLayout toshop;
	@ViewInject(id = R.id.scsrc)
	private ImageView scsrc;
	@ViewInject(id = R.id.dis_nums)
	private EditText nums;
	@ViewInject(id = R.id.add)
	private LinearLayout add;
	@ViewInject(id = R.id.minus)
	private LinearLayout minus;
	@ViewInject(id = R.id.tv_tips)
	private TextView tips;
	@ViewInject(id = R.id.price)
	private TextView pric;
	@ViewInject(id = R.id.sv_level1)
	private ScrollView level1;
	@ViewInject(id = R.id.xiangxi)
	private TextView xiangxi;
	@ViewInject(id = R.id.xommodity_introduction)
	private TextView xommodity;
	/**
	 * Working copy of the quantity used by the plus and minus buttons; it is re-read from the text
	 * box on every click, so values typed by hand are picked up.
	 */
	public int i = 1;
	@ViewInject(id = R.id.district_add_shoppingcart)
	private Button district_add_shoppingcart;
	View view;
	@ViewInject(id = R.id.tv_unit)
	private TextView good_unit;
	@ViewInject(id = R.id.tv_notice)
	private TextView addNumber;
	@ViewInject(id = R.id.district_collection)
	private LinearLayout district_collection;
	@ViewInject(id = R.id.district_shoppingcart)
	private FrameLayout district_shoppingcart;
	MyAdGallery gallery;
	LinearLayout ovalLayout;
	/**
	 * Holds at most one entry, because the company reply clears the list before adding.
	 */
	public List<CompanyBean> companyList = new ArrayList<CompanyBean>();
	String forumid; // 商品的id
	String goodsPrice;
	String CommunitID, name, sname, areaID, areaName, rem;
	/* 购物车中产品项目的类型：项目或商品 */
	public static String itemType = Commons.GOODSTYPE;
	/** 记录本次加入购物车的商品数量 */
	private int addnumber = 0;
	// 标识当前商品是否下架！
	private boolean goodOutOfDate = false;

	/**
	 * Set in initUI to the most recently created instance of this screen.
	 */
	public static DistrictGoodsDetilActivity instance;

	/**
	 * Inflates the product-detail layout that the base activity uses as this screen's content.
	 */
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_district_goods_detail, null);
	}

	/**
	 * Hooks up the views and click handlers and shows the loading dialog before initData sends its
	 * request.
	 */
	@Override
	public void initUI() {
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);

		gallery = (MyAdGallery) findViewById(R.id.adgallery);

		// Makes the image gallery a square as wide as the screen; for example, a 1080-pixel-wide
		// display gives a 1080 by 1080 gallery.
		ViewGroup.LayoutParams params = gallery.getLayoutParams();
		// 获取屏幕宽度
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);

		params.width = wm.getDefaultDisplay().getWidth();
		params.height = params.width;
		gallery.setLayoutParams(params);

		progressDialog = createLoadingDialog(this, "loading");
		progressDialog.show();
		title.setText("商品详细");
		back.setOnClickListener(listener);
		minus.setOnClickListener(listener);
		add.setOnClickListener(listener);
		district_add_shoppingcart.setOnClickListener(listener);
		district_shoppingcart.setOnClickListener(listener);
		toshop.setOnClickListener(listener);
		district_collection.setOnClickListener(listener);
		// Quantity starts at 1, the lowest value the minus button allows.
		nums.setText("1");
		instance = this;
		// Moving focus to the title keeps the quantity box from taking focus when the screen
		// opens.
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
	}

	/**
	 * Reads the product id from the launching intent and requests that product's details; the
	 * product reply is parsed in case 0 of the handler.
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		forumid = intent.getStringExtra("FORUMID");
		// itemType is static, so when the intent carries no value it keeps whatever an earlier
		// screen last stored there.
		if (intent.getStringExtra("itemType") != null)
			itemType = intent.getStringExtra("itemType");
		finalUitl.getResponse(handler,
				"http://203.0.113.10:8038/api/Mall/GetForumInfo", new String[] {
						"ForumId=" + forumid,
						"HouseID=" + MyApplication.user.getHouseID() });
		// Loading, empty and failed shop logos all fall back to the same placeholder, and images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shop_logo)
				.showImageForEmptyUri(R.drawable.shop_logo)
				.showImageOnFail(R.drawable.shop_logo).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.delayBeforeLoading(100).build();

	}

	/**
	 * Receives every server reply for this screen; msg.what names the request (0 product, 1 cart
	 * module, 2 favourite check, 3 favourite change, 4 add to cart, 5 company), and the branches
	 * chain new requests back to this same handler.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				Gson gson = new Gson();
				// arg1 equal to 1 marks a failed request: the loading dialog is closed and a
				// network-failure message is shown.
				if (msg.arg1 == 1) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					msgDialog = createMsgDialog(DistrictGoodsDetilActivity.this,
							getResources().getString(R.string.hints),
							"网络请求失败，请检查网络", "0", null, null);
					msgDialog.show();
				}

				switch (msg.what) {
				case 0:
					progressDialog.dismiss();

					Log.i("商品详细", msg.obj.toString());

					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					boolean result = jsonObject.getBoolean("Result");
					Log.i("hanler", String.valueOf(result));
					if (result) {
						JSONObject goods = new JSONObject(msg.obj.toString())
								.getJSONObject("ResultData");

						String resultData = new JSONObject(msg.obj.toString())
								.getString("ResultData");
						goodsPrice = goods.getString("Price");

						name = goods.getString("PublicUserName");
						CommunitID = goods.getString("CommunitID");
						sname = goods.getString("Title");
						areaID = goods.getString("AreaID");
						areaName = goods.getString("AreaName");
						rem = goods.getString("Rem");
						String content = goods.getString("Content");

						Log.i("hanler", resultData);

						// Delivery notice: the product's Rem text when its area matches the user's
						// area, otherwise a message that this community is outside the named area.
						if (areaID.equals(MyApplication.user.getAreaID()))
							tips.setText(rem);
						else
							tips.setText("此小区不在" + areaName + "范围里,暂不提供配送服务");
						xommodity.setText(goods.getString("Title"));
						pric.setText(getPrice(),
								TextView.BufferType.SPANNABLE);
						xiangxi.setText(content);
						// Falls back to the unit 个 when the reply gives an empty unit.
						if (goods.getString("Unit") != null
								&& !goods.getString("Unit").equals(""))
							good_unit.setText(goods.getString("Unit"));
						else
							good_unit.setText("个");

						// The image array is read only when the raw reply text contains a bracket;
						// each address is copied into both arrayList and mris.
						if (msg.obj.toString().contains("[")) {
							JSONArray images = goods.getJSONArray("Images");

							if (goods.getJSONArray("Images") != null
									&& goods.getJSONArray("Images").length() > 0) {
								mris = new String[images.length()];
								for (int i = 0; i < images.length(); i++) {
									arrayList.add(images.get(i).toString());
									Log.i("sss", images.get(i).toString());
									mris[i] = images.get(i).toString();
								}
							}

						}
					} else {
						String ErrorMessage = new JSONObject(msg.obj
								.toString()).getString("ErrorMessage");
						showLongToast(ErrorMessage);
						// This exact error text marks the product as withdrawn, which later blocks
						// the add-to-cart button.
						if (ErrorMessage.equals("不存在该商品，或商品已经下架"))
							goodOutOfDate = true;
					}

					// Runs after both outcomes, so the gallery starts even when the product was
					// not found, cycling every 3000 ms with checkbox_1 and checkbox_2 as the
					// indicator dots.
					gallery.start(DistrictGoodsDetilActivity.this, mris, imageId,
							3000, ovalLayout, R.drawable.checkbox_1,
							R.drawable.checkbox_2, true);
					// The product's CommunitID is sent as the CompanyID, and the reply comes back
					// as case 5 to fill the shop panel.
					finalUitl
					.getResponse(
							handler,
							5,
							"http://203.0.113.10:8038/api/MallManager"
									+ "/GetCompanyModel",
							new String[] { "CompanyID=" + CommunitID });

					break;

				// Second step of adding to the cart: builds one cart line from the product fields
				// saved in case 0 and the current quantity, then posts it as JSON with reply code
				// 4.
				case 1:

					String resultData = new JSONObject(msg.obj.toString())
							.getString("ResultData");
					Log.i("listrepa", resultData);
					DistrictShopBean bean = gson.fromJson(resultData,
							new TypeToken<DistrictShopBean>() {

							}.getType());
					DistrictShopBean shopforumBean = new DistrictShopBean();
					shopforumBean.setItemID(forumid);
					shopforumBean.setItemCode("0");
					shopforumBean.setItemName(sname);
					shopforumBean.setPrice(goodsPrice);
					shopforumBean.setQuity(nums.getText().toString());
					// Amount is unit price times quantity as floats; for example, price 12.5 and
					// quantity 3 give 37.5. Float.parseFloat throws if goodsPrice was never set,
					// which lands in the catch below.
					float unitPrice = Float.parseFloat(goodsPrice);
					float quantity = Float.parseFloat(nums.getText().toString());
					float amount = unitPrice * quantity;
					shopforumBean.setATM(String.valueOf(amount));
					// With the discount fixed at 0, the same amount is stored as both ATM and
					// ResultATM.
					shopforumBean.setDiscount("0");
					shopforumBean.setResultATM(String.valueOf(amount));
					shopforumBean.setCompanyID(CommunitID);
					shopforumBean.setCompanyName(name);
					String reString = gson.toJson(shopforumBean);

					Log.i("restring", reString);
					AjaxParams params = new AjaxParams();
					params.put("Content-Type", "application/json");
					params.put("User-Agent", "Fiddler");
					params.put("", reString);

					// The user id goes in the query string, and the reply is handled as case 4.
					finalUitl
							.postResponse(
									handler,
									4,
									"http://203.0.113.10:8038"
											+ "/api/Mall/UserAddItemDataToMalLCar"
											+ "?UserID="
											+ MyApplication.user.getUserID(),
									params);

					break;
				// Reply to the favourite check: the ErrorMessage decides which way to toggle, then
				// the code swaps the heart icon and sends CollectionForums with TypeID 0 or 1;
				// that reply arrives as case 3.
				case 2:
					jsonObject = new JSONObject(msg.obj.toString());
					result = jsonObject.getBoolean("Result");
					Log.i("hanler3", msg.obj.toString());

					String errorMessage = new JSONObject(msg.obj.toString())
							.getString("ErrorMessage");
					if (errorMessage.equals("")) {
						Toast.makeText(DistrictGoodsDetilActivity.this, "取消收藏", 3)
								.show();
						scsrc.setImageResource(R.drawable.love_small_orange);
						finalUitl
								.getResponse(
										handler,
										3,
										"http://203.0.113.10:8038/api/Mall/CollectionForums",
										new String[] {
												"UserID="
														+ MyApplication.user
																.getUserID(),
												"ForumsID=" + forumid,
												"TypeID=" + 0 });

					} else {
						Toast.makeText(DistrictGoodsDetilActivity.this, "收藏", 3)
								.show();
						scsrc.setImageResource(R.drawable.love2_small_orange);
						finalUitl
								.getResponse(
										handler,
										3,
										"http://203.0.113.10:8038/api/Mall/CollectionForums",
										new String[] {
												"UserID="
														+ MyApplication.user
																.getUserID(),
												"ForumsID=" + forumid,
												"TypeID=" + 1 });

					}

					break;
				// Only logs the favourite change, because the icon was already swapped in case 2.
				case 3:
					jsonObject = new JSONObject(msg.obj.toString());

					result = jsonObject.getBoolean("Result");
					Log.i("shouc", msg.obj.toString());

					break;

				// On success the added quantity is added to addnumber and shown on the cart badge;
				// for example, adding 2 and then 3 shows 5. On failure only the server's message
				// is shown.
				case 4:

					progressDialog.dismiss();
					if (!new JSONObject(msg.obj.toString()).getBoolean("Result")) {
						showShortToast(new JSONObject(msg.obj.toString()).getString("ErrorMessage"));
						break;
					}
					showShortToast("添加成功");
					addnumber = addnumber
							+ Integer.parseInt(nums.getText().toString());
					if (addnumber > 0) {
						addNumber.setText(String.valueOf(addnumber));
						addNumber.setVisibility(View.VISIBLE);
					}

					jsonObject = new JSONObject(msg.obj.toString());

					result = jsonObject.getBoolean("Result");
					Log.i("shouc", msg.obj.toString());

					break;

				// Company reply: fills the shop name, description and logo from the first and only
				// CompanyBean.
				case 5:

					Log.i("s数据", msg.obj.toString());
					progressDialog.dismiss();
					// true代表查看数据成功，false代表失败
					JSONObject jsonObjecta = new JSONObject(msg.obj.toString());
					if (jsonObjecta.getBoolean("Result")) {
						CompanyBean temp = gson.fromJson(
								new JSONObject(msg.obj.toString())
										.getString("ResultData"),
								new TypeToken<CompanyBean>() {
								}.getType());
						companyList.clear();
						companyList.add(temp);
						shop_name.setText(companyList.get(0).getCompanyName());
						shop_content.setText(companyList.get(0)
								.getCompanyContent());
						MyApplication.Imageload(companyList.get(0)
								.getLogImageUrl(), shop_img, options);

					}

				}
			} catch (Exception e) {
				// Any parse or view error in the branches above ends here and starts
				// ErrorMessageService; the current branch stops at the point where the error
				// occurred.
				Intent intentservice = new Intent(DistrictGoodsDetilActivity.this,
						ErrorMessageService.class);
				startService(intentservice);
			}
		}

	};
	/**
	 * Handles every clickable view registered in initUI; exceptions, such as non-numeric quantity
	 * text, are caught, and the click then does nothing further.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				// Lowers the quantity by one but never below 1.
				case R.id.minus:
					i = Integer.parseInt(nums.getText().toString());
					if (i > 1) {
						i = i - 1;
						nums.setText(String.valueOf(i));
					}

					break;
				case R.id.add:
					i = Integer.parseInt(nums.getText().toString());
					i = i + 1;
					// Going past 99 wraps the quantity back to 1; for example, 99 plus one shows
					// 1.
					if (i == 100)
						nums.setText("1");
					else
						nums.setText(String.valueOf(i));

					break;
				// Opens the shop screen with the company id and name saved from the product reply.
				case R.id.tv_toshop:
					startActivity(new Intent(DistrictGoodsDetilActivity.this,
							DistrictShopDetail.class).putExtra("company",
							CommunitID).putExtra("companyName", name));
					break;
				// First step of toggling a favourite: asks whether the product is already saved,
				// which is answered in case 2.
				case R.id.district_collection:
					finalUitl.getResponse(
							handler,
							2,
							"http://203.0.113.10:8038/api/Mall/CheckForumsHaveCollection",
							new String[] {
									"UserID=" + MyApplication.user.getUserID(),
									"ForumsID=" + forumid });
					break;
				case R.id.district_add_shoppingcart:
					// Users of the public type get a prompt offering ChangeCommunityActivity
					// instead of adding to the cart.
					if (MyApplication.user.getUserType().equals(
							Commons.PublicUserID)) {
						msgDialog = createMsgDialog(
								DistrictGoodsDetilActivity.this, "温馨提示",
								getResources().getString(R.string.public_tips),
								"1", "添加", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.btn_yes:
											startActivity(new Intent(
													DistrictGoodsDetilActivity.this,
													ChangeCommunityActivity.class)
													.putExtra("TAG",
															"ActivityService")
													.putExtra("auto", "1"));

											msgDialog.dismiss();
											break;
										case R.id.btn_no:
											msgDialog.dismiss();
											break;
										}
									}
								});
						msgDialog.show();
						break;
					}
					// Set in case 0 when the server reported the product as withdrawn.
					if(goodOutOfDate){
						showLongToast("该商品已下架，请选择其它商品购买");
						break;
					}
					// First step of adding to the cart; the reply in case 1 posts the actual item.
					finalUitl.getResponse(handler,1,"http://203.0.113.10:8038/api/Mall/GetMallCarModule", new String[]{});
					progressDialog.show();

					break;
				// Same public-user prompt as above, shown before the cart can be opened.
				case R.id.district_shoppingcart:
					if (MyApplication.user.getUserType().equals(
							Commons.PublicUserID)) {
						msgDialog = createMsgDialog(
								DistrictGoodsDetilActivity.this, "温馨提示",
								getResources().getString(R.string.public_tips),
								"1", "添加", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.btn_yes:
											startActivity(new Intent(
													DistrictGoodsDetilActivity.this,
													ChangeCommunityActivity.class)
													.putExtra("TAG",
															"ActivityService")
													.putExtra("auto", "1"));

											msgDialog.dismiss();
											break;
										case R.id.btn_no:
											msgDialog.dismiss();
											break;
										}
									}
								});
						msgDialog.show();
						break;
					}

					// Opening the cart clears the count of items added since the last visit and
					// hides its badge.
					addnumber = 0;
					addNumber.setVisibility(View.INVISIBLE);
					startActivity(new Intent(DistrictGoodsDetilActivity.this,
							DistrictShoppingCart.class).putExtra("TAG", TAG));

					break;
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * 定义价格显示的样式：货币符号与整数部分一种样式，小数点及小数部分另一种样式
	 * */
	private SpannableString getPrice() {
		// Locale.US fixes the decimal separator as a dot so indexOf below finds it, and the
		// pattern always prints two decimals.
		DecimalFormat df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
		double price = Double.parseDouble(goodsPrice);
		String priceF = "¥" + df.format(price);
		// The split point is the dot; for example, price 12.5 gives ¥12.50 with the dot at index
		// 3.
		int index = priceF.indexOf(".");
		// 格式化文本
		SpannableString styledText = new SpannableString(priceF);

		// textStyle1 covers the symbol and the whole part (¥12), and textStyle0 covers the dot and
		// the decimals (.50). goodsPrice must be set by case 0 first, otherwise parsing throws.
		styledText.setSpan(new TextAppearanceSpan(this, R.style.textStyle1),
				0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.textStyle0),
				index, priceF.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styledText;
	}
}
