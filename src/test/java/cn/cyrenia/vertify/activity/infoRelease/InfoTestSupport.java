package cn.cyrenia.vertify.activity.infoRelease;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/** Helpers of the info tests: login, finding form rows by their text, and returning a started screen's result. */
class InfoTestSupport {

	static void login(String userId) {
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId(userId);
	}

	/** The TextView showing the text or hint, searched depth-first. */
	static TextView text(View root, String text) {
		// Matches either the text or the hint. contentEquals compares CharSequences, so styled
		// text matches too. The first match wins, and null means no match.
		if (root instanceof TextView && (text.contentEquals(((TextView) root).getText())
				|| ((TextView) root).getHint() != null && text.contentEquals(((TextView) root).getHint())))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the nearest clickable view holding the text. */
	static void clickRow(View root, String text) {
		View v = text(root, text);
		// Walks up to the nearest ancestor with a click listener. A text that is not found fails
		// here with a NullPointerException.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	/** Starts the screen that caller started last, as Android would. */
	static <T extends Activity> T next(Activity caller, Class<T> cls) {
		// This takes the started intent off the queue, so a second call sees the next one. If
		// nothing was started the call fails.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("started " + intent.getComponent());
		// The activity is built from the started intent so that its extras reach the new screen.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the finished screen's result back to caller for the request it was started with. */
	static void returnTo(Activity caller, Activity finished) {
		// The finished screen's own intent is the key that receiveResult matches to the original
		// startActivityForResult call.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The titles of the posts a list shows, in order. */
	static List<String> titles(ListAdapter adapter) {
		List<String> r = new ArrayList<String>();
		// A null adapter yields an empty list; rows that are not InfoListBaseVo, such as footers,
		// are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof InfoListBaseVo)
				r.add(((InfoListBaseVo) adapter.getItem(i)).getTitle());
		return r;
	}

	/** Adds n published copies of post 102 (看海小屋) by member m9, titled 看海房1..n; the Runnable takes them out. */
	static Runnable addPosts(int n) {
		JsonArray posts = TestSupport.area("info").getAsJsonArray("posts");
		List<JsonObject> added = new ArrayList<JsonObject>();
		for (int i = 1; i <= n; i++) {
			// Every field except id, member and title comes from the post titled 海景一室.
			JsonObject p = post("海景一室").deepCopy();
			// The ids run "901" to "909", then "9010" to "9021" for n = 21, and none of them
			// repeat.
			p.addProperty("infoReleaseId", "90" + i);
			p.addProperty("memberId", "m9");
			p.addProperty("title", "看海房" + i);
			posts.add(p);
			added.add(p);
		}
		// Call this in a finally block, or the copies stay in the post list for later tests.
		return () -> added.forEach(posts::remove);
	}

	/**
	 * Returns the first post whose title is exactly the given one, or null when there is none.
	 */
	static JsonObject post(String title) {
		for (JsonElement e : TestSupport.area("info").getAsJsonArray("posts"))
			if (title.equals(e.getAsJsonObject().get("title").getAsString()))
				return e.getAsJsonObject();
		return null;
	}
}
