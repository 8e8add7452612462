/*
 * Starts camera, gallery and crop activities with fixed request codes and offers decode,
 * downscale, save and Base64 helpers. Camera and crop output uris live in static fields, so
 * onActivityResult must read the field that matches its request code. A new start replaces the
 * field before any earlier result is handled.
 */
package cn.cyrenia.mcd.util.imge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.cyrenia.ckj10893181.HQCHApplication;

/**
 * 图片工具：拍照(5001)、相册(5002)、剪切(5003)，压缩和保存
 */
public class ImgUtil {

	public static final int REQUEST_CAMERA = 5001;
	public static final int REQUEST_LOCAL = 5002;
	public static final int REQUEST_CROP = 5003;

	/** 拍照图片的uri */
	public static Uri imageUriFromCamera;
	/** 剪切结果的uri */
	public static Uri cropImageUri;

	/**
	 * The millisecond timestamp keeps file names distinct, and mkdirs creates the cache folder if
	 * it does not exist.
	 */
	private static Uri newImageUri(String prefix) {
		File dir = new File(HQCHApplication.baseImgCachePath);
		dir.mkdirs();
		return Uri.fromFile(new File(dir, prefix + System.currentTimeMillis() + ".jpg"));
	}

	public static void openCameraImage(Activity act) {
		imageUriFromCamera = newImageUri("camera_");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		act.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void openLocalImage(Activity act) {
		// The picked image comes back as a content uri in the result intent; getPath or
		// getBitmapFromUri can resolve it.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		act.startActivityForResult(intent, REQUEST_LOCAL);
	}

	/**
	 * 系统剪切(1:1, 300x300)，结果保存到cropImageUri
	 */
	public static void cropImage(Activity act, Uri uri) {
		cropImageUri = newImageUri("crop_");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data false makes the crop write its output to EXTRA_OUTPUT instead of returning a
		// bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		act.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * uri对应的文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		// A file uri already holds the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// A content uri is resolved through the DATA column; with no cursor or no row, the uri's
		// own path is returned.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 读取图片，失败时为null
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// decodeStream returns null for undecodable data, so the caller gets null either way.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 读取图片，宽度大于width时按比例缩小到width，再按quality压缩
	 */
	public static Bitmap compressBywidth(String path, int width, int quality) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		if (width > 0 && bitmap.getWidth() > width) {
			// Keeps the aspect ratio using integer math: 1200x900 with width 600 gives a height of
			// 900 * 600 / 1200 = 450.
			int height = bitmap.getHeight() * width / bitmap.getWidth();
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encoding to JPEG at the given quality and decoding back yields a bitmap that carries
		// that quality's compression loss.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		byte[] bytes = out.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 保存图片到dir/name，ext为".png"时存PNG，否则JPEG；返回文件路径
	 */
	public static String saveMyBitmap(Bitmap bitmap, String dir, String name, String ext) throws IOException {
		new File(dir).mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The ext comparison ignores case. PNG is lossless, so the quality of 100 matters only
			// for JPEG.
			bitmap.compress(".png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	public static String saveMyBitmap4Path(Bitmap bitmap, String dir, String name) throws IOException {
		return saveMyBitmap(bitmap, dir, name, ".jpg");
	}

	/**
	 * 图片转Base64字符串(JPEG)
	 */
	public static String pic2String(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// NO_WRAP gives a single line with no line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
