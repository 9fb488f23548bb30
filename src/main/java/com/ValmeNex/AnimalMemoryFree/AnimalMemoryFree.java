/*
 * Runs the game screen. After going fullscreen it loads a banner ad, sends the volume keys to
 * music audio and hands itself to the AnimalMemoryFreeView from the layout. Pausing, saving and
 * restoring are passed on to that view's thread. Back returns to the menu state before the system
 * may close the activity. The options menu opens the About screen.
 */
package com.ValmeNex.AnimalMemoryFree;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AnimalMemoryFree extends Activity {
	
    /** The Animal Memory view */
	private AnimalMemoryFreeView AnimalMemoryView;
    /**
     * Kept from onCreate so onResume can load it into the view thread. It is set only in onCreate,
     * so a non-null bundle is reloaded on every resume.
     */
    private Bundle mSavedInstanceState;
    
    private AdView adView;
    
    private static final int MENU_ABOUT = 4;
    
    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, "About");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {

		case MENU_ABOUT:
			// An implicit intent built from an action string, so it resolves only if an activity
			// declares this action.
			startActivity(new Intent("com.ValmeNex.AnimalMemoryFree.AnimalMemoryFree.About"));
			break;
			
		default:
			// Unknown items return false so the system keeps handling them.
			result = false;
			break;
		}

		return result;
	}
	
	

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.main);

		adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mSavedInstanceState = savedInstanceState;
        
        // Must follow setContentView, since the view is looked up in that layout and every later
        // callback uses it.
        switchToZooAnimalView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Fullscreen is set again each time the screen comes back.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mSavedInstanceState != null) {
            AnimalMemoryView.getThread().loadState(mSavedInstanceState);
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		// Hidden on pause; setAdviewVisible(true) is the only call here that shows it again.
		adView.setVisibility(View.INVISIBLE);
		AnimalMemoryView.getThread().pause();
	}

    public void setAdviewVisible(boolean vis) {
    	if (!vis) {
    		adView.setVisibility(View.INVISIBLE);
    	} else {
    		adView.setVisibility(View.VISIBLE);
    	}
    }

    private void switchToZooAnimalView() {

    	AnimalMemoryView = findViewById(R.id.animalMemory);
        AnimalMemoryView.setParent(this);
        
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
		AnimalMemoryView.getThread().saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
		AnimalMemoryView.getThread().loadState(savedInstanceState);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the menu the system handles Back. Any other screen first goes back to the menu, so
			// leaving takes a second press.
			int state = AnimalMemoryView.getThread().getCurrState();

			if (state == AnimalMemoryFreeView.MENU) {
				result = super.onKeyDown(keyCode, event);
			} else {
				AnimalMemoryView.getThread().setState(AnimalMemoryFreeView.MENU);
			}
		} else {
			// Call parent to handle any other key events
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
