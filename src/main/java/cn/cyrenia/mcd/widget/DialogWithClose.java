/*
 * Custom dialog built from the dialog_with_close layout. The Builder only records the title,
 * message and button settings; create inflates the layout, applies them and wires two taps. The
 * positive button runs the caller's listener and then dismisses, while the close view dismisses
 * without any callback.
 */
package cn.cyrenia.mcd.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;

/**
 * 带关闭按钮的一个按钮提示框
 */
public class DialogWithClose extends Dialog {

	public DialogWithClose(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private int title;
		private String message;
		private int positiveText;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public DialogWithClose create() {
			final DialogWithClose dialog = new DialogWithClose(context);
			// Must come before setContentView, because Android rejects requestWindowFeature once
			// content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_with_close);
			// 0 means no title was set, so the layout's own title text stays.
			if (title != 0) {
				((TextView) dialog.findViewById(R.id.dialog_with_close_title)).setText(title);
			}
			((TextView) dialog.findViewById(R.id.dialog_with_close_message)).setText(message);
			Button positive = (Button) dialog.findViewById(R.id.dialog_with_close_btn);
			// Likewise, 0 keeps the button text from the layout.
			if (positiveText != 0) {
				positive.setText(positiveText);
			}
			positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener runs before dismiss, so it still receives the open dialog; with
					// a null listener the tap just closes it.
					if (positiveListener != null) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.dialog_with_close_close).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
