/*
 * Checks the publisher page InfoReleaseMemberDetail. Its header shows the member's name and
 * signature, and its list loads that member's posts one page at a time through a clickable footer
 * row.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static cn.cyrenia.vertify.activity.infoRelease.InfoTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseMemberDetailTest {

	@Test
	public void showsThePublisherAndTheirPosts() {
		TestSupport.backend();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoReleaseMemberDetail.class)
				.putExtra("infoReleaseMemberId", "m1");
		InfoReleaseMemberDetail member = Robolectric.buildActivity(InfoReleaseMemberDetail.class, start).setup().get();
		ListView posts = member.findViewById(R.id.info_member_detail_listview);
		// Member m1 has exactly two posts in the backend data, and the header fields are checked
		// once they have loaded.
		await(() -> titles(posts.getAdapter()).size() == 2);
		assertEquals("张先生", ((TextView) member.findViewById(R.id.info_member_detail_name)).getText().toString());
		assertEquals("诚信出租", ((TextView) member.findViewById(R.id.info_member_detail_sign)).getText().toString());
		assertTrue(titles(posts.getAdapter()).contains("海景一室"));
	}

	@Test
	public void theFooterEndsOnceEveryPageIsLoaded() {
		// 21 extra posts for m9 make a full first page of 20 and a second page of 1. The returned
		// Runnable removes them in finally so later tests see the original posts.
		Runnable remove = addPosts(21);
		try {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoReleaseMemberDetail.class)
					.putExtra("infoReleaseMemberId", "m9");
			ListView posts = Robolectric.buildActivity(InfoReleaseMemberDetail.class, start).setup().get()
					.findViewById(R.id.info_member_detail_listview);
			await(() -> titles(posts.getAdapter()).size() == 20);
			// The adapter's last row is the footer view, and clicking it requests the next page.
			TextView foot = (TextView) posts.getAdapter().getView(posts.getAdapter().getCount() - 1, null, posts);
			foot.performClick();
			await(() -> titles(posts.getAdapter()).size() == 21);
			// Once the one-post second page has arrived, the footer's text changes to 没有更多数据了.
			assertEquals("没有更多数据了", foot.getText().toString());
		} finally {
			remove.run();
		}
	}
}
