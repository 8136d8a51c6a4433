/*
 * Runs the settings screen: it routes taps to the password, profile, about and suggestion screens,
 * toggles the child-or-elder mode, and logs the user out. The toggle is seeded from
 * MyApplication.user in initUI before its listener is attached, and each flip writes "1" or "0" to
 * both the ehomeUserInfo preferences and the in-memory user while starting or stopping
 * LocationService. Logout goes through a confirm dialog whose yes button runs LogoutDialog, which
 * clears stored login keys and cached lists, stops the location service and returns to
 * LoginActivity. initData must run before logout, since it creates the ACache that LogoutDialog
 * uses.
 */
package com.example.intelligenceUptownBase.setting.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.ACache;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.homepage.homepageActivity.TabHostMainActivity;
import com.example.intelligenceUptownBase.login.activity.LoginActivity;
import com.example.intelligenceUptownBase.youngandoldservice.service.LocationService;

import net.tsz.afinal.annotation.view.ViewInject;

import util.ErrorMessageService;
import util.SQLdb;

public class SetupMainActivity extends MyBaseActivity {

	private final String TAG = "SetupMainActivity";
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.childandelder)
	private LinearLayout ll_childandelder;
	@ViewInject(id = R.id.changemyinfo)
	private LinearLayout updatemyinfo;
	@ViewInject(id = R.id.changepassword)
	private LinearLayout changePassword;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.logout)
	private Button logout;
	@ViewInject(id = R.id.mTogBtn)
	private ToggleButton mTogBtn;
	@ViewInject(id = R.id.divide5)
	private TextView divide5;
	
	@ViewInject(id = R.id.aboutus)
	private LinearLayout aboutUs;
	@ViewInject(id = R.id.suggestion)
	private LinearLayout suggestion;
	
	private Dialog msgDialog;

	/**
	 * Created in initData and used only by LogoutDialog to drop the cached forum and district
	 * lists.
	 */
	private ACache mCache;
	@Override
	public View setContentView() {
		
		return LayoutInflater.from(this).inflate(R.layout.activity_setup_main, null);
	}

	@Override
	public void initUI() {
		try {
			title.setText("设置");
			mTogBtn.setVisibility(View.VISIBLE);
			// Any value other than "1" shows the toggle off; a null value throws here and the
			// error service is started.
			if (MyApplication.user.getIsChildorElder().equals("1")) {
				mTogBtn.setChecked(true);
			} else {
				mTogBtn.setChecked(false);
			}
			// Attached after setChecked so that seeding the initial state does not fire the
			// listener and start or stop LocationService.
			mTogBtn.setOnCheckedChangeListener(listener);
			logout.setOnClickListener(onClickListener);
			back.setOnClickListener(onClickListener);
			changePassword.setOnClickListener(onClickListener);
			updatemyinfo.setOnClickListener(onClickListener);
			aboutUs.setOnClickListener(onClickListener);
			suggestion.setOnClickListener(onClickListener);
		} catch (Exception e) {
			Intent intent = new Intent(SetupMainActivity.this,
					ErrorMessageService.class);
			startService(intent);
		}

	}

	@Override
	public void initData() {
		mCache = ACache.get(this);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Read before the switch for every tap, so a null user sends even the back tap to
				// the error service.
				String userType=MyApplication.user.getUserType();
				switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				case R.id.changepassword:
					try {
						// Visitor accounts, whose user type equals Commons.VisitorID, get a toast
						// instead of the password screen; the same check guards profile editing
						// below.
						if(userType.equals(Commons.VisitorID)){
							Toast.makeText(SetupMainActivity.this,"暂不对游客开放",Toast.LENGTH_SHORT).show();
						}else{
							startActivity(new Intent(SetupMainActivity.this,
									UpdatePassword.class));
						}
					} catch (Exception e) {
						Intent intent = new Intent(SetupMainActivity.this,
								ErrorMessageService.class);
						startService(intent);
					}
					break;
				case R.id.changemyinfo:
					try {
						if(userType.equals(Commons.VisitorID)){
							Toast.makeText(SetupMainActivity.this,"暂不对游客开放",Toast.LENGTH_SHORT).show();
						}else{
							startActivity(new Intent(SetupMainActivity.this,
									UpdateMyInfo.class));
						}
					} catch (Exception e) {
						Intent intent = new Intent(SetupMainActivity.this,
								ErrorMessageService.class);
						startService(intent);
					}
					break;
				case R.id.aboutus:
					try {
						startActivity(new Intent(SetupMainActivity.this,
								AboutUsActivity.class));
					} catch (Exception e) {
						Intent intent = new Intent(SetupMainActivity.this,
								ErrorMessageService.class);
						startService(intent);

					}
					break;
				case R.id.suggestion:
					try {
						startActivity(new Intent(SetupMainActivity.this,
								SuggestionActivity.class));
					} catch (Exception e) {
						Intent intent = new Intent(SetupMainActivity.this,
								ErrorMessageService.class);
						startService(intent);

					}
					break;
				case R.id.logout:
					try {
						msgDialog = createMsgDialog(SetupMainActivity.this,
								"注销", "是否注销账号", "1", null, new ondialogClick());
						msgDialog.show();
					} catch (Exception e) {
						Intent intent = new Intent(SetupMainActivity.this,
								ErrorMessageService.class);
						startService(intent);
					}
					break;
				}
			} catch (Exception e) {
				Intent intent = new Intent(SetupMainActivity.this,
						ErrorMessageService.class);
				startService(intent);
			}
		}
	};
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"ehomeUserInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The preference is written with commit, which writes synchronously, before the
				// service changes state, so the stored flag matches whether LocationService runs.
				if (isChecked) {
					editor.putString("isChildOrElder", "1");
					MyApplication.user.setIsChildorElder("1");
					editor.commit();
					Intent intent = new Intent(SetupMainActivity.this,
							LocationService.class);
					startService(intent);
				} else {
					editor.putString("isChildOrElder", "0");
					MyApplication.user.setIsChildorElder("0");
					editor.commit();
					Intent intent = new Intent(SetupMainActivity.this,
							LocationService.class);
					stopService(intent);
				}
			} catch (Exception e) {
				Intent intent = new Intent(SetupMainActivity.this,
						ErrorMessageService.class);
				startService(intent);
			}

		}
	};

	/**
	 * Removes every login key from ehomeUserInfo, including the stored password and the
	 * child-or-elder flag, so no saved login values remain in that file.
	 */
	private void LogoutDialog() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"ehomeUserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("userId");
		editor.remove("houseId");
		editor.remove("userType");
		editor.remove("ownerId");
		editor.remove("houseName");
		editor.remove("buildingName");
		editor.remove("communityName");
		editor.remove("communityID");
		editor.remove("loginTel");
		editor.remove("paw");
		editor.remove("isChildOrElder");
		editor.commit();
		mCache.remove("ForumsList");
		mCache.remove("DistrictAllList");
		mCache.remove("DistrictSort");
		MyApplication.app.setGuangao(this, "");
		Intent intent2 = new Intent(SetupMainActivity.this, LocationService.class);
		stopService(intent2);
		startActivity(new Intent(SetupMainActivity.this, LoginActivity.class));
		// finish only schedules this screen's close, so the calls after it still run;
		// TabHostMainActivity is then finished through its static reference so the tab host does
		// not remain behind the login screen.
		finish();
		SQLdb.CancelGoodPointAll(this);
		TabHostMainActivity.tabhostmain_activity.finish();
		showShortToast("注销成功");
	}

	private final class ondialogClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				// Yes logs out and then dismisses; no only dismisses. Exceptions here are
				// swallowed without starting the error service.
				case R.id.btn_yes:
					LogoutDialog();
					msgDialog.dismiss();
					break;
				case R.id.btn_no:
					msgDialog.dismiss();
					break;
				}
			} catch (Exception e) {
				
			}
		}

	}

}
