/*
 * An ImageView whose setters pass a URL or file path to the shared Universal Image Loader
 * instance, which loads and displays the image in this view. The corner variants build options
 * with memory and disk caching and a RoundedBitmapDisplayer.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 显示网络图片的ImageView(Universal Image Loader加载)
 */
public class RemoteImageView extends ImageView {

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	/**
	 * 圆角图片
	 * @param corner 圆角半径(px)
	 */
	public void setImageUrlCorner(String url, int corner) {
		// New options are built on every call, with the corner radius taken from the argument.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(corner)).build();
		ImageLoader.getInstance().displayImage(url, this, options);
	}

	/**
	 * 圆形图片
	 * @param radius 圆角半径(px)
	 */
	public void setImageUrlRound(String url, int radius) {
		// Applies the same rounding as setImageUrlCorner, using the given radius.
		setImageUrlCorner(url, radius);
	}

	/**
	 * 本地图片文件
	 */
	public void setImageWithFile(String path) {
		setImageUrl(path == null ? null : "file://" + path);
	}
}
