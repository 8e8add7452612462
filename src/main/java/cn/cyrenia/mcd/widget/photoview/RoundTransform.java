/*
 * A Picasso transformation that redraws a bitmap with rounded corners of radius pixels, by using
 * the bitmap as a shader to fill a rounded rectangle the size of the source.
 */
package cn.cyrenia.mcd.widget.photoview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso图片变换：圆角
 */
public class RoundTransform implements Transformation {

	private int radius;	//圆角半径(px)

	public RoundTransform(int radius) {
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		// The source is recycled once it has been drawn, and the new bitmap is returned in its
		// place.
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		// The key includes the radius, so results for different radii are cached separately.
		return "round" + radius;
	}
}
