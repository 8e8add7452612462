/*
 * Checks InfoReleaseSearchAll. A keyword entered for source 1 lists only the matching posts, and
 * clicking a result opens InfoReleaseDetail with that post's id.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static cn.cyrenia.vertify.activity.infoRelease.InfoTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseSearchAllTest {

	@Test
	public void findsPostsOfTheSourceByKeyword() {
		TestSupport.backend();
		// The screen is opened with a Main instance in the static mainActivity field; that
		// instance is built but not set up.
		HQCHApplication.mainActivity = Robolectric.buildActivity(Main.class).get();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoReleaseSearchAll.class).putExtra("sourceId", "1");
		InfoReleaseSearchAll search = Robolectric.buildActivity(InfoReleaseSearchAll.class, start).setup().get();
		EditText keyword = search.findViewById(R.id.info_base_search_et);
		ListView results = search.findViewById(R.id.info_base_search_listview);
		keyword.setText("自行车");
		// The search fires on a key-down ENTER.
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> !titles(results.getAdapter()).isEmpty());
		assertEquals(Arrays.asList("二手自行车"), titles(results.getAdapter()));

		// The single result sits at list position 1. titles counts only post rows, so position 0
		// is some other row.
		shadowOf(results).performItemClick(1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(InfoReleaseDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("infoReleaseId"));
	}
}
