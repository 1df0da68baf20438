package com.veltaria.rajanmultirecharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashScreen  extends Activity
{

	/**
	 * Cleared by a touch, which ends the splash wait early. Written on the UI thread and read by
	 * the splash thread.
	 */
	protected volatile boolean _active = true;
	/** Cleared while the splash is paused: the wait holds until it shows again. */
	protected volatile boolean _shown = true;
	/** Set when the splash is destroyed: the splash thread then ends without opening the next screen. */
	protected volatile boolean _gone = false;
	protected int _splashTime = 3000; // splash duration in ms before switching to MobileRechargeActivity

	@Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);

		TextView txt = (TextView) ((ViewGroup) titleBar).getChildAt(0); // this is the textview
		txt.setGravity(Gravity.CENTER);

		String fontName = getResources().getString(R.string.current_font);
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontName);
		txt.setTypeface(tf);
		
		setContentView(R.layout.splash);

		Thread splashTread = new Thread() 
		    {
		        @Override
		        public void run() 
		        {
		            int waited = 0;
		            try 
		            {
		                // Polls in 100 ms steps, so a full wait is 30 steps for 3000 ms. After a
		                // touch, waited stops growing and the loop exits on the next check; while
		                // the splash is paused, waited stops growing until it resumes.
		                while (_active && !_gone && (waited < _splashTime)) 
		                {
		                    sleep(100);
		                    if (_active && _shown) 
		                    {
		                        waited += 100;
		                    }
		                }
		            } 
		            catch (InterruptedException e) 
		            {
		                // do nothing
		            } 
		            finally 
		            {
		                if (!_gone)
		                {
		                    finish();			                
		                    Intent intent = new Intent(SplashScreen.this, MobileRechargeActivity.class);
		                    startActivity(intent);			                
		                }
		            } 
		        } 
		    };
		    splashTread.start(); 
		}

	@Override
	protected void onResume()
	{
		super.onResume();
		_shown = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		_shown = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		_gone = true;
	}

	@Override
	 public boolean onTouchEvent(MotionEvent event) 
	 {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
		        _active = false;
		}
		 // Every touch is consumed, so touches do nothing else on this screen.
		 return true;
	}	
}
