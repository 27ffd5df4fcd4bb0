/*
 * Shows the help layout full-screen and gives the close button a HelpCloseListener built with this
 * activity.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		findViewById(R.id.close_btn).setOnClickListener(new HelpCloseListener(this));
	}
}
