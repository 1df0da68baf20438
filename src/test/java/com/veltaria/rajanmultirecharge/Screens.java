package com.veltaria.rajanmultirecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does: from the launcher activity, screen to screen. */
final class Screens {

	private Screens() {
	}

	/** Starts the manifest's launcher activity, lets the splash run out, returns the next screen. */
	static Activity start() throws InterruptedException {
		return start(false);
	}

	/** As start(), with the splash ended early by a touch when touch is set. */
	static Activity start(boolean touch) throws InterruptedException {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity splash = launch(launch);
		if (touch) {
			splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		}
		for (int waited = 0; shadowOf(splash).peekNextStartedActivity() == null && waited < 5000; waited += 50) {
			Thread.sleep(50);
		}
		return next(splash);
	}

	/** From the start, chooses a mode on the mode screen and presses Next. */
	static Activity choose(int radioButtonId) throws InterruptedException {
		Activity modeScreen = start(true);
		((RadioButton) modeScreen.findViewById(radioButtonId)).setChecked(true);
		modeScreen.findViewById(R.id.btn_next).performClick();
		return next(modeScreen);
	}

	static void tap(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Dialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity that the app started last. */
	static Activity next(Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started from " + from);
		}
		return launch(intent);
	}

	private static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** The form's editable fields, top to bottom. */
	static List<EditText> fields(Dialog dialog) {
		List<EditText> fields = new ArrayList<EditText>();
		collect(dialog.getWindow().getDecorView(), EditText.class, fields);
		return fields;
	}

	static <T extends View> T find(Dialog dialog, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(dialog.getWindow().getDecorView(), type, found);
		return found.get(0);
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** The texts that a view tree shows, one a line. */
	static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
