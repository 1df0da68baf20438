/*
 * Takes a mobile number and password, sends them as an "Auth" message in an HTTP GET through
 * CustomHttpClient, and treats any response containing "True" as success. On success it saves the
 * credentials, sets the mode preference to 2 and opens HomeScreenActivity. onResume refills the
 * fields from saved preferences and logs in automatically when both values are present. Back sets
 * the mode to 1 and goes to MobileRechargeActivity.
 */
package com.veltaria.rajanmultirecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class LoginActivity extends Activity {
	 
    EditText un, pw;
    Button ok;
    TextView error;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styles the default window title bar through the parent of android.R.id.title. Its first
        // child is cast to TextView so the title can be centred.
        View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);
		((TextView) ((ViewGroup) titleBar).getChildAt(0)).setGravity(Gravity.CENTER);
        setContentView(R.layout.login);
        
        String fontName = getResources().getString(R.string.current_font);
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontName);
 
        un = (EditText)findViewById(R.id.et_un);
        pw = (EditText)findViewById(R.id.et_pw);
        pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
        ok = (Button)findViewById(R.id.btn_login);
        error = (TextView)findViewById(R.id.tv_error);
        
        un.setTypeface(tf);
        pw.setTypeface(tf);
        ok.setTypeface(tf);
        error.setTypeface(tf);
        
        ((TextView)findViewById(R.id.tv_pw)).setTypeface(tf);
        ((TextView)findViewById(R.id.tv_un)).setTypeface(tf);
        
        ok.setOnClickListener(new OnClickListener() {
           
    		@Override
			public void onClick(View v) {
        		// Both values are trimmed, so input made only of spaces counts as blank and gets
        		// an error message instead of a request.
        		String userName = un.getText().toString().trim();
        		String pass = pw.getText().toString().trim();
        		if(userName!=null && !userName.equals("")){
        			if(pass!=null && !pass.equals("")){
        				// loginMethod catches its own request errors; this outer catch only logs
        				// anything else it throws.
        				try{
        					loginMethod(userName,pass);
        				}catch(Exception e){
        					e.printStackTrace();
        				}
        			}else{
        				error.setText("Password field is blank.");
        			}
        		}else{
        			error.setText("Mobile Number field is blank.");
        		}
			}
        });
    }
    
    protected void loginMethod(String userName,String pass){
    	
    	 // The shared fields are set before the response is known, so they hold the last attempted
    	 // credentials even when login fails.
    	 AppUtils.RECHARGE_REQUEST_MOBILENO = userName;
    	 AppUtils.RECHARGE_REQUEST_PIN = pass;
    	 
         String message = "Auth " + pass;
         
         try{
        	 String reqURL = AppUtils.RECHARGE_REQUEST_URL;
             String parameters = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS;
             // For pass "1234" the message "Auth 1234" is URL-encoded to "Auth+1234", giving
             // "Mob=<number>&message=Auth+1234&source=GPRSAPP". The mobile number is inserted
             // without encoding.
             parameters = parameters.replaceAll("<message>", URLEncoder.encode(message))
            		 				.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
             
             Log.i("login",":"+reqURL);
             String res = CustomHttpClient.executeHttpGet(reqURL + parameters);
             // All whitespace is stripped before the check, and the test is a substring match, so
             // any response containing "True" counts as success.
             res = res.replaceAll("\\s+","");
             Log.i("Response :: ",res);
             if(res!=null && !res.equals("") && res.indexOf("True")!=-1){
            	 Toast.makeText(getApplicationContext(), res, Toast.LENGTH_LONG).show();
            	 // Saving the user name and pin lets onResume log in again without typing, and
            	 // mode 2 is written alongside them.
            	 SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                 SharedPreferences.Editor editor = sharedPrefs.edit();
                 editor.putString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE,userName);
                 editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE,pass);
                 editor.putInt(AppUtils.MODE_PREFERENCE, 2);
                 editor.commit();
                 Intent homeScreenIntent = new Intent(this,HomeScreenActivity.class);
                 startActivity(homeScreenIntent);       	 
             }else{
            	 error.setText("Sorry!! Incorrect Mobile Number or Password");
             }
         }catch(Exception e){
        	 e.printStackTrace();
        	 Log.i("LoginActivity", "Exception :: "+e.toString());
        	 error.setText("Sorry!! Connection Error.");
         }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	
	    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    String userName = sharedPrefs.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
	    String pin = sharedPrefs.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
	    Log.i("Login",":userName>"+userName);
	    un.setText(userName);
	    pw.setText(pin);
	    // Auto-login runs only when both the stored user name and pin are non-empty; otherwise the
	    // fields are just prefilled.
	    if(!(userName.length() > 0)||!(pin.length() > 0)){
    		
    	}else
    		loginMethod(userName, pin);
    }
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Mode 1 is committed before switching back to MobileRechargeActivity.
		editor.putInt(AppUtils.MODE_PREFERENCE, 1);
		editor.commit();
		
		finish();
		Intent intent = new Intent(this, MobileRechargeActivity.class);
		startActivity(intent); 
	}
}
