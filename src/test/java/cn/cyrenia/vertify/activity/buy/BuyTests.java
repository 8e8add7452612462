package cn.cyrenia.vertify.activity.buy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/** Helpers of the shopping tests: a logged-in member, screens started as their callers do, waiting for replies. */
class BuyTests {

	/** the launcher up, and memberId logged in: the sample member through TestSupport, others as fresh members */
	static Main login(String memberId) {
		// The backend is set up before Main starts, so the launcher's first requests are answered.
		TestSupport.backend();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// TestSupport.login returns the sample member's id. Any other id is written straight in as
		// the user id.
		if (!memberId.equals(TestSupport.login(RuntimeEnvironment.getApplication()))) {
			new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId(memberId);
		}
		return main;
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** the next activity a started, waiting for it */
	static Intent next(Activity a) {
		// A one-element array lets the lambda store the intent it found.
		Intent[] found = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so repeated calls walk the started
		// screens in order. Tests clear older ones before waiting.
		TestSupport.await(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void awaitToast(String text) {
		TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** the list's own rows (without the pull-down list's header and footer) */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The pull-down lists wrap their adapter to add header and footer; only the wrapped rows
		// are counted.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** waits until the list has at least n rows of its own and returns row i */
	static View row(ListView list, int n, int i) {
		// The adapter can be null until the first load.
		TestSupport.await(() -> list.getAdapter() != null && rows(list).getCount() >= n);
		// i indexes the list's own rows, with headers excluded.
		return rows(list).getView(i, null, list);
	}
}
