/*
 * Thin fluent wrapper around AlertDialog.Builder that exposes only a resource-id title, a string
 * message and one positive button. Every setter returns this for chaining, and create or show
 * hands back the platform dialog.
 */
package cn.cyrenia.mcd.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 一个按钮的提示框
 */
public class DialogOneBtn {

	public static class Builder {
		private AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(int title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public AlertDialog create() {
			return builder.create();
		}

		public AlertDialog show() {
			return builder.show();
		}
	}
}
