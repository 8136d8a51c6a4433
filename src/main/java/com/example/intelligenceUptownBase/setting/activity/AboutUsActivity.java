/*
 * Shows the About Us screen: initUI fills the title and a fixed version label and wires the back
 * row and the content text to one click listener, then initData requests the about data, whose
 * reply arrives as message 0 on the handler. The handler reads the Result flag and, on success,
 * the Ver field of ResultData; tapping the content text starts an update check through
 * UpdateMessage. Every failure path starts ErrorMessageService instead of letting the exception
 * escape.
 */
package com.example.intelligenceUptownBase.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;
import com.example.intelligenceUptownBase.setting.bean.AboutUsBean;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

import util.ErrorMessageService;
import util.UpdateMessage;

/**
 * 关于我们
 *
 */
@SuppressLint("关于我们")
public class AboutUsActivity extends MyBaseActivity{

    private final String TAG="AboutUsActivity";
    AboutUsBean aboutUsBean;
    @ViewInject(id=R.id.lin_left)
    private LinearLayout back;
    @ViewInject(id=R.id.content)
    private TextView content;
    @ViewInject(id=R.id.title_title)
    private TextView title;
    @ViewInject(id=R.id.title)
    private TextView titles;
    @ViewInject(id=R.id.ver)
    private TextView ver;
    @ViewInject(id=R.id.power)
    private TextView power;
    /**
     * Bound to the same view id as content, so a click on the content text reaches the listener
     * through this field and matches the R.id.content case.
     */
    @ViewInject(id=R.id.content)
    private TextView update;
    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_aboutus, null);
    }

    @Override
    public void initUI() {
        try{
            title.setText("关于我们");
            ver.setText("ver:2.2.1");
            back.setOnClickListener(onClickListener);
            update.setOnClickListener(onClickListener);
        }catch(Exception e){
            Intent intent=new Intent(AboutUsActivity.this,ErrorMessageService.class);
            startService(intent);
        }
    }

    @Override
    public void initData() {
        // Only a message with what 0 is handled below; any other code delivered to the handler
        // falls through the switch untouched.
        finalUitl.getResponse(handler, "http://203.0.113.10:8038/api/About/GetAbout");
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        try {
                            Log.i(TAG, msg.obj.toString());
                            // The raw reply is parsed as JSON again for each field read; a missing
                            // Result key or a non-JSON body throws and is routed to
                            // ErrorMessageService by the inner catch.
                            boolean result=new JSONObject(msg.obj.toString()).getBoolean("Result");
                            if(result){
                                String version=new JSONObject(msg.obj.toString()).
                                        getJSONObject("ResultData").
                                        getString("Ver");
                            }else{
                                Log.i(TAG,"错误");
                            }
                        } catch (Exception e) {
                            Intent intent=new Intent(AboutUsActivity.this,ErrorMessageService.class);
                            startService(intent);
                        }
                        break;
                }
            } catch (Exception e) {
                Intent intent=new Intent(AboutUsActivity.this,ErrorMessageService.class);
                startService(intent);

            }
        }
    };
    /**
     * Shared by the back row and the content text; the view id picks the action, and ids not
     * listed in the switch are ignored.
     */
    View.OnClickListener onClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            try {
                switch(v.getId()){
                    case R.id.lin_left:
                        finish();
                        break;
                    case R.id.content:
                        new UpdateMessage(AboutUsActivity.this).checkUpdate(0);
                        break;
                }
            } catch (Exception e) {
                Intent intent=new Intent(AboutUsActivity.this,ErrorMessageService.class);
                startService(intent);
            }
        }
    };
}
