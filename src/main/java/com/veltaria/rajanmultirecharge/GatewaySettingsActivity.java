/*
 * Lets the user manage a list of gateway numbers stored as one comma-separated string under the
 * all_gatewaynumbers preference and shown in a single-choice list. The options menu adds, updates
 * or removes entries through dialogs. Each change rebuilds the string with AppUtils.arrayToString
 * and commits it, then resetListView reads the array back and binds a fresh adapter. A static
 * selected index, set by list taps and cleared on reset and when leaving, is shared with
 * MenuArrayAdapter for row highlighting, and update and remove require a selection first.
 */
package com.veltaria.rajanmultirecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class GatewaySettingsActivity extends ListActivity {

	private final int ID_MENU_ADD 			= 1;
    private final int ID_MENU_UPDATE 		= 2;
    private final int ID_MENU_REMOVE 		= 3;
    private final int ID_MENU_BACK 			= 4;
	
    /**
     * Static so MenuArrayAdapter can read it through getSelectedIndex; -1 means nothing is
     * selected. Because it outlives any one activity instance, the Back paths reset it explicitly.
     */
    private static int selectedItemIndex = -1;
	
	private Dialog myDialog;

	private EditText gtNumberEditText;
	
	private SharedPreferences gatewayPreferences;
	
	private MenuArrayAdapter menuArrayAdapter;
	
	/**
	 * Empty image array. MenuArrayAdapter does not index it here, because the "gateway" tag makes
	 * it hide images.
	 */
	Integer[] mThumbIdsfinal2 = {};
	private String[] gatewayNos = {};
	private Typeface tf;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);
		((TextView) ((ViewGroup) titleBar).getChildAt(0)).setGravity(Gravity.CENTER);
		 
		 String fontName = getResources().getString(R.string.current_font);
		 tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontName);
		
		// Must be assigned before getAllGatewayNumbers runs, since that method reads from it.
		gatewayPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		gatewayNos = getAllGatewayNumbers();
		
		menuArrayAdapter = new MenuArrayAdapter(getApplicationContext(), gatewayNos,mThumbIdsfinal2,
				"gateway");
		setListAdapter(menuArrayAdapter);

		ListView listView = getListView();
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		listView.setBackgroundResource(R.drawable.fon);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		        int position, long id) {
		    	// Only stores the position. MenuArrayAdapter applies the red highlight when
		    	// getView next draws the rows.
		    	selectedItemIndex = position;
		    }
	    });
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// These ids are the ones matched in onOptionsItemSelected. Each item gets a numeric and an
		// alphabetic shortcut.
		menu.add(Menu.NONE, ID_MENU_ADD, Menu.NONE, R.string.menu_add).setShortcut('1', 's');
        menu.add(Menu.NONE, ID_MENU_UPDATE, Menu.NONE, R.string.menu_update).setShortcut('2', 'u');
        menu.add(Menu.NONE, ID_MENU_REMOVE, Menu.NONE, R.string.menu_remove).setShortcut('3', 'r');
        menu.add(Menu.NONE, ID_MENU_BACK, Menu.NONE, R.string.menu_back).setShortcut('4', 'b');
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Becomes true only when an action is carried out. Update or remove with no selection
		// shows a message and returns false.
		boolean bool = false;
		if(item.getItemId() == ID_MENU_ADD){

			gtNumberEditText = new EditText(this);
			gtNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			gtNumberEditText.setTypeface(tf);
			
			myDialog = new Dialog(this);
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myDialog.setContentView(R.layout.mydialog);
			myDialog.setCancelable(false);

			// Width 50, height 70 and weight 1, so the field stretches across the dialog's table
			// row.
			TableRow.LayoutParams fieldparams = new TableRow.LayoutParams(50, 70, 1f);
			gtNumberEditText.setLayoutParams(fieldparams);

			TableRow tableRow = (TableRow) myDialog.findViewById(R.id.tableRow1);
			tableRow.addView(gtNumberEditText);

			Button buttonOK = (Button) myDialog.findViewById(R.id.BTN_OK);
			buttonOK.setTypeface(tf);
			buttonOK.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String newNumber = gtNumberEditText.getText().toString();
					
					// With an empty list the new number is stored alone, so no leading comma. A
					// blank entry only adds a trailing comma, which String.split drops on reload,
					// so nothing new appears.
					String gtNumbers = AppUtils.arrayToString(gatewayNos);
					if(gtNumbers.equals("")){
						gtNumbers = newNumber;
					}else{
						gtNumbers = gtNumbers + "," + newNumber;
					}
					// The list must be committed first, because resetListView rebuilds the list
					// from the stored preference, not from the in-memory array.
					updateGatewayNumbersPreferences(gtNumbers);
					resetListView();
					myDialog.dismiss();
					Toast.makeText(getApplicationContext(), "Record added.",
							Toast.LENGTH_LONG).show();
				}
			});

			Button buttonCancel = (Button) myDialog.findViewById(R.id.BTN_CANCEL);
			buttonCancel.setTypeface(tf);
			buttonCancel.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					myDialog.dismiss();
				}
			});

			myDialog.show();
			
			bool = true;
		}else if(item.getItemId() == ID_MENU_UPDATE){

			if (selectedItemIndex < 0) {
				createDialog("Please select item.");
			} else {
				
				gtNumberEditText = new EditText(this);
				// The original text is kept so it can be restored when OK is pressed with a blank
				// field.
				final String gtNumberText = menuArrayAdapter.getItem(selectedItemIndex);
				gtNumberEditText.setText(gtNumberText);
				gtNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				gtNumberEditText.setTypeface(tf);
				
				myDialog = new Dialog(this);
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myDialog.setContentView(R.layout.mydialog);
				myDialog.setCancelable(false);

				TableRow.LayoutParams fieldparams = new TableRow.LayoutParams(50, 70, 1f);
				gtNumberEditText.setLayoutParams(fieldparams);

				TableRow tableRow = (TableRow) myDialog.findViewById(R.id.tableRow1);
				tableRow.addView(gtNumberEditText);

				Button buttonOK = (Button) myDialog.findViewById(R.id.BTN_OK);
				buttonOK.setTypeface(tf);
				buttonOK.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						String newNumber = gtNumberEditText.getText().toString();
						if(newNumber.equals("")){
							createDialog("Numbere field is blank.");
							gtNumberEditText.setText(gtNumberText);
						}else{
							// gatewayNos is the same array that backs the current adapter, so the
							// selected position indexes the right entry before the array is
							// re-joined.
							gatewayNos[selectedItemIndex] = newNumber;
							String gtNumbers = AppUtils.arrayToString(gatewayNos);
							updateGatewayNumbersPreferences(gtNumbers);
							resetListView();
							myDialog.dismiss();
							Toast.makeText(getApplicationContext(), "Record updated.",
									Toast.LENGTH_LONG).show();
						}
					}
				});

				Button buttonCancel = (Button) myDialog.findViewById(R.id.BTN_CANCEL);
				buttonCancel.setTypeface(tf);
				buttonCancel.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						myDialog.dismiss();
					}
				});

				myDialog.show();

				bool = true;
			}
			
		}else if(item.getItemId() == ID_MENU_REMOVE){
			
			if (selectedItemIndex < 0) {
				createDialog("Please select item.");
			} else {
				createConfirmDialog();
				bool = true;
			}
			
		}else if (item.getItemId() == ID_MENU_BACK) {
			// Clears the static selection so a later visit does not start with a stale highlight.
			selectedItemIndex = -1;
			finish();// for destroy the current activity
			// next activity
			Intent i = new Intent(this, HomeScreenActivity.class);
			startActivity(i);
			bool = true;
		}

		return bool;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same reset as the Back menu item, since the static index outlives this activity.
		selectedItemIndex = -1;
		finish();
		Intent intent = new Intent(this, HomeScreenActivity.class);
		startActivity(intent); 
	}
	
	public static int getSelectedIndex() {
		return selectedItemIndex;
	}

	private void createDialog(String message) {
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage(message);
		ad.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.show();
	}

	private void createConfirmDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure?").setCancelable(false)
				.setTitle("Confirm Delete...").setIcon(android.R.drawable.ic_delete)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					public void onClick(final DialogInterface dialog, final int id) {
						// The entry is blanked instead of removed. arrayToString drops blanks, so
						// {"11","22","33"} with index 1 is stored as "11,33".
						gatewayNos[selectedItemIndex] = "";
						
						String gtNumbers = AppUtils.arrayToString(gatewayNos);
						updateGatewayNumbersPreferences(gtNumbers);
						resetListView();
						dialog.dismiss();
						Toast.makeText(getApplicationContext(), "Record deleted.",
								Toast.LENGTH_LONG).show();

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				});
		final AlertDialog ad = builder.create();
		ad.setIcon(android.R.drawable.ic_dialog_alert);
		ad.show();

	}
	
	/**
	 * Reloads from preferences, replaces the adapter and clears the selection. Positions in the
	 * new array can shift after a delete, so an old index would no longer match.
	 */
	private void resetListView() {
		gatewayNos = getAllGatewayNumbers();
		menuArrayAdapter = new MenuArrayAdapter(this,gatewayNos,mThumbIdsfinal2,"gateway");
		menuArrayAdapter.notifyDataSetInvalidated();
		setListAdapter(menuArrayAdapter);
		selectedItemIndex = -1;
	}
	
	/**
	 * Returns an empty array when the preference is missing or empty; otherwise splits the stored
	 * string on commas.
	 */
	private String[] getAllGatewayNumbers() {
		
		String arr[] = {};
		
		String val = gatewayPreferences.getString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, "");
		if(val!= null && !val.equals("")){
			arr = val.split(",");
		}
		
		return arr;
	}
	
	/**
	 * commit writes synchronously, so the read in resetListView right afterwards sees the new
	 * value.
	 */
	private void updateGatewayNumbersPreferences(String data) {
		SharedPreferences.Editor editor = gatewayPreferences.edit();
		editor.putString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE, data);
		editor.commit();
		System.out.println("update list pref=" + data);
	}
	
}
