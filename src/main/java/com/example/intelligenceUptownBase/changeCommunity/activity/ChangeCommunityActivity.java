package com.example.intelligenceUptownBase.changeCommunity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.User;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.changeCommunity.bean.ChangeCommunityBean;
import com.example.intelligenceUptownBase.changeCommunity.bean.ChooseBuildBean;
import com.example.intelligenceUptownBase.changeCommunity.bean.ChooseHouseBean;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import util.SQLdb;

/**
 * The user's houses: picking one makes it the house the app shows; a house is added through
 * area → community → building → house and the owner's phone.
 * Extras: TAG (the opener), auto "1" (start adding at once), autoHomepage "1" (opened by the login).
 */
public class ChangeCommunityActivity extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)private LinearLayout back;
	@ViewInject(id = R.id.title_title)private TextView title;
	@ViewInject(id = R.id.lv_house)private ListView lv_house;
	@ViewInject(id = R.id.tv_choose_house)private TextView tv_choose_house;
	@ViewInject(id = R.id.et_owner_phone)private EditText et_owner_phone;
	@ViewInject(id = R.id.btn_add_house)private Button btn_add_house;
	private Dialog progressdialog;
	private String TAG, auto;
	private List<ChangeCommunityBean> houses = new ArrayList<ChangeCommunityBean>();
	private List<String> houseNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String communityName, chosenHouseID;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_change_community, null);
	}

	@Override
	public void initData() {
		TAG = getIntent().getStringExtra("TAG");
		auto = getIntent().getStringExtra("auto");
		loadHouses();
	}

	@Override
	public void initUI() {
		title.setText("LoginActivity".equals(TAG) ? "选择房屋" : "我的小区");
		progressdialog = createLoadingDialog(this, "loading");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, houseNames);
		lv_house.setAdapter(adapter);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.lin_left:
						finish();
						break;
					case R.id.tv_choose_house:
						startActivityForResult(new Intent(ChangeCommunityActivity.this, ChooseProvinceActivity.class), 1);
						break;
					case R.id.btn_add_house:
						addHouse();
						break;
				}
			}
		};
		back.setOnClickListener(listener);
		tv_choose_house.setOnClickListener(listener);
		btn_add_house.setOnClickListener(listener);
		lv_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				saveHouse(ChangeCommunityActivity.this, houses.get(position));
				if (TabHostMainActivity.tabhostmain_activity != null)
					TabHostMainActivity.tabhostmain_activity.finish();
				startActivity(new Intent(ChangeCommunityActivity.this, TabHostMainActivity.class));
				finish();
			}
		});
		if ("1".equals(auto))
			startActivityForResult(new Intent(this, ChooseProvinceActivity.class), 1);
	}

	/** Makes the house the one the app shows, in memory and in the saved login. */
	public static void saveHouse(Context context, ChangeCommunityBean house) {
		User user = MyApplication.user;
		MyApplication app = MyApplication.getApplication();
		user.setUserType(house.getUserTypeID());
		user.setOwnerId(house.getOwnerID());
		user.setHouseID(house.getHouseID());
		user.setHouseName(house.getHouseName());
		user.setBuildingName(house.getBuilddingName());
		user.setCommunityName(house.getCommunityName());
		user.setCommunityID(house.getCommunityID());
		user.setAreaID(house.getAreaID());
		user.setAreaName(house.getAreaName());
		user.setCity(house.getCity());
		user.setCityName(house.getCityName());
		user.setProvince(house.getProvince());
		user.setProvinceName(house.getProvinceName());
		app.setUserID(context, user.getUserID());
		app.setUserType(context, user.getUserType());
		app.setOwnerID(context, user.getOwnerId());
		app.setHouseId(context, user.getHouseID());
		app.setHouseName(context, user.getHouseName());
		app.setBuildingName(context, user.getBuildingName());
		app.setCommunityName(context, user.getCommunityName());
		app.setCommunityID(context, user.getCommunityID());
		app.setAreaID(context, user.getAreaID());
		app.setAreaName(context, user.getAreaName());
		app.setCityID(context, user.getCity());
		app.setCityName(context, user.getCityName());
		app.setProvinceID(context, user.getProvince());
		app.setProvinceName(context, user.getProvinceName());
		app.setLoginTel(context, user.getLoginTel());
		app.setPAW(context, user.getPaw());
		if (!SQLdb.InsertOrUpdate(context, house.getHouseID()))
			SQLdb.InsetrNotic(context, house.getHouseID());
	}

	private void loadHouses() {
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/User/GetHouseByUser",
				new String[] { "OwnerID=" + MyApplication.user.getOwnerId(), "UserID=" + MyApplication.user.getUserID() });
	}

	private void addHouse() {
		if (chosenHouseID == null) {
			showShortToast("请选择房屋");
		} else if (!Commons.isPhoneNumberValid(et_owner_phone.getText().toString())) {
			showShortToast("请输入正确的业主手机号");
		} else {
			progressdialog.show();
			finalUitl.getResponse(handler, 4, "http://203.0.113.10:8038/api/User/AddUserHouse",
					new String[] { "UserID=" + MyApplication.user.getUserID(), "HouseID=" + chosenHouseID,
							"Phone=" + et_owner_phone.getText().toString() });
		}
	}

	/** Shows the names to pick from; onPick gets the index picked. */
	private void choose(String dialogTitle, List<String> names, DialogInterface.OnClickListener onPick) {
		new AlertDialog.Builder(this).setTitle(dialogTitle)
				.setItems(names.toArray(new String[names.size()]), onPick).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null) {
			tv_choose_house.setText(data.getStringExtra("allchoosename"));
			chosenHouseID = null;
			finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/House/GetCounty",
					new String[] { "CountyID=" + data.getStringExtra("countryID") });
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				boolean result = reply.getBoolean("Result");
				String ErrorMessage = reply.getString("ErrorMessage");
				if (!result) {
					progressdialog.dismiss();
					showShortToast(ErrorMessage);
					return;
				}
				String ResultData = reply.getString("ResultData");
				switch (msg.what) {
					case 0:
						houses = gson.fromJson(ResultData, new TypeToken<List<ChangeCommunityBean>>() {}.getType());
						houseNames.clear();
						for (ChangeCommunityBean house : houses)
							houseNames.add(house.getCommunityName() + " " + house.getBuilddingName() + " " + house.getHouseName()
									+ "（" + house.getUserTypeName() + "）"
									+ (house.getHouseID().equals(MyApplication.user.getHouseID()) ? " 当前" : ""));
						adapter.notifyDataSetChanged();
						break;
					case 1:
						final JSONArray communities = new JSONArray(ResultData);
						List<String> names = new ArrayList<String>();
						for (int i = 0; i < communities.length(); i++)
							names.add(communities.getJSONObject(i).getString("Name"));
						choose("选择小区", names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									communityName = communities.getJSONObject(which).getString("Name");
									finalUitl.getResponse(handler, 2, "http://203.0.113.10:8038/api/House/GetBuildding",
											new String[] { "CommunityID=" + communities.getJSONObject(which).getString("ID") });
								} catch (Exception e) {
								}
							}
						});
						break;
					case 2:
						final List<ChooseBuildBean> builds = gson.fromJson(ResultData, new TypeToken<List<ChooseBuildBean>>() {}.getType());
						List<String> buildNames = new ArrayList<String>();
						for (ChooseBuildBean build : builds)
							buildNames.add(build.getBuilddingName());
						choose("选择楼栋", buildNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								communityName += " " + builds.get(which).getBuilddingName();
								finalUitl.getResponse(handler, 3, "http://203.0.113.10:8038/api/House/GetHouse",
										new String[] { "BuilddingId=" + builds.get(which).getBuilddingId() });
							}
						});
						break;
					case 3:
						final List<ChooseHouseBean> rooms = gson.fromJson(ResultData, new TypeToken<List<ChooseHouseBean>>() {}.getType());
						List<String> roomNames = new ArrayList<String>();
						for (ChooseHouseBean room : rooms)
							roomNames.add(room.gethHouseName());
						choose("选择房号", roomNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chosenHouseID = rooms.get(which).getHouseId();
								tv_choose_house.setText(communityName + " " + rooms.get(which).gethHouseName());
							}
						});
						break;
					case 4:
						if (MyApplication.user.getUserType().equals(Commons.PublicUserID)) {
							finalUitl.getResponse(handler, 5, "http://203.0.113.10:8038/api/User/ChangePublicUserToHouseholdsUser",
									new String[] { "UserID=" + MyApplication.user.getUserID() });
							break;
						}
						// any other user: the house is added, on to the list
					case 5:
						progressdialog.dismiss();
						showShortToast("添加成功");
						chosenHouseID = null;
						loadHouses();
						break;
				}
			} catch (Exception e) {
				progressdialog.dismiss();
			}
		}
	};
}
