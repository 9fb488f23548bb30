package com.ValmeNex.AnimalMemoryFree;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity {

	private boolean active = true; 

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView; the platform throws if content
		// is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView tv = findViewById(R.id.donate);
		Linkify.addLinks(tv, Linkify.WEB_URLS);
		tv = findViewById(R.id.email);
		Linkify.addLinks(tv, Linkify.ALL);

		// Polls the flag every 100 ms. finish() sits in finally, so the screen closes on both a
		// Close tap and an interrupt; onDestroy clears the flag too.
		Thread aboutThread = new Thread() {

			public void run() {
				try {
					while (active) {
						Thread.sleep(100);
					}
				} catch (InterruptedException ex) {
					
				} finally {
					finish();
				}
			}
		};
		
		Button closeButton = findViewById(R.id.aboutClose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Only clears the flag; the polling thread calls finish() within about 100 ms.
				active = false;	
			}
		});

		// start the thread!
		aboutThread.start();
	}

	@Override
	public void onDestroy() {
		// Leaving with Back skips the Close button, so the flag is cleared here to end the thread.
		active = false;
		super.onDestroy();
	}

}
