/*
 * Captcha dialog built from the dialog_pic_validate layout. create inflates it, stores the input
 * and image views on the dialog, and wires the two buttons to the caller's listeners. Confirm
 * leaves the dialog open, so the caller can read getText and then either dismiss or refresh the
 * image through setImageUrlSetting. Cancel calls its listener and then dismisses.
 */
package cn.cyrenia.mcd.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.cyrenia.ckj10893181.R;

/**
 * 图片验证码输入框：图片(点击刷新)、输入框、确定(不关闭，由调用者校验)和取消
 */
public class DialogWithPicValidate extends Dialog {

	private EditText codeEdit;
	private RemoteImageView codeImage;

	public DialogWithPicValidate(Context context) {
		super(context);
	}

	/**
	 * codeEdit and codeImage are assigned only in Builder.create, so getText and
	 * setImageUrlSetting work only on dialogs made there.
	 */
	public Editable getText() {
		return codeEdit.getText();
	}

	/**
	 * The refresh listener is attached to the image itself, so tapping the image runs the caller's
	 * code, which can pass a new URL back here.
	 */
	public void setImageUrlSetting(String url, View.OnClickListener refreshListener) {
		codeImage.setImageUrl(url);
		codeImage.setOnClickListener(refreshListener);
	}

	public static class Builder {
		private Context context;
		private int positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public DialogWithPicValidate create() {
			final DialogWithPicValidate dialog = new DialogWithPicValidate(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_pic_validate);
			dialog.codeEdit = (EditText) dialog.findViewById(R.id.dialog_pic_validate_et);
			dialog.codeImage = (RemoteImageView) dialog.findViewById(R.id.dialog_pic_validate_img);
			Button positive = (Button) dialog.findViewById(R.id.dialog_pic_validate_btn_ok);
			Button negative = (Button) dialog.findViewById(R.id.dialog_pic_validate_btn_cancel);
			// Both button texts and listeners are used without checks, so setPositiveButton and
			// setNegativeButton must be called before create.
			positive.setText(positiveText);
			negative.setText(negativeText);
			positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			negative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
