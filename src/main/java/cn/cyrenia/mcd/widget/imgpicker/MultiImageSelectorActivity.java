/*
 * Lets the user pick images from the public DCIM and Pictures directories, or take a new photo,
 * and returns the chosen paths to the caller. onCreate reads the intent extras, fills images by
 * scanning both directories recursively, and binds a grid whose cells ImageAdapter builds from
 * images and selected. In single mode a tap finishes at once; in multi mode a tap toggles a path
 * within maxCount. done packs selected and the caller's id extra into the result. A photo taken
 * through openCamera is written to cameraFile and, once onActivityResult finds the file, is added
 * to selected and returned immediately.
 */
package cn.cyrenia.mcd.widget.imgpicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.widget.RemoteImageView;

/**
 * 图片选择器：列出相册（DCIM、Pictures）里的图片，可拍照；单选模式点一张即返回，多选模式最多选max_select_count张，
 * 返回select_result（路径列表）和templateId（调用方给的id）
 */
public class MultiImageSelectorActivity extends Activity {

	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;
	/**
	 * Marker entry put at index 0 of images to stand for the camera cell. Cells are compared to it
	 * with equals.
	 */
	private static final String CAMERA = "camera";

	/**
	 * Grid contents in display order: the optional camera marker, then image paths per scanned
	 * folder, newest first at each folder level.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Absolute paths in the order they were chosen. This list itself is put into the result
	 * intent.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private int maxCount;
	private int mode;
	private File cameraFile;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_image_selector);
		// Defaults are up to 9 images in multi mode.
		maxCount = getIntent().getIntExtra("max_select_count", 9);
		mode = getIntent().getIntExtra("select_count_mode", MODE_MULTI);
		// Preselected paths are kept even if the scan does not find them, and they count toward
		// maxCount.
		ArrayList<String> defaults = getIntent().getStringArrayListExtra("default_list");
		if (defaults != null) {
			selected.addAll(defaults);
		}
		if (getIntent().getBooleanExtra("show_camera", true)) {
			images.add(CAMERA);
		}
		// DCIM is scanned before Pictures, so its images come first in the grid.
		for (String dir : new String[] { Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES }) {
			scan(Environment.getExternalStoragePublicDirectory(dir));
		}
		findViewById(R.id.mis_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView commit = (TextView) findViewById(R.id.mis_commit);
		// Commit appears only in multi mode. In single mode a tap returns at once.
		commit.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.isEmpty()) {
					Toast.makeText(MultiImageSelectorActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
				} else {
					done();
				}
			}
		});
		GridView grid = (GridView) findViewById(R.id.mis_grid);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header rows, so position indexes images directly.
				String path = images.get(position);
				if (CAMERA.equals(path)) {
					openCamera();
				} else if (mode == MODE_SINGLE) {
					selected.clear();
					selected.add(path);
					done();
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxCount) {
					Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				// Redraws the cells so the check marks match selected.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void scan(File dir) {
		// A missing directory is skipped, and so is one whose listing returns null.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		// Newest first by modification time. The sort applies per directory level, so a
		// subfolder's images are inserted where that subfolder falls in its parent's order.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File f : files) {
			// Lowercased so upper-case extensions such as .JPG also match.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				scan(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(f.getAbsolutePath());
			}
		}
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no app can handle the capture intent, only a toast is shown.
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		// A millisecond timestamp gives each capture its own file name in DCIM. The file is kept
		// in a field for onActivityResult.
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// Request code 100 is matched in onActivityResult.
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs both RESULT_OK and an existing file, because the camera app writes to the given
		// URI. A cancelled capture leaves the selection unchanged.
		if (requestCode == 100 && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
			if (mode == MODE_SINGLE) {
				selected.clear();
			}
			// In multi mode the photo is appended to the current selection and returned without
			// another commit tap.
			selected.add(cameraFile.getAbsolutePath());
			done();
		}
	}

	private void done() {
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", selected);
		// The caller's id extra comes back as templateId; it is null if none was given.
		data.putExtra("templateId", getIntent().getStringExtra("id"));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Builds a fresh 110dp-tall cell on each getView call instead of reusing convertView.
	 */
	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String path = images.get(position);
			FrameLayout cell = new FrameLayout(MultiImageSelectorActivity.this);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(110)));
			if (CAMERA.equals(path)) {
				TextView camera = new TextView(MultiImageSelectorActivity.this);
				camera.setText("拍照");
				camera.setTextColor(Color.WHITE);
				camera.setGravity(Gravity.CENTER);
				camera.setBackgroundColor(Color.parseColor("#555555"));
				cell.addView(camera);
				return cell;
			}
			RemoteImageView image = new RemoteImageView(MultiImageSelectorActivity.this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(Color.parseColor("#777777"));
			image.setImageWithFile(path);
			cell.addView(image);
			// Check marks are drawn only in multi mode, on or off depending on whether selected
			// holds the path.
			if (mode == MODE_MULTI) {
				View mark = new View(MultiImageSelectorActivity.this);
				mark.setBackgroundResource(selected.contains(path) ? R.drawable.info_check_on : R.drawable.info_check_off);
				int size = PublicUtil.dip2px(22);
				cell.addView(mark, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
			}
			return cell;
		}
	}
}
