/*
 * Shows one camera's stream for as long as the screen is visible. open() packs the chosen device
 * into extras, but initData reads back only uid and name. Each onResume builds a new IpCamera and
 * connects it, and onPause disconnects it and drops it. The camera's callbacks reach the views
 * only through the handler. The handler acts on a message only while the camera inside it is still
 * the current field, so callbacks from a camera already disconnected are ignored.
 */
package com.example.intelligenceUptownBase.monitor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.monitor.bean.UserCameraDeviceBean;

import ipcamera.IpCamera;
import net.tsz.afinal.annotation.view.ViewInject;

/** The live view of one camera (extras url, uid, name, deviceUserID): connects by uid while shown. */
public class HouseMonitorActivity extends MyBaseActivity {

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.iv_video)
	private ImageView video;
	@ViewInject(id = R.id.tv_state)
	private TextView state;

	/**
	 * Set once in initData. Every onResume builds a fresh IpCamera from it.
	 */
	private String uid;
	private String name;
	/**
	 * Non-null only between onResume and onPause. The handler compares each message's camera with
	 * it by identity.
	 */
	private IpCamera camera;

	/** Opens the live view of the camera. */
	public static void open(Context context, UserCameraDeviceBean device) {
		Intent intent = new Intent(context, HouseMonitorActivity.class);
		intent.putExtra("url", device.getServerURL());
		intent.putExtra("uid", device.getUID());
		intent.putExtra("name", device.getDeviceName());
		intent.putExtra("deviceUserID", device.getDeviceUserID());
		context.startActivity(intent);
	}

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_house_monitor, null);
	}

	@Override
	public void initData() {
		uid = getIntent().getStringExtra("uid");
		name = getIntent().getStringExtra("name");
	}

	@Override
	public void initUI() {
		title.setText(name);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		state.setText("正在连接 " + uid);
		// A new instance on every resume, so the identity check in the handler can tell this
		// connection's callbacks from an earlier connection's.
		camera = new IpCamera(uid);
		camera.connect(listener);
	}

	@Override
	protected void onPause() {
		// Cleared after disconnect, so any late callback of this instance no longer matches camera
		// and changes nothing.
		camera.disconnect();
		camera = null;
		super.onPause();
	}

	/**
	 * Only wraps each callback in a Message: what 0 is connected, 1 is a frame and 2 is a failure.
	 * The camera always travels with it so the handler can check it.
	 */
	private IpCamera.Listener listener = new IpCamera.Listener() {
		public void onConnected(IpCamera c) {
			handler.obtainMessage(0, c).sendToTarget();
		}

		public void onFrame(IpCamera c, Bitmap frame) {
			handler.obtainMessage(1, new Object[] { c, frame }).sendToTarget();
		}

		public void onFailed(IpCamera c, String reason) {
			handler.obtainMessage(2, new Object[] { c, reason }).sendToTarget();
		}
	};

	/**
	 * Built with the activity, so its no-argument constructor binds it to the thread that created
	 * the activity. The view updates run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj == camera)
					state.setText("已连接");
				break;
			case 1:
				// The {camera, bitmap} pair packed by onFrame.
				Object[] frame = (Object[]) msg.obj;
				if (frame[0] == camera)
					video.setImageBitmap((Bitmap) frame[1]);
				break;
			case 2:
				Object[] failure = (Object[]) msg.obj;
				if (failure[0] == camera) {
					state.setText("连接失败");
					// The camera's reason text is shown unchanged.
					showLongToast((String) failure[1]);
				}
				break;
			}
		}
	};
}
