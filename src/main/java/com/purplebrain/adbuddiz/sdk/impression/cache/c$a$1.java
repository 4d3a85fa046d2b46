/*
 * Runnable that trims the "ABZ-impr" store: the oldest timestamps under the "A-" and "I-" prefixes
 * are dropped down to the task's b, then the "MRAID" and "RI" keys each keep only their newest c
 * entries.
 */
package com.purplebrain.adbuddiz.sdk.impression.cache;

import com.purplebrain.adbuddiz.sdk.i.l;
import com.purplebrain.adbuddiz.sdk.i.o;

public final class c$a$1 implements Runnable {
    final c$a a;

    public c$a$1(c$a task) {
        this.a = task;
    }


    @Override
    public final void run() {
        try {
            // clean non-salt keys
            c.dropOldest(a.a, "A-", a.b);

            // clean salt keys
            c.dropOldest(a.a, "I-", a.b);

            // clean MRAID impressions and RI impressions
            c.keepNewest(a.a, "MRAID", a.c);
            c.keepNewest(a.a, "RI", a.c);
        } catch (Throwable throwable) {
            // Any Throwable from the trims is handed to l.a and o.a, so a failed clean never
            // escapes run.
            l.a("ABImpressionCounterHelper#AsyncCleanTask.execute", null, throwable);
            o.a("ABImpressionCounterHelper#AsyncCleanTask.execute()", throwable);
        }
    }

}
