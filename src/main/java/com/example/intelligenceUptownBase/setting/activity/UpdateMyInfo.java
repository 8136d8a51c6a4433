/*
 * initData fetches the current profile (request 0) into the form. Tapping the avatar lets
 * HeadImageActivity return a new URL, and save sends the name with that URL (request 1). The one
 * handler checks Result for both before switching on msg.what. A successful save updates the
 * in-memory user and the stored nickname before returning RESULT_OK.
 */
package com.example.intelligenceUptownBase.setting.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.ErrorMessageService;

/** 修改资料: the nickname and the avatar (chosen in HeadImageActivity); the caller fetches the profile again on return. */
public class UpdateMyInfo extends MyBaseActivity {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.lin_right)
	private TextView save;
	@ViewInject(id = R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(id = R.id.et_nickname)
	private EditText et_nickname;
	/**
	 * Current avatar URL that save sends. The profile reply sets it, a picked avatar replaces it,
	 * and it is still empty if save is tapped before either arrives.
	 */
	private String headImage = "";

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_update_myinfo, null);
	}

	@Override
	public void initData() {
		finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/User/GetuserInfo",
				new String[] { "HouseID=" + MyApplication.user.getHouseID(), "UserID=" + MyApplication.user.getUserID() });
	}

	@Override
	public void initUI() {
		title.setText("修改资料");
		save.setText("保存");
		back.setOnClickListener(listener);
		save.setOnClickListener(listener);
		iv_head.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lin_left:
					finish();
					break;
				case R.id.iv_head:
					// Request code 1 is what onActivityResult matches.
					startActivityForResult(new Intent(UpdateMyInfo.this, HeadImageActivity.class), 1);
					break;
				case R.id.lin_right:
					if (et_nickname.getText().toString().trim().equals("")) {
						showShortToast("请输入昵称");
					} else {
						// The name is trimmed the same way as in the emptiness check, and again
						// when it is stored after success.
						finalUitl.getResponse(handler, 1, "http://203.0.113.10:8038/api/User/UpdateUserInfo",
								new String[] { "UserID=" + MyApplication.user.getUserID(),
										"Name=" + et_nickname.getText().toString().trim(), "Image=" + headImage });
					}
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data keeps the previous headImage.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			headImage = data.getStringExtra("headImage");
			MyApplication.Imageload(headImage, iv_head);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject reply = new JSONObject(msg.obj.toString());
				boolean result = reply.getBoolean("Result");
				// Read before Result is tested, so every reply must carry ErrorMessage; a missing
				// key jumps to the catch.
				String ErrorMessage = reply.getString("ErrorMessage");
				if (!result) {
					showShortToast(ErrorMessage);
					return;
				}
				switch (msg.what) {
					case 0:
						JSONObject info = reply.getJSONObject("ResultData");
						et_nickname.setText(info.getString("Name"));
						headImage = info.getString("Image");
						MyApplication.Imageload(headImage, iv_head);
						break;
					case 1:
						// The saved name is read back from the field, not from the reply.
						MyApplication.user.setName(et_nickname.getText().toString().trim());
						MyApplication.getApplication().setNickname(UpdateMyInfo.this, MyApplication.user.getName());
						showShortToast("修改成功");
						setResult(RESULT_OK);
						finish();
						break;
				}
			} catch (Exception e) {
				// Parse failures start ErrorMessageService instead of showing a toast.
				startService(new Intent(UpdateMyInfo.this, ErrorMessageService.class));
			}
		}
	};
}
