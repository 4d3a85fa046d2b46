/*
 * Stores ad impression timestamps in the "ABZ-impr" SharedPreferences file, each key holding a
 * JSON array of epoch milliseconds appended oldest first. Per-ad keys are the "I-" or "A-" prefix
 * plus the ad's b(), while other impressions go to the single "RI" or "MRAID" key. The recording
 * method appends and commits, the readers parse arrays back with bad JSON treated as empty,
 * dropOldest and keepNewest trim them, and a(Context) wipes them. The public methods and the two
 * trim methods open the file themselves, and the class keeps no fields.
 */
package com.purplebrain.adbuddiz.sdk.impression.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class c {

    /**
     * Collects every entry whose key starts with prefix into a map keyed by the rest of the key,
     * e.g. "A-42" becomes "42"; values that don't parse as a JSON array are skipped.
     */
    final static Map b(SharedPreferences s, String prefix) {
        final Map result = new HashMap();
        for (final Map.Entry e : s.getAll().entrySet()) {
            try {
                if (((String) e.getKey()).startsWith(prefix)) {
                    result.put(((String) e.getKey()).substring(prefix.length()),
                            new JSONArray(e.getValue().toString()));
                }
            } catch (final JSONException ignored) {
            }
        }
        return result;
    }

    /**
     * Returns the stored timestamps for one ad under the "I-" or "A-" prefix, or an empty array if
     * none are stored.
     */
    public static JSONArray a(final Context context,
                              final com.purplebrain.adbuddiz.sdk.f.a.a_2 profile, final boolean needSalt) {
        final SharedPreferences s = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        return a(s, a(needSalt) + profile.b());
    }

    private static String a(final boolean needSalt) {
        return needSalt ? "I-" : "A-";
    }

    /**
     * A missing key reads as "[]" and an unparseable value also yields an empty array, so callers
     * never get null.
     */
    private static JSONArray a(final SharedPreferences s,
                               final String key) {
        final String stored = s.getString(key, "[]");
        JSONArray timestamps;
        try {
            timestamps = new JSONArray(stored);
        } catch (final JSONException e) {
            timestamps = new JSONArray();
        }
        return timestamps;
    }

    /**
     * Returns the shared "RI" or "MRAID" timestamp array, chosen by the flag.
     */
    public static JSONArray a(final Context context,
                              final boolean modeInterstitial) {
        final SharedPreferences s = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        return a(s, b(modeInterstitial));
    }

    /**
     * Builds one JSON object mapping each ad key under the chosen prefix to its timestamp array.
     * The extra timestamp added for currentAd goes only into this in-memory map and is never
     * committed.
     */
    public static JSONObject a(final Context context,
                               final boolean needSalt, final com.purplebrain.adbuddiz.sdk.f.a.a_2 currentAd)
            throws JSONException {
        final JSONObject result = new JSONObject();
        final SharedPreferences s = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);

        final Map impressions = b(s, a(needSalt));

        // Now is appended for currentAd unless the newest impression within the last 10000 ms
        // already belongs to it; e.g. ad X last seen 5000 ms ago skips X but still adds a stamp
        // for ad Y.
        if (currentAd != null && currentAd.e().f) {
            final String recentKey = a(impressions);
            if (recentKey == null || !recentKey.equals(currentAd.b())) {
                JSONArray currentAdImpressions = (JSONArray) impressions
                        .get(currentAd.b());
                if (currentAdImpressions == null) {
                    currentAdImpressions = new JSONArray();
                    impressions.put(currentAd.b(), currentAdImpressions);
                }
                currentAdImpressions.put(System.currentTimeMillis());
            }
        }

        for (final Map.Entry impr : (Set<Map.Entry>) impressions.entrySet()) {
            result.put((String) impr.getKey(), impr.getValue());
        }
        return result;
    }

    /**
     * Scans every timestamp for the largest one and returns its key if it is at most 10000 ms old;
     * on ties the first key seen wins.
     */
    private static String a(final Map impressions) throws JSONException {
        String recentKey = null;
        long latest = 0;

        for (final Map.Entry e : (Set<Map.Entry>) impressions.entrySet()) {
            final JSONArray ts = (JSONArray) e.getValue();
            for (int i = 0; i < ts.length(); i++) {
                if (ts.getLong(i) > latest) {
                    recentKey = (String) e.getKey();
                    latest = ts.getLong(i);
                }
            }
        }
        // With no timestamps latest stays 0, so the gap far exceeds 10000 ms and null is returned.
        return System.currentTimeMillis() - latest <= 10000L ? recentKey
                : null;
    }

    /**
     * Removes all per-ad "I-" and "A-" keys plus the "MRAID" and "RI" keys in a single commit.
     */
    public static void a(final Context context) {
        final SharedPreferences s = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
        final SharedPreferences.Editor e = s.edit();
        for (final Map.Entry en : s.getAll().entrySet()) {
            if (((String) en.getKey()).startsWith("I-")
                    || ((String) en.getKey()).startsWith("A-")
                    || ((String) en.getKey()).equals(b(false))
                    || ((String) en.getKey()).equals(b(true))) {
                e.remove((String) en.getKey());
            }
        }
        e.commit();
    }

    private static String b(final boolean modeInterstitial) {
        return modeInterstitial ? "RI" : "MRAID";
    }

    /**
     * ADBUDDIZ and ADBUDDIZ_VIDEO impressions are recorded per ad under the prefix chosen by
     * adInfo.b; any other type goes to the shared key chosen by the same flag. Each call reads,
     * appends the current time and commits.
     */
    public static void a(Context context, com.purplebrain.adbuddiz.sdk.f.a.a_2 adInfo) {
         if ((adInfo.e() == com.purplebrain.adbuddiz.sdk.f.a.e.ADBUDDIZ)
                 || (adInfo.e() == com.purplebrain.adbuddiz.sdk.f.a.e.ADBUDDIZ_VIDEO)) {
             Date d = new Date();
             SharedPreferences s = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
             String prefix = a(adInfo.b);
             JSONArray timestamps = a(s, a(adInfo.b) + adInfo.b());
             timestamps.put(d.getTime());
             a(s, prefix + adInfo.b(), timestamps);
         } else {
             Date d = new Date();
             SharedPreferences s = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);
             JSONArray timestamps = a(s, b(adInfo.b));
             timestamps.put(d.getTime());
             a(s, b(adInfo.b), timestamps);
         }
    }

    /**
     * Overwrites the key with the array's JSON text and commits at once.
     */
    private static void a(SharedPreferences s, String key, JSONArray timestamps) {
        SharedPreferences.Editor editor = s.edit();
        editor.putString(key, timestamps.toString());
        editor.commit();
    }

    // Drops the oldest timestamps stored under the prefix until at most limit remain.
    static void dropOldest(Context context, String prefix, int limit) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ABZ-impr", Context.MODE_PRIVATE);

        // Keys in this map have the prefix stripped, so writes below add it back.
        Map impressions = b(sharedPreferences, prefix);

        int totalCount = 0;
        for (Map.Entry e : (Set<Map.Entry>) impressions.entrySet()) {
            totalCount += ((JSONArray) e.getValue()).length();
        }

        // Each pass removes one timestamp, the oldest first element across all keys, which relies
        // on arrays being appended in time order. Example: limit 2 with X=[100,300] and Y=[200]
        // gives a total of 3; X's 100 is the smallest head, so X becomes [300] and the loop stops
        // at 2.
        if (totalCount > limit) {
            while (totalCount > limit) {
                // The count drops even if the pass below fails on bad JSON, so the loop always
                // ends after totalCount minus limit passes.
                totalCount--;

                long min = Long.MAX_VALUE;
                Map.Entry minEntry = null;
                try {
                    for (Map.Entry e : (Set<Map.Entry>) impressions.entrySet()) {
                        if (((JSONArray) e.getValue()).length() > 0 && ((JSONArray) e.getValue()).getLong(0) < min) {
                            min = ((JSONArray) e.getValue()).getLong(0);
                            minEntry = e;
                        }
                    }

                    if (minEntry != null) {
                        String key = (String) minEntry.getKey();
                        // A single remaining timestamp removes the key entirely instead of storing
                        // an empty array.
                        if (((JSONArray) minEntry.getValue()).length() == 1) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.remove(prefix + key);
                            editor.commit();
                            impressions.remove(key);
                        } else {
                            // JSONArray has no shift here, so the tail is copied into a new array
                            // and committed, and the map is updated for the next pass.
                            JSONArray truncArray = new JSONArray();
                            for (int i = 1; i < ((JSONArray) minEntry.getValue()).length(); i++) {
                                truncArray.put(((JSONArray) minEntry.getValue()).getLong(i));
                            }
                            a(sharedPreferences, prefix + key, truncArray);
                            impressions.put(key, truncArray);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    // Keeps only the newest keepCount timestamps stored under the key.
    static void keepNewest(Context context, String key, int keepCount) {
        SharedPreferences s = context.getSharedPreferences("ABZ-impr",
                Context.MODE_PRIVATE);
        try {
            final JSONArray arr = a(s, key);
            // Example: 5 stamps with keepCount 3 copies indices 2 to 4, the newest three. A
            // keepCount of 0 copies nothing and stores an empty array.
            if (arr.length() > keepCount) {
                final JSONArray newArr = new JSONArray();
                for (int i = arr.length() - keepCount; i < arr
                        .length(); i++) {
                    newArr.put(arr.getLong(i));
                }
                a(s, key, newArr);
            }
        } catch (final JSONException e) {
            // A value that can't be read as longs is reset to an empty array.
            a(s, key, new JSONArray());
        }
    }
}
