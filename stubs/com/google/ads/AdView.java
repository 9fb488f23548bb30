/*
 * Stand-in for the AdMob ad service's banner view, which can't be had here. It is a plain view
 * that the main layout inflates; loadAd fetches and shows no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
