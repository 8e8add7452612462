/*
 * Fluent wrapper around AlertDialog.Builder for a text dialog. Title and message are plain
 * strings, and the single button takes a string resource id. create returns the dialog without
 * showing it, so the caller must call show.
 */
package cn.cyrenia.mcd.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 显示一段文字的对话框（标题、正文、一个按钮）
 */
public class DialogShowTxt {

	public static class Builder {
		private AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(textId, listener);
			return this;
		}

		public AlertDialog create() {
			return builder.create();
		}
	}
}
