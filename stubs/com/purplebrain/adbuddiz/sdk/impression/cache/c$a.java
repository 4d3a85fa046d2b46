package com.purplebrain.adbuddiz.sdk.impression.cache;

import android.content.Context;

/**
 * Stand-in for the ad SDK's clean task around c (the SDK is not available here): holds the context
 * and the two limits, and runs c$a$1 off the main thread.
 */
public class c$a {
	final Context a;
	final int b;
	final int c;

	public c$a(Context context, int impressionLimit, int keepCount) {
		this.a = context;
		this.b = impressionLimit;
		this.c = keepCount;
	}

	public Thread execute() {
		Thread thread = new Thread(new c$a$1(this));
		thread.start();
		return thread;
	}
}
