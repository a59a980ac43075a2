/*
 * Shows an About screen: the about layout is inflated into the content frame, its version text is
 * filled from AppConstants.APP_VERSION and the disclaimer text from a string resource. Any options
 * item, including the Up arrow enabled here, finishes the activity.
 */
package com.music.multimedia.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.imusicforyoutube.R;
import unnamed.AppConstants;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);
		View child = getLayoutInflater().inflate(R.layout.about, null);
		frame.addView(child);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		TextView text_view_version = (TextView) child.findViewById(R.id.text_view_version);
		text_view_version.setText(AppConstants.APP_VERSION);
		
		// The disclaimer view is looked up in the whole activity window rather than in the
		// inflated child.
		TextView text_view_disclaimer = (TextView) findViewById(R.id.text_view_disclaimer);
		text_view_disclaimer.setText(R.string.app_disclaimer);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

}
