/*
 * Contract for custom views whose init, resume, pause and destroy calls an activity can forward.
 */
package cn.cyrenia.vertify.activity;

/**
 * 自定义页面上的控件；isOnMethod()为true的控件接收页面的生命周期调用
 */
public interface ISelfView
{
	void init();

	void onResume();

	void onPause();

	void onDestroy();

	boolean isOnMethod();
}
