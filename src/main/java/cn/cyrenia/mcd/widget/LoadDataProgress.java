/*
 * Overlay that shows a message with an optional spinner over an optionally tinted white
 * background. show and showError both go through display and differ only in isError, which decides
 * whether a later tap calls the registered IReloadDataProgress.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;

/**
 * 数据加载中/加载失败的提示层；加载失败时点击调用IReloadDataProgress.reloadData()
 */
public class LoadDataProgress extends LinearLayout implements View.OnClickListener {

	private ProgressBar progressBar;
	private TextView textView;
	private IReloadDataProgress reloadRef;
	private boolean isError;

	public LoadDataProgress(Context context) {
		this(context, null);
	}

	public LoadDataProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		textView = new TextView(context);
		textView.setTextColor(Color.GRAY);
		addView(progressBar);
		addView(textView);
		// Registering the click listener also makes the layer clickable, so while it is visible it
		// takes taps meant for the views beneath.
		setOnClickListener(this);
	}

	public void show(int msg) {
		// Defaults to an opaque white background with the spinner shown.
		show(msg, true, true, "255");
	}

	/**
	 * @param showBg 是否显示白色背景
	 * @param showProgress 是否显示进度圈
	 * @param bgAlpha 背景透明度 0-255
	 */
	public void show(int msg, boolean showBg, boolean showProgress, String bgAlpha) {
		isError = false;
		display(msg, showBg, showProgress, bgAlpha);
	}

	/**
	 * 加载失败，点击重新加载
	 */
	public void showError(int msg, boolean showBg, boolean showProgress, String bgAlpha) {
		isError = true;
		display(msg, showBg, showProgress, bgAlpha);
	}

	private void display(int msg, boolean showBg, boolean showProgress, String bgAlpha) {
		textView.setText(msg);
		progressBar.setVisibility(showProgress ? VISIBLE : GONE);
		if (showBg) {
			// bgAlpha is parsed by FunctionPublic.str2int. For example, "128" gives roughly
			// half-transparent white and "255" gives opaque white.
			setBackgroundColor(Color.argb(FunctionPublic.str2int(bgAlpha), 255, 255, 255));
		} else {
			setBackgroundColor(Color.TRANSPARENT);
		}
		setVisibility(VISIBLE);
	}

	public void hidden() {
		setVisibility(GONE);
	}

	public void setInterfaceRef(IReloadDataProgress ref) {
		this.reloadRef = ref;
	}

	@Override
	public void onClick(View v) {
		// Taps after a plain show do nothing, because show resets isError.
		if (isError && reloadRef != null) {
			reloadRef.reloadData();
		}
	}
}
