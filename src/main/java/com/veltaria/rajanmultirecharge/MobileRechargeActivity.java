/*
 * Lets the user pick one of three connection modes with radio buttons and saves the choice as an
 * integer (1 for SMS, 2 for GPRS, 3 for GTALK) in the default shared preferences under
 * AppUtils.MODE_PREFERENCE. After saving, it closes itself and opens the login screen for mode 2
 * or the home screen for modes 1 and 3. When the screen is created it restyles the window title
 * bar, applies a font from the app assets, reads the device id and shows a warning dialog if no
 * network is connected or connecting.
 */
package com.veltaria.rajanmultirecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class MobileRechargeActivity extends Activity{
	
	private Context cont;
	private String imei;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The title bar is reached through the parent of the system title view, and its first
		// child is cast to a TextView, so this only works while the window has the default title.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);

		TextView txt = (TextView) ((ViewGroup) titleBar).getChildAt(0); // this is the textview
		txt.setGravity(Gravity.CENTER);

		String fontName = getResources().getString(R.string.current_font);
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontName);
		
		
		// The layout has to be set before the findViewById calls below, or they find nothing.
		setContentView(R.layout.start);
		cont=MobileRechargeActivity.this;
		final Button btn=(Button)findViewById(R.id.btn_next);
		btn.setTypeface(tf);
		final RadioButton smsRadioButton=(RadioButton)findViewById(R.id.radioButtonSMS);
		smsRadioButton.setTypeface(tf);
		final RadioButton gprsRadioButton=(RadioButton)findViewById(R.id.radioButtonGPRS);
		gprsRadioButton.setTypeface(tf);
		final RadioButton gtalkRadioButton=(RadioButton)findViewById(R.id.radioButtonGTALK);
		gtalkRadioButton.setTypeface(tf);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		System.out.println("imei="+imei);
		// checkInternet builds its dialog with cont, so cont must be assigned first, as it is
		// above; the warning does not stop the user from continuing.
		checkInternet();
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no radio button is checked, a click saves nothing and does not navigate.
				if(smsRadioButton.isChecked()) {
					//save the value to pref
					SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(MobileRechargeActivity.this);
					SharedPreferences.Editor editor=sharedPrefs.edit();
					// SettingsActivity reads this key with a default of 1 and enables the gateway
					// number list only when the mode is 1.
					editor.putInt(AppUtils.MODE_PREFERENCE, 1);	
					// commit writes synchronously, so the mode is stored before this screen
					// finishes and the next one starts.
					editor.commit();
					// Calling finish before startActivity takes this screen off the back stack,
					// and the new activity still launches.
					finish();
					Intent homeScreenIntent=new Intent(v.getContext(),HomeScreenActivity.class);
					startActivity(homeScreenIntent);
				} else if(gprsRadioButton.isChecked()){
					SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(MobileRechargeActivity.this);
					SharedPreferences.Editor editor=sharedPrefs.edit();
					editor.putInt(AppUtils.MODE_PREFERENCE, 2);	
					editor.commit();
					finish();
					Intent loginIntent=new Intent(v.getContext(),LoginActivity.class);
					startActivity(loginIntent);
				} else if(gtalkRadioButton.isChecked()){
					SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(MobileRechargeActivity.this);
					SharedPreferences.Editor editor=sharedPrefs.edit();
					// Mode 3 goes to the same screen as mode 1, but SettingsActivity disables the
					// gateway number list for it.
					editor.putInt(AppUtils.MODE_PREFERENCE, 3);
					editor.commit();
					finish();
					Intent homeScreenIntent=new Intent(v.getContext(),HomeScreenActivity.class);
					startActivity(homeScreenIntent);
				}
				
			}
		});
	}
		/**
		 * check for internet
		 */
		private void checkInternet(){
			
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no active network, so both the null
			// case and the not-connecting case show the dialog.
			if (netInfo == null || !netInfo.isConnectedOrConnecting()){
				final AlertDialog internet=new AlertDialog.Builder(cont).create();
				internet.setTitle("Error!");
				internet.setMessage("Intenet connection is not available.");
				internet.setButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						internet.dismiss();
					}
				});
				internet.show();
			} 
			
		}
		

		@Override
		public void onBackPressed() 
		{
			// super.onBackPressed already finishes the activity, and moveTaskToBack(true) then
			// sends the whole task to the background.
			super.onBackPressed();
			finish();
			moveTaskToBack(true);
		}
}
