/*
 * Lets an owner list the tenants of the current house and remove one. initData turns non-owners
 * away with a dialog that closes the screen; for owners it requests the tenant list. handler fills
 * list1 and rebuilds the adapter, and the adapter's row cancel buttons all share onClickListener.
 * A click records the row's position and user id and opens a confirm dialog, whose yes button
 * sends the delete request. The handler's delete branch then uses that same position, so these
 * fields must stay set from the click until the reply.
 */
package com.example.intelligenceUptownBase.homepage.tenantremove.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.Commons;
import com.example.intelligenceUptownBase.base.MyApplication;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.homepage.tenantremove.adapter.TenantRemoveAdapter;
import com.example.intelligenceUptownBase.monitor.bean.HouseMonitorSharePersonBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class TenantRemoveActivity extends MyBaseActivity {
	
	private String TAG = "TenantRemoveActivity";
	@ViewInject(id = R.id.lv_public)
	private ListView lv_tenant;
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.tv_no_text)
	private TextView tv_no_data;
	@ViewInject(id = R.id.ll_no_data)
	private LinearLayout no_data;
	
	private int position;
	private String id;
	
	private Dialog msgDialog;
	private Dialog progressDialog;
	private TenantRemoveAdapter<HouseMonitorSharePersonBean> mAdapter;
	/**
	 * Backing list handed to the adapter; ListView row positions index into it directly.
	 */
	private List<HouseMonitorSharePersonBean> list1 = new ArrayList<HouseMonitorSharePersonBean>();
	// what 0: tenant list loaded, what 1: tenant deleted
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case 0:
						Log.i(TAG, msg.obj.toString());
						
						// A false Result and an empty list both show the no-data panel. Only a
						// non-empty list hides it and replaces the adapter, which receives
						// onClickListener for its row buttons.
						boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
						String ErrorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
						if (result)
						{
							List<HouseMonitorSharePersonBean> temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<List<HouseMonitorSharePersonBean>>(){}.getType());
							list1.clear();
							if (temp.size() > 0)
							{
								no_data.setVisibility(View.GONE);
								list1.addAll(temp);
								mAdapter = new TenantRemoveAdapter<HouseMonitorSharePersonBean>(
										TenantRemoveActivity.this, list1,
										onClickListener);
								lv_tenant.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
							else no_data.setVisibility(View.VISIBLE);
						}
						else
						{
							no_data.setVisibility(View.VISIBLE);
							showShortToast(ErrorMessage);
						}
						break;
					case 1:
						
						boolean result1 = new JSONObject(msg.obj.toString()).getBoolean("Result");
						String ErrorMessage1 = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
						if (result1)
						{
							// A successful delete requests the list again under what 0, which
							// later clears and refills list1. It also removes the row at position
							// from list1 right away and refreshes the adapter.
							finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/House/GetZKList", new String[]{"UserID=" + MyApplication.user.getUserID(), "HouseID=" + MyApplication.user.getHouseID()});
							list1.remove(position);
							mAdapter.notifyDataSetChanged(); 
						}
						else
						{
							showShortToast(ErrorMessage1);
						}
						
						break;
				}
			}
			catch (Exception e)
			{
			
			}
		}
	};
	
	OnClickListener listener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				switch (v.getId())
				{
					case R.id.lin_left:
						finish();
						break;
					default:
						break;
				}
			}
			catch (Exception e)
			{
			
			}
		}
	};
	
	
	
	
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.public_listview, null);
	}

	@Override
	public void initUI() {
		try
		{
			title.setText("移除租客");
			tv_no_data.setText("暂无租客");
			back.setOnClickListener(listener);
			
		}catch(Exception e)
		{
			
		}
	}

	@Override
	public void initData() {
		try
		{
			// Only users whose type equals Commons.OwnerUserID get the list request; anyone else
			// sees a dialog that cannot be cancelled, whose yes button finishes the activity.
			if(!MyApplication.user.getUserType().equals(Commons.OwnerUserID))
			{
				msgDialog = createMsgDialog(TenantRemoveActivity.this, "权限提示", "您不是业主，无权限操作此功能", "0", null, new OnClickListener(){
					@Override
					public void onClick(View v)
					{
						if(v.getId() == R.id.btn_yes)
						{
							finish();
						}
					}
				});
				msgDialog.setCancelable(false);
				msgDialog.show();
			}else
			{
				finalUitl.getResponse(handler, 0, "http://203.0.113.10:8038/api/House/GetZKList", new String[]{"UserID=" + MyApplication.user.getUserID(), "HouseID=" + MyApplication.user.getHouseID()});
			}
		}catch(Exception e)
		{
			
		}		
	}
	
	
	// Finds the visible row whose cancel button was clicked and asks to confirm the removal
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				// ListView keeps child views only for visible rows, so the child index is the
				// adapter position minus the first visible one. For example, with rows 5 to 8
				// shown, a click on the cancel view in child 2 matches at i 7, which stores
				// position 7 and list1.get(7)'s user id.
				for (int i = lv_tenant.getFirstVisiblePosition(); i <= lv_tenant
						.getLastVisiblePosition(); i++)
				{
					if (v == lv_tenant.getChildAt(
							i - lv_tenant.getFirstVisiblePosition()).findViewById(
							R.id.tv_cancel))
					{
						position = i;
						id = list1.get(i).getUserID();
						// The dialog is kept in msgDialog so onCancelClickListener can dismiss it.
						msgDialog = createMsgDialog(TenantRemoveActivity.this,
								"删除租客", "是否继续删除此租客", "1", null,
								onCancelClickListener);
						msgDialog.show();
					}
				}
			}
			catch (Exception e)
			{

			}
		}
	};
	OnClickListener onCancelClickListener = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_yes:
					// Sends the delete under what 1, with the id captured by the last row click as
					// ZKID, then closes the dialog without waiting for the reply.
					finalUitl.getResponse(handler,1, "http://203.0.113.10:8038/api/House/DeleteZKFromHouse", new String[]{"UserID=" + MyApplication.user.getUserID(), "HouseID=" + MyApplication.user.getHouseID(), "ZKID="+id});
					msgDialog.dismiss();
					break;
				case R.id.btn_no:
					msgDialog.dismiss();
					break;
			}
		}
	};
}
