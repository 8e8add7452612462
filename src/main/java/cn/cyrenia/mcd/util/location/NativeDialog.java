/*
 * Asks the user to confirm navigation, then hands the destination to an installed app that handles
 * geo: URIs. show builds the confirmation dialog and its positive button calls navigate; navigate
 * can also be called directly to skip the dialog. The start point appears only in the dialog
 * message, never in the URI.
 */
package cn.cyrenia.mcd.util.location;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 导航选择框：用手机上的地图应用从起点导航到终点
 */
public class NativeDialog {
	private Context context;
	private Location from;
	private Location to;

	public NativeDialog(Context context, Location from, Location to) {
		this.context = context;
		this.from = from;
		this.to = to;
	}

	public void show() {
		// AlertDialog.Builder needs a context that can show windows, such as an Activity; the null
		// listener on the cancel button just dismisses the dialog.
		new AlertDialog.Builder(context).setTitle("导航到" + to.getName())
				.setMessage(from.getName() + " → " + to.getName())
				.setPositiveButton("开始导航", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						navigate();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 打开地图应用，geo: 地址带终点坐标和名称
	 */
	public void navigate() {
		// Example: a destination at 1.5, 2.25 named "A B" gives geo:1.5,2.25?q=1.5,2.25(A%20B);
		// the name is encoded so spaces and reserved characters do not break the query.
		Uri uri = Uri.parse("geo:" + to.getLatitude() + "," + to.getLongitude() + "?q=" + to.getLatitude() + ","
				+ to.getLongitude() + "(" + Uri.encode(to.getName()) + ")");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starting an activity from a context that is not an Activity fails without this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "未安装地图应用", Toast.LENGTH_SHORT).show();
		}
	}
}
