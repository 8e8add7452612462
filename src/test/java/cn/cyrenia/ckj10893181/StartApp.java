package cn.cyrenia.ckj10893181;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start (./run.sh start): the backend stand-in up, the manifest's HQCHApplication created, the launcher Main
 * resumed; prints the texts on the screen and saves it as target/start.png. Not a test (no "Test" suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/**
	 * Prints the visible texts and saves a PNG of the screen once the home page and its pictures
	 * have loaded; fails if the home page stays empty for 20 s.
	 */
	@Test
	public void start() throws Exception {
		TestSupport.backend();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.free_page_content);
		// The home page content is added from a reply, so it is empty right after setup().
		TestSupport.await(() -> content.getChildCount() > 0);
		for (int i = 0; i < 20; i++) {	// the pictures load (2.5 s, less than the banner's play interval)
			// This advances the looper clock, and the real sleep below gives background threads
			// time to post their results.
			org.robolectric.shadows.ShadowLooper.idleMainLooper(125, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(150);
		}
		View decor = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println("Screen texts:" + texts);
		// The window is laid out by setup(). At 360×640 dp and xhdpi (2×), the bitmap is 720×1280
		// px.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and opening the stream fails if target/
		// does not exist.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}

	/**
	 * Depth-first. A view that is not VISIBLE is skipped with its whole subtree, and empty texts
	 * are skipped.
	 */
	private static void collect(View v, StringBuilder texts) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
