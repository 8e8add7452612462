package cn.cyrenia.vertify.activity.reserve;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.baidu.location.BDLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/** Helpers of the reserve tests: a logged-in member at a known place, the "reserve" store, screens. */
public class ReserveTestSupport {
	/**
	 * Same member id as the logged-in member of the login tests and as the memberId of seeded
	 * orders.
	 */
	public static final String USER = "m1001";

	/** Logs USER in and puts the device at Nanshan, Shenzhen (lng 113.9410, lat 22.5210). */
	public static void loginAndLocate() throws Exception {
		TestSupport.backend();
		// The user id is stored before Main is built.
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId(USER);
		// Only instantiated. Without setup() no lifecycle callbacks of Main run.
		HQCHApplication.mainActivity = Robolectric.buildActivity(Main.class).get();
		// Fields are written by name through reflection. A renamed field throws
		// NoSuchFieldException.
		BDLocation l = new BDLocation();
		set(l, "province", "广东省");
		set(l, "city", "深圳市");
		set(l, "street", "滨海大道");
		set(l, "latitude", 22.5210);
		set(l, "longitude", 113.9410);
		YYGYContants.LOCATION_DETAIL = l;
		// LOCATION is "lng,lat" with the same numbers as LOCATION_DETAIL. The two must change
		// together.
		YYGYContants.LOCATION = "113.9410,22.5210";
	}

	private static void set(Object o, String field, Object value) throws Exception {
		// getDeclaredField looks only in the object's own class, not in its superclasses.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	public static JsonObject store() {
		return TestSupport.area("reserve");
	}

	/** The stored row of list key whose idKey is id, or null. */
	public static JsonObject row(String key, String idKey, String id) {
		// The store must hold key as an array, and every row must carry idKey, or this throws.
		JsonArray a = store().getAsJsonArray(key);
		for (JsonElement e : a)
			if (id.equals(e.getAsJsonObject().get(idKey).getAsString()))
				return e.getAsJsonObject();
		// Null is how tests prove a row was deleted.
		return null;
	}

	/** Adds a live-service order of USER for service s1 in the given status. */
	public static JsonObject seedOrder(String orderId, String status) {
		JsonObject o = new JsonObject();
		o.addProperty("orderId", orderId);
		o.addProperty("orderNum", "N" + orderId);
		o.addProperty("memberId", USER);
		o.addProperty("serviceId", "s1");
		o.addProperty("serveName", "家庭保洁");
		o.addProperty("shopName", "洁净家政");
		o.addProperty("regular", "两小时");
		o.addProperty("reserverNum", "2");
		o.addProperty("totalPrice", "160.0");
		o.addProperty("serviceTime", "2026-12-20 09:00");
		o.addProperty("createTime", "2026-12-12 10:00");
		o.addProperty("address", "花园小区3座");
		o.addProperty("contactPerson", "张三");
		o.addProperty("contactPhone", "13800000001");
		o.addProperty("onlinePayType", "1");
		o.addProperty("status", status);
		// Added to the store's own array, so later reads of the store see it.
		store().getAsJsonArray("orders").add(o);
		return o;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static Intent intent(Class<?> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras are key, value pairs. An odd count throws on the last key.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list's own adapter (inside the header/footer wrapper). */
	public static ListAdapter wrapped(ListView list) {
		ListAdapter a = list.getAdapter();
		// Lists with header or footer views hand out a HeaderViewListAdapter. The inner adapter
		// counts only data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Rows of the list's own adapter, -1 before it has one. */
	public static int rows(Activity a, int id) {
		ListAdapter w = wrapped((ListView) a.findViewById(id));
		// -1 tells "no adapter yet" apart from an empty list, so a wait for 0 rows cannot pass
		// before loading.
		return w == null ? -1 : w.getCount();
	}

	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits, without running the main looper, until a reply is queued on it (up to 10 s). */
	public static void replyQueued() throws InterruptedException {
		// 500 tries of 20 ms is 10 s. The main looper is never run, so the reply stays unhandled.
		// After the limit it returns without failing.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
	}

	/** Adds a copy of service s1 under a new id, category and shop (so the sample lists keep their rows). */
	public static JsonObject copyService(String serviceId) {
		// deepCopy leaves s1 untouched. The new category and shop ids keep the copy out of lists
		// built from s1's own ids.
		JsonObject s = row("services", "serviceId", "s1").deepCopy();
		s.addProperty("serviceId", serviceId);
		s.addProperty("serviceTogetherId", "c_" + serviceId);
		s.addProperty("shopId", "p_" + serviceId);
		store().getAsJsonArray("services").add(s);
		return s;
	}
}
