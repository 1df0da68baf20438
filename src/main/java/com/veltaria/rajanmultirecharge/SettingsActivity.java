/*
 * Shows the app settings from a preference resource and fills the gateway number list from a comma
 * separated string stored under AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE. That list is enabled
 * only when the saved mode is 1. While the screen is resumed it listens for preference changes.
 * For the PIN, user name and gateway number keys it rewrites each summary, masking the PIN as
 * asterisks, and copies the PIN and gateway number into the static fields
 * AppUtils.RECHARGE_REQUEST_PIN and AppUtils.RECHARGE_REQUEST_MOBILENO. Pressing back opens the
 * home screen.
 */
package com.veltaria.rajanmultirecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The font is loaded in onCreate and used by updatePreference, which first runs from onResume,
	 * so it is already set by then.
	 */
	private Typeface tf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);

		TextView txt = (TextView) ((ViewGroup) titleBar).getChildAt(0); // this is the textview
		txt.setGravity(Gravity.CENTER);

		// The preferences must be added before getListView and findPreference are used below.
		addPreferencesFromResource(R.layout.setttings);
		String fontName = getResources().getString(R.string.current_font);
		tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontName);

		ListView lv = getListView();
		lv.setBackgroundColor(Color.TRANSPARENT);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setBackgroundResource(R.drawable.fon);    
		lv.setPadding(5, 5, 5, 5);
		lv.setDividerHeight(4);


		//customize list prefernce
		//populate list for list preference
		final SharedPreferences gtPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

		//all gateway numbers
		String val=gtPrefs.getString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, "");
		System.out.println("val gtwy nolist pref="+val);
		// The array stays empty when nothing is stored, which gives the list no entries, so
		// updatePreference takes its no-entries branch.
		String[] entries=new String[]{};
		if(val!=null && !val.equals("")){
			// For example, "111,222" gives two entries; split does not trim, so "111, 222" gives "
			// 222" with a leading space.
			entries=val.split(",");
		} 

		PreferenceScreen prefs=getPreferenceScreen();
		final ListPreference gatewayNumberListPref=(ListPreference)prefs.findPreference(AppUtils.GATEWAY_NUMBER_PREFERENCE);

		// The same array serves as both entries and entry values, so the saved value is exactly
		// the number shown.
		gatewayNumberListPref.setEntries(entries);
		//so that the entry values are found out from the checked value of listpreference			
		gatewayNumberListPref.setEntryValues(entries);
		
		//attach a onChangeListener
		gatewayNumberListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// The summary shows the chosen number at once, and returning true lets the value
				// be saved, which fires onSharedPreferenceChanged if the value changed.
				preference.setSummary(String.valueOf(newValue));

				preference.setDefaultValue(newValue);
				return true;
			}
		});
		
		//gateway number can only be chosen in sms mode

		final SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
		// The default of 1 leaves the list enabled when no mode has been saved yet; any value
		// other than 1, 2 or 3 keeps the enabled state from the resource.
		int mode=sharedPrefs.getInt(AppUtils.MODE_PREFERENCE,1);
		if(mode==2){
			gatewayNumberListPref.setEnabled(false);
		} else if(mode==1) {
			gatewayNumberListPref.setEnabled(true);
		} else if(mode==3) {
			gatewayNumberListPref.setEnabled(false);
		}
	}

	/**
	 * registers for preference changes and refreshes the summaries
	 */
	@Override
	protected void onResume() {

		super.onResume();
		// The listener is registered only between onResume and onPause, so the three summaries are
		// refreshed here to pick up values changed while paused.
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
		updatePreference(AppUtils.PIN_EDIT_TEXT_PREFERENCE);
		updatePreference(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE);
		updatePreference(AppUtils.GATEWAY_NUMBER_PREFERENCE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) 
	{
		// Every changed key comes here, and updatePreference ignores any key other than the three
		// it handles.
		updatePreference(key);			
	}
	private void updatePreference(String key) 
	{	
		if(key.equals(AppUtils.PIN_EDIT_TEXT_PREFERENCE))
		{
			Preference preference = findPreference(key);	
			if (preference instanceof EditTextPreference)
			{
				EditTextPreference editTextPreference = (EditTextPreference) preference;
				// for password
				editTextPreference.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
				// for hiding the password
				editTextPreference.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
				editTextPreference.getEditText().setTypeface(tf);


				if (!TextUtils.isEmpty(editTextPreference.getText())) 
				{
					String mypw = "";
					if(editTextPreference.getText()!= null)
					{
						// One asterisk is added per character, so "1234" gives the summary "****".
						for ( int j = 0; j < editTextPreference.getText().length(); j++ ) 
						{
							mypw = mypw+ "*";			        	 
						}
						editTextPreference.setSummary(mypw);
						// The static PIN is updated only when the text is non-empty; an empty PIN
						// leaves the earlier value in place.
						AppUtils.RECHARGE_REQUEST_PIN = editTextPreference.getText();
					}
				} else { 
					editTextPreference.setSummary("Enter pin"); 
				}
			}}
		else if(key.equals(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE))
		{
			Preference preference = findPreference(key);	
			if (preference instanceof EditTextPreference) 
			{
				EditTextPreference editTextPreference = (EditTextPreference) preference;
				editTextPreference.getEditText().setTypeface(tf);

				if (!TextUtils.isEmpty(editTextPreference.getText())) 
				{
					
					editTextPreference.setSummary(editTextPreference.getText());
					
				}else {
					editTextPreference.setSummary("Enter Mobile No");
				}
			}}
		else if(key.equals(AppUtils.GATEWAY_NUMBER_PREFERENCE))
		{
			Preference preference = findPreference(key);	
			if (preference instanceof ListPreference) 
			{
				ListPreference listPreference = (ListPreference) preference;
				if(listPreference != null){
					// With no entries, the branches below store a fixed fallback number and show
					// the "Enter Mobile No" prompt.
					if(listPreference.getEntries().length > 0)
					{
						Log.i("Settings:listp:",":" + listPreference.getValue());
						// The value is null until a number has been chosen and saved.
						if(listPreference.getValue() != null)
						{
							if (!TextUtils.isEmpty(listPreference.getValue())) 
							{
								preference.setSummary(listPreference.getValue());
								
								listPreference.setSummary(listPreference.getValue());
								
								//set the value
								AppUtils.RECHARGE_REQUEST_MOBILENO = listPreference.getValue();
								
								
								
							}else{
								// An empty value falls back to the same fixed number as the null
								// and no-entries cases.
								AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000000";
								listPreference.setSummary("Enter Mobile No");
							}
						} else {
							AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000000";
							listPreference.setSummary("Enter Mobile No");
						}
					} else {
						AppUtils.RECHARGE_REQUEST_MOBILENO = "9000000000";
						listPreference.setSummary("Enter Mobile No");
					}
				}
			}}
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and the home screen is then started explicitly
		// instead of returning to the previous activity.
		super.onBackPressed();
		finish();
		Intent intent=new Intent(SettingsActivity.this,HomeScreenActivity.class);
		startActivity(intent);
	}
}
