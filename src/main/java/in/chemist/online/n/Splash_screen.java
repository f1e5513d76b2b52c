/*
 * Start screen that waits five seconds or until tapped, then routes by the saved patient name. A
 * non-empty trimmed pat_name in the "register" preferences opens ChooseOption; otherwise
 * CustomPrescription opens. The delayed runnable and openWind apply the same rule, and flag makes
 * sure only one of them navigates.
 */
package in.chemist.online.n;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class Splash_screen extends Activity {

	
	private SharedPreferences pref;
	/**
	 * Set to 1 when the user taps through or leaves, so the delayed runnable opens no screen then.
	 */
	int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		init();

		// The Handler is tied to the main looper, so run executes on the UI thread 5000 ms later
		// even if the activity has already finished; the flag check is what stops it then.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// The name is read when the timer fires, not in onCreate, so a value saved in the
				// meantime is seen.
				String pat_name = pref.getString("pat_name", "");
				
				if (flag == 0) {
					
					if (pat_name.trim().length() > 0) {

						startActivity(new Intent(Splash_screen.this, ChooseOption.class));
						finish();

					}

					else {

						startActivity(new Intent(Splash_screen.this,CustomPrescription.class));
						finish();
					}

				}

				
				
			}
		}, 5000);

	}

	private void init() {

		pref = getSharedPreferences("register", MODE_PRIVATE);
		
	}

	public void openWind(View v) {
		
		// flag is set before navigating so the pending runnable skips its own start.
		flag = 1;
		
		String pat_name = pref.getString("pat_name", "");

		if (pat_name.trim().length() > 0) {

			startActivity(new Intent(this, ChooseOption.class));
			finish();

		} else {

			startActivity(new Intent(this, CustomPrescription.class));
			finish();
		}

	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		flag = 1;
		// Because of this finish, returning to the app does not show the splash again.
		finish();
	}

}
