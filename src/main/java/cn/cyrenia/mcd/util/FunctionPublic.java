/*
 * View-styling helpers driven by string values. Colours, sizes and flags arrive as strings, are
 * parsed, and fall back to the default colour or to 0 instead of throwing. Sizes scale by
 * YYGYContants.scaleUnite, text sizes are in sp, and network backgrounds load through ImageLoader.
 * Also included are simplified-to-traditional conversion, cached image size lookup and date
 * formatting.
 */
package cn.cyrenia.mcd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.icu.text.Transliterator;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.YYGYContants;

/**
 * 界面样式相关的公共方法。颜色可带或不带'#'，为空或无效时用默认颜色PERSIONCENTER_DEFAULT_COLOR
 */
public class FunctionPublic {

	/**
	 * Created on first use and reused after that.
	 */
	private static Transliterator fanti;

	public static int convertColor(String color) {
		try {
			// "ff0000" becomes "#ff0000". A null or unparsable colour throws, and the catch below
			// returns the default.
			String c = color.trim();
			return Color.parseColor(c.startsWith("#") ? c : "#" + c);
		} catch (Exception e) {
			// The default colour must be stored without '#', since one is prefixed here.
			return Color.parseColor("#" + HQCHApplication.PERSIONCENTER_DEFAULT_COLOR);
		}
	}

	public static void setBackgroundColor(String color, View view) {
		view.setBackgroundColor(convertColor(color));
	}

	public static void setTextColor(TextView view, String color) {
		view.setTextColor(convertColor(color));
	}

	/**
	 * @param size 字号(sp)
	 * @param bold "1"为粗体
	 */
	public static void setTextStyle(TextView view, String size, String color, String bold) {
		// An unparsable size becomes 0 sp.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, str2int(size));
		view.setTextColor(convertColor(color));
		// Only the exact string "1" gives bold; anything else, including null, is normal.
		view.setTypeface(null, "1".equals(bold) ? Typeface.BOLD : Typeface.NORMAL);
	}

	public static void setTextStyle(TextView view, String text, String size, String color, String bold) {
		view.setText(text);
		setTextStyle(view, size, color, bold);
	}

	public static void setBtnStyle(TextView button, String size, String color, String bold) {
		setTextStyle(button, size, color, bold);
	}

	/**
	 * 背景：类型"1"为颜色，"2"为网络图片
	 */
	public static void setBackground(final View view, String bgType, String bgPic, String bgColor) {
		// Any bgType other than "1" or "2" leaves the view unchanged.
		if ("1".equals(bgType)) {
			setBackgroundColor(bgColor, view);
		} else if ("2".equals(bgType)) {
			// Loading is asynchronous. The background is set only when loading completes, so a
			// failed load changes nothing.
			ImageLoader.getInstance().loadImage(bgPic, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
					// Sets the background on the captured view, not on the listener's view
					// argument.
					view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
				}
			});
		}
	}

	public static int str2int(String str) {
		try {
			// Trims first, so " 12 " gives 12; null, "" or "1.5" give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 按屏幕比例缩放的尺寸
	 */
	public static int scaleNumber(int number) {
		// Truncates toward zero: with a scale of 1.125, 15 becomes 16.875 and then 16.
		return (int) (number * YYGYContants.scaleUnite);
	}

	public static int scaleNumber(String number) {
		return scaleNumber(str2int(number));
	}

	/**
	 * 文字宽度
	 * @param textSize 字号(sp)
	 */
	public static float getTextWidth(Context context, String text, int textSize) {
		Paint paint = new Paint();
		// Converts sp to pixels with the current display metrics, so the width matches text drawn
		// at that sp size.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
		return paint.measureText(text == null ? "" : text);
	}

	/**
	 * 图片的宽高(从已缓存的图片读取)，没有时为{-1,-1}(按控件大小显示)
	 */
	public static int[] getBmpWidhtHeight(String url) {
		int[] size = new int[] { -1, -1 };
		// Returns {-1,-1} for a null url or before ImageLoader has been initialised.
		if (url == null || !ImageLoader.getInstance().isInited()) {
			return size;
		}
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		if (file != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the header, without allocating the pixel data.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			// A file that cannot be decoded leaves negative sizes, which clamp to {0,0} rather
			// than {-1,-1}.
			size[0] = Math.max(options.outWidth, 0);
			size[1] = Math.max(options.outHeight, 0);
		}
		return size;
	}

	/**
	 * 简体转繁体
	 */
	public static String convertToFanti(String str) {
		if (str == null) {
			return null;
		}
		if (fanti == null) {
			// The ICU transform "Hans-Hant" converts simplified to traditional Chinese;
			// android.icu is available from API level 24.
			fanti = Transliterator.getInstance("Hans-Hant");
		}
		return fanti.transliterate(str);
	}

	public static void convertToFantiWithTextView(TextView view) {
		view.setText(convertToFanti(view.getText().toString()));
	}

	public static String DateToString(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	public static Date StringToDate(String str, String format) throws ParseException {
		// Throws ParseException when str does not match the format.
		return new SimpleDateFormat(format).parse(str);
	}
}
