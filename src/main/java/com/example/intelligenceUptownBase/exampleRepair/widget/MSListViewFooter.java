/*
 * Builds a list footer in code: a RelativeLayout wrapper holding a progress spinner and a hint
 * text, added to this LinearLayout. Callers switch what it shows with setState or the simpler
 * normal and loading pair. They collapse or restore it with hide and show, and set or read the
 * wrapper's bottom margin. The hint text kept in refreshing is shared state: setRefreshing
 * replaces it, and setState's normal branch shows it again.
 */
package com.example.intelligenceUptownBase.exampleRepair.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * listview 的脚布局
 */
public class MSListViewFooter extends LinearLayout {

    /**
     * READY shows the release prompt, LOADING shows only the spinner, and NORMAL shows the
     * refreshing text; see setState.
     */
    public enum LoadMoreState{
        STATE_NORMAL,STATE_READY,STATE_LOADING
    }

    private TextView hintView;//上拉加载更多提示
    private String refreshing;//加载更多提示文字
    private View progressBar;//加载更多进度条
    /**
     * Wrapper for both children; its layout params are the ones the margin and height methods
     * edit.
     */
    RelativeLayout contentView;

    public MSListViewFooter(Context context) {
        super(context);
        // Must be set before initView runs, because initView copies it into hintView as the first
        // text.
        refreshing ="向上拉加载更多...";
        initView(context);
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        //外布局
        contentView=new RelativeLayout(context);
        contentView.setPadding(10,10,10,10);
        RelativeLayout.LayoutParams lParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lParams);

        //准备参数
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM);

        //进度条
        progressBar = new ProgressBar(context);
        // The same params object is given to both children, so changing it for one changes it for
        // the other.
        progressBar.setLayoutParams(params);

        //中间文本
        hintView = new TextView(context);
        hintView.setLayoutParams(params);
        hintView.setText(refreshing);
        hintView.setGravity(Gravity.CENTER);

        //把控件添加到父窗体
        contentView.addView(progressBar);
        contentView.addView(hintView);
        // addView converts contentView's RelativeLayout params into this LinearLayout's
        // LayoutParams, which is why the later casts to LayoutParams hold.
        addView(contentView);
    }

    public void setState(LoadMoreState state) {
        // Both children are hidden first so each branch only reveals what it needs. INVISIBLE
        // keeps their space, so the footer height does not jump between states. A null state falls
        // through to the normal branch.
        hintView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        if (state == LoadMoreState.STATE_READY) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("松开后开始载入");
        } else if (state == LoadMoreState.STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(refreshing);
        }
    }
    public void setBottomMargin(int height) {
        // Negative heights are ignored, so the margin keeps its last non-negative value; for
        // example, -5 leaves it unchanged.
        if (height < 0) return ;
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }
    /**
     * 获取脚布局的底部外边距
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        return lp.bottomMargin;
    }
    /**
     * normal status
     */
    public void normal(){
        // Unlike setState, these use GONE, so the hidden child gives up its space, and the hint
        // text is left as it was.
        hintView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    /**
     * loading status
     */
    public void loading(){
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * hide footer
     */
    public void hide(){
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // A height of 0 collapses the footer while keeping it in the list; show undoes this by
        // going back to WRAP_CONTENT.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * show footer
     */
    public void show(){
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    /**
     * 改变加载更多的提示文字
     */
    public void setRefreshing(String str){
        // Shown now, and again by setState's normal branch.
        refreshing = str;
        hintView.setText(str);
    }
}
