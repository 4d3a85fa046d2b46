/*
 * Shows the splash layout, with translucent status and navigation bars on API 19 and newer, then
 * opens PromtActivity after about two seconds and finishes.
 */
package com.soltador.UberIrisFree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.soltador.UberIris.R;

public class SplashScreenActivity extends Activity {
	
	private void startSplashTimer() {
		// The wait runs on a background thread in 100 ms steps: 20 sleeps reach 2000 ms. An
		// interruption ends the wait early, but the finally block still runs.
		Thread thread = new Thread() {
			int wait = 0;

			@Override
			public void run() {
				try {
					super.run();
					while (wait < 2000) {
						sleep(100);
						wait += 100;
					}
				} catch (Exception e) {
					System.out.println("EXc=" + e);
				} finally {
					// Not after Back closed the splash, nor from a splash recreated by a rotation,
					// whose new instance runs its own timer.
					if (!isFinishing() && !isChangingConfigurations()) {
						startActivity(new Intent(SplashScreenActivity.this, PromtActivity.class));
						finish();
					}
				}
			}
		};
		thread.start();
	}

	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		// Both translucency flags exist only from API 19, hence the version check.
		if (Build.VERSION.SDK_INT >= 19) {
			Window w = getWindow(); 
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// translucent navigation bar
			w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
	        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		startSplashTimer();
	}

	

}
