/*
 * Checks that convertColor reads six-digit hex with or without a leading '#' and gives a fixed
 * default colour for null, and that convertToFanti turns simplified characters into traditional
 * ones.
 */
package cn.cyrenia.mcd.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionPublicTest {

	@Test
	public void coloursWithOrWithoutHashAndNullFallsBackToDefault() {
		assertEquals(Color.rgb(0x2b, 0xba, 0x43), FunctionPublic.convertColor("#2BBA43"));
		assertEquals(Color.rgb(0x2b, 0xba, 0x43), FunctionPublic.convertColor("2BBA43"));
		assertEquals(Color.rgb(0x3f, 0xc2, 0xf9), FunctionPublic.convertColor(null));
	}

	@Test
	public void convertsToTraditional() {
		assertEquals("簡體中文", FunctionPublic.convertToFanti("简体中文"));
	}
}
