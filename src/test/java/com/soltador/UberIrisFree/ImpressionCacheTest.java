/*
 * Exercises the ad SDK's impression store through its static calls, while reading and seeding the
 * same "ABZ-impr" shared preferences directly. Entries sit there as JSON arrays of numbers under
 * keys such as "A-x", "I-ad1", "MRAID" and "RI". Seeding these keys lets a test set up old history
 * without waiting on the clock. It also lets the test check the trimmed lists value by value.
 */
package com.soltador.UberIrisFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.purplebrain.adbuddiz.sdk.f.a.a_2;
import com.purplebrain.adbuddiz.sdk.f.a.e;
import com.purplebrain.adbuddiz.sdk.impression.cache.c;
import com.purplebrain.adbuddiz.sdk.impression.cache.c$a;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad impression cache records, reads back, clears and trims impressions.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressionCacheTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Because the SDK's reads see what is seeded through this object, it must name the same
	 * preferences file.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);

	@Test
	public void recordsReadsBackWithTheTenSecondRuleAndClears() throws Exception {
		a_2 shown = new a_2("ad1", e.ADBUDDIZ, true);
		a_2 other = new a_2("ad2", e.ADBUDDIZ, true);
		// One entry is recorded for ad1 and one of the MRAID kind; the reads below expect one
		// match for ad1 with the true flag and none with false.
		c.a(context, shown);
		c.a(context, new a_2("m", e.MRAID, true));
		assertEquals(1, c.a(context, shown, true).length());
		assertEquals(0, c.a(context, shown, false).length());
		assertEquals(1, c.a(context, true).length());

		// ad1 was seen within 10 s: reading with it current adds nothing; another ad adds its own now.
		assertEquals(1, c.a(context, true, shown).getJSONArray("ad1").length());
		assertEquals(1, c.a(context, true, other).getJSONArray("ad2").length());
		// Seeding I-ad1 with a value far outside the 10 s window makes the next read with ad1
		// current count that old entry plus a new one, giving 2.
		prefs.edit().putString("I-ad1", "[1000]").commit();
		assertEquals(2, c.a(context, true, shown).getJSONArray("ad1").length());

		// A key outside the store's naming must survive the clear, which shows the clear removes
		// only the store's own entries.
		prefs.edit().putString("keep", "x").commit();
		c.a(context);
		assertEquals(0, c.a(context, shown, true).length());
		assertEquals(0, c.a(context, true).length());
		assertTrue(prefs.contains("keep"));
	}

	@Test
	public void cleanTaskDropsOldestAndKeepsNewest() throws Exception {
		// With counts 3 and 2, the test expects the A- values to be trimmed together, while I- and
		// RI keys stay untouched. A-x and A-y hold 1, 5, 3 and 4; keeping the newest three (3, 4,
		// 5) leaves A-x [5] and A-y [3,4]. MRAID keeps its newest two, [4,5].
		prefs.edit().putString("A-x", "[1,5]").putString("A-y", "[3,4]").putString("I-z", "[2]")
				.putString("MRAID", "[1,2,3,4,5]").putString("RI", "[7]").commit();
		// join() blocks until the task ends, so the reads below see the trimmed values.
		new c$a(context, 3, 2).execute().join();
		assertEquals(new JSONArray("[5]").toString(), prefs.getString("A-x", null));
		assertEquals("[3,4]", prefs.getString("A-y", null));
		assertEquals("[2]", prefs.getString("I-z", null));
		assertEquals("[4,5]", prefs.getString("MRAID", null));
		assertEquals("[7]", prefs.getString("RI", null));

		// With 1 for the A- values, only 5 of 3, 4 and 5 remains, so A-y empties and its key is
		// removed.
		new c$a(context, 1, 2).execute().join();
		assertFalse(prefs.contains("A-y"));
		assertEquals("[5]", prefs.getString("A-x", null));
	}
}
