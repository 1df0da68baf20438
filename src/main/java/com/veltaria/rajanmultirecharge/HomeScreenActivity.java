/*
 * Drives the main grid screen of a recharge client. It picks a menu and icon set from the stored
 * mode, where 1 sends by SMS, 2 over HTTP and 3 over XMPP chat, then opens a small input form for
 * the tapped entry, turns the entered values into a command string and sends it. A tap stores its
 * position in selectedMenuIndex, and getDialog picks the form. The form's OK calls
 * getCommandString, which reads and then clears the shared editText1, editText2 and commonSpinner
 * fields, and createConfirmDialog shows the text before doRequest sends it. doRequest routes by
 * mode to SmsManager, CustomHttpClient or the XMPPConnection held in connection, and reformats
 * some HTTP list replies into readable blocks. The gateway number and PIN live in static AppUtils
 * fields that onCreate loads from preferences, and in mode 3 incoming chat messages are shown in
 * dialogs posted through mHandler.
 */
package com.veltaria.rajanmultirecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Static state such as menuItems, mThumbIdsfinal and selectedMenuIndex survives across instances,
 * so each onCreate reassigns the menu arrays before the grid reads them.
 */
public class HomeScreenActivity extends Activity {

	/**
	 * Icons for the SMS-mode grid, one per entry of defaultMenuItemsSMS at the same index, 20
	 * each. MenuArrayAdapter receives both arrays together, so adding a menu item means adding an
	 * icon at the same position.
	 */
	static final Integer[] mThumbIdsSMS = { 

		R.drawable.recharge, R.drawable.dth,
		R.drawable.specialrecharge, R.drawable.postpaid,
		R.drawable.bill, R.drawable.offers, 
		R.drawable.balanceinquiry, R.drawable.balanceinquiry,
		R.drawable.paymenttransfer, R.drawable.paymentrevart,
		R.drawable.lasttentransaction, R.drawable.createuser, 
		R.drawable.rechargeinquiry, R.drawable.reportdispute, 
		R.drawable.comstatus, R.drawable.dealer,
		R.drawable.setting, R.drawable.settinggatway, 
		R.drawable.network, R.drawable.exit };
	
	/**
	 * HTTP-mode icons, paired by index with defaultMenuItemsGPRS, 19 each.
	 */
	static final Integer[] mThumbIdsGPRS = { 

		R.drawable.recharge, R.drawable.dth,
		R.drawable.specialrecharge, R.drawable.postpaid,
		R.drawable.bill, R.drawable.offers, 
		R.drawable.balanceinquiry, R.drawable.balanceinquiry,
		R.drawable.paymenttransfer, R.drawable.paymentrevart,
		R.drawable.lasttentransaction, R.drawable.createuser, 
		R.drawable.rechargeinquiry, R.drawable.creditlist, 
		R.drawable.debitlist, R.drawable.dealer,
		R.drawable.changepin, R.drawable.network, R.drawable.exit };

	/**
	 * Chat-mode icons, paired by index with defaultMenuItemsGTALK, 19 each.
	 */
	static final Integer[] mThumbIdsGTALK = { 

		R.drawable.recharge, R.drawable.dth,
		R.drawable.specialrecharge, R.drawable.postpaid,
		R.drawable.bill, R.drawable.offers, 
		R.drawable.balanceinquiry, R.drawable.balanceinquiry,
		R.drawable.paymenttransfer, R.drawable.paymentrevart,
		R.drawable.lasttentransaction, R.drawable.createuser, 
		R.drawable.rechargeinquiry, R.drawable.reportdispute, 
		R.drawable.comstatus, R.drawable.dealer,
		R.drawable.gtalk,R.drawable.network, R.drawable.exit };

/**
 * Icon set chosen by onCreate from the stored mode. It starts empty and is handed to the grid
 * adapter together with menuItems.
 */
static Integer[] mThumbIdsfinal = {};
	
	/**
	 * SMS-mode labels. Positions 0 to 14 double as the selectedMenuIndex values that getDialog and
	 * getCommandString switch on, so reordering them changes which command a tile sends. The later
	 * labels are matched by their text in the grid click handler.
	 */
	static final String[] defaultMenuItemsSMS= { "Recharge", "DTH","Special Recharge", 
		"PostPaid", "Bill Payment",
		"Offer", "Main Balance","Child Balance", 
		"Payment Transfer", "Revert Payment",
		"Last Transaction", "Create User", "Search Status", "Complaint", 
		"Complaint Status", "Dealer Option",  "Settings", "Gateway Settings",
		"About Us", "Exit" };
	
	/**
	 * HTTP-mode labels. Positions 0 to 14 line up with GPRScommands, and 13 and 14 are the credit
	 * and debit lists whose replies doRequest reformats.
	 */
	static final String[] defaultMenuItemsGPRS= { "Recharge", "DTH","Special Recharge", 
		"PostPaid", "Bill Payment",
		"Offer", "Main Balance","Child Balance", 
		"Payment Transfer", "Revert Payment",
		"Last Transaction", "Create User", "Search Status", "Credit List", 
		"Debit List", "Dealer Option",  "Change Login",
		"About Us", "Exit" };
	
	/**
	 * Chat-mode labels. The first 15 positions match the SMS list, and the settings tiles are
	 * replaced by the chat account setting.
	 */
	static final String[] defaultMenuItemsGTALK= { "Recharge", "DTH","Special Recharge", 
		"PostPaid", "Bill Payment",
		"Offer", "Main Balance","Child Balance", 
		"Payment Transfer", "Revert Payment",
		"Last Transaction", "Create User", "Search Status", "Complaint", 
		"Complaint Status", "Dealer Option",  "GTalk Setting",
		"About Us", "Exit" };
	
	/**
	 * Labels of the active mode, set in onCreate. getMyDialog also reads them at selectedMenuIndex
	 * for the form title.
	 */
	static String menuItems[] = {};

	
	/**
	 * SMS-style command prefixes indexed by selectedMenuIndex 0 to 14, used for modes 1 and 3.
	 * Because the first six are empty, recharge-style commands begin directly with the provider
	 * short code.
	 */
	static final String[] SMScommands = { "", "", "", "", "", "", "CB", "SB", "ST", "SF","CR",
		"SC", "CR", "com", "comstatus" };
	
	/**
	 * HTTP-mode command words indexed by selectedMenuIndex 0 to 14. The empty entry at 5 is never
	 * read, because offers send only the provider name.
	 */
	static final String[] GPRScommands = { "Rr", "DTH", "Stv", "PP", "BP", "",  "Bal", "CHKBAL", "TFR", "RET","Last25",
		"Reg", "Status", "crlist", "drlist"};
	
	/**
	 * Provider names for the recharge spinner. The short code and image arrays below are read at
	 * the same spinner position, so all three must keep the same length and order.
	 */
	static final String[] mobileProviderArray = { "AIRCEL", "AIRTEL", "BSNL","DOCOMO", "IDEA", "MTS", "RELIANCE", "UNINOR",
		"VIDEOCON", "VODAFONE", "LOOP", "MTNL", "TataIndicom", "VirginGSM", "VirginCDMA" };

	/**
	 * SMS short codes read as mobileProviderArrayShortCode[spinindex]; for example, spinner
	 * position 1 yields RA.
	 */
	static final String[] mobileProviderArrayShortCode = { "AC", "RA", "RB","RD", "RI", "RM", "RR", "RU",
		"RE", "RV", "LP", "MR", "TI", "VG", "VC" };

	/**
	 * Spinner icons, parallel to mobileProviderArray.
	 */
	static final Integer[] mobileProviderArrayImages = {
		 R.drawable.aircel_rgh, R.drawable.airtel_rgh, R.drawable.bsnl_rgh, R.drawable.tatadocomo_rgh,
		R.drawable.idea_logo,  R.drawable.mts_india,   R.drawable.reliance_rgh, R.drawable.uninor,
		R.drawable.videocon_logo,   R.drawable.vodafon_rgh, R.drawable.loop_logo, R.drawable.mtnl_logo,
		R.drawable.tataindicom_logo, R.drawable.virgin_logo,R.drawable.virgin_logo };
	
	/**
	 * Providers for the special recharge form. The short codes and images below are read at the
	 * same spinner position.
	 */
	static final String[] stvProviders = { "BSNL", "DOCOMO", "UNINOR","VIDEOCON", "MTNL", "VIDEOCON", "UNINOR"  };

	/**
	 * Read as stvProvidersShortCode[spinindex] in the SMS and chat command format.
	 */
	static final String[] stvProvidersShortCode = { "TB", "TD", "RU","TK", "ML", "TE", "TU" };

	static final Integer[] stvProvidersImages = {
		R.drawable.bsnl_rgh,  R.drawable.tatadocomo_rgh,  R.drawable.uninor, R.drawable.videocon_logo,
		R.drawable.mtnl_logo,  R.drawable.videocon_logo, R.drawable.uninor };


	/**
	 * Bill payment providers. Unlike the other forms, both the HTTP and the SMS commands use the
	 * short code at the spinner position, not the name.
	 */
	static final String[] bpProviders = { "TNEB", "BSNLLandline" };
	static final String[] bpProvidersShortCode = { "EB", "LN" };

	static final Integer[] bpProvidersImages = {
		R.drawable.tneb,  R.drawable.bsnl_rgh};
	
	/**
	 * DTH providers. The HTTP command sends the name and the SMS command sends the short code at
	 * the same spinner index.
	 */
	static final String[] dthProviders = { "AirtelDTH", "RelianceBigTV","DishTV",
		"SunDirect", "TataSky", "VideoconD2H" };
	
	static final String[] dthProvidersShortCode = { "DA", "DR", "DD","DS", "DT", "DV" };
	
	static final Integer[] dthProvidersImages = {  R.drawable.airtel_dth,
		R.drawable.bigtv_dth, R.drawable.dishtv_dth, R.drawable.sun_dth,
		R.drawable.tatasky_dth, R.drawable.videocon_dth };

	/**
	 * Postpaid providers, with short codes and images aligned by index.
	 */
	static final String[] ppProviderArray = { "AIRCEL", "AIRTEL", "BSNL","DOCOMO", "IDEA", "MTS", "RELIANCE", "VODAFONE" };

	static final String[] ppProviderArrayShortCode = { "PC", "PA", "PB","PD", "PI", "PM", "PR", "PV" };

	static final Integer[] ppProviderArrayImages = {
		R.drawable.aircel_rgh, R.drawable.airtel_rgh, R.drawable.bsnl_rgh,
		R.drawable.tatadocomo_rgh, R.drawable.idea_logo, R.drawable.mts_india,
		R.drawable.reliance_rgh, R.drawable.vodafon_rgh };

	/**
	 * Offer providers. For offers the whole command is a single entry: this name in HTTP mode, or
	 * the code at the same index below in SMS and chat modes, with 23 entries in each array.
	 */
	static final String[] offerProviderArray = { "AIRCEL", "AIRTEL", "AirtelDTH",  "BSNL","BSNL STV",
		"DishTV", "DOCOMO", "DOCOMO STV", "IDEA","MTS", "RELIANCE", "RelianceBigTv", "SunDirect","TataIndicom",
		"TataSky", "UNINOR", "UNINOR STV",
		"VIDEOCON", "VIDEOCON STV","VideoconD2H",
		"VODAFONE",  "LOOP" , "MTNL"};

	static final String[] offerProviderArrayShortCode = { "RCO", "RAO", "DAO",  "RBO", "TBO",
		"DDO", "RDO", "TDO",  "RIO", "MTO",
		"RRO", "DBO", "DSO",  "TIO","DTO",
		"RUO", "TUO", "REO","TEO",   "DHO" , "RVO",  "RLO", "MLO"};
	
	static final Integer[] offerProviderArrayImages = {
		 R.drawable.aircel_rgh, R.drawable.airtel_rgh,R.drawable.airtel_dth,
		R.drawable.bsnl_rgh, R.drawable.bsnl_rgh, R.drawable.dishtv_dth ,
		 R.drawable.tatadocomo_rgh,  R.drawable.tatadocomo_rgh,  R.drawable.idea_logo,
		R.drawable.mts_india, R.drawable.reliance_rgh,R.drawable.bigtv_dth, R.drawable.sun_dth,
		R.drawable.tataindicom_logo, R.drawable.tatasky_dth,R.drawable.uninor,R.drawable.uninor,
		R.drawable.videocon_logo,R.drawable.videocon_logo,R.drawable.videocon_dth,
		R.drawable.vodafon_rgh,R.drawable.loop_logo, R.drawable.mtnl_logo
		};

	/**
	 * Index of the tapped entry: 0 to 19 are grid positions, and 20 to 24 are the dealer submenu
	 * actions (reset, change PIN, activate, deactivate, check). It is static and shared by
	 * getDialog, getMyDialog, getCommandString and doRequest, so it must be set before any of them
	 * runs.
	 */
	private static int selectedMenuIndex = -1;

	/**
	 * Inputs of the form currently open. Each form builder replaces them, but forms that need only
	 * one field leave editText2 pointing at an older view that reset() has already blanked, so
	 * getCommandString reads empty text there.
	 */
	private EditText editText1, editText2;

	/**
	 * Contact-picker icon of the current form. Tapping it opens FetchFromContact, which writes the
	 * chosen number into editText1.
	 */
	private ImageView imgView;

	/**
	 * The form dialog built by getMyDialog. Its OK and Cancel handlers dismiss through this field,
	 * so each caller assigns it before showing the dialog.
	 */
	private Dialog myDialog;

	/**
	 * Font loaded in onCreate from the asset named by R.string.current_font and applied to dialog
	 * buttons, labels and inputs.
	 */
	private Typeface tf;
	/**
	 * Provider spinner of the last form that had one. getCommandString reads its position and
	 * reset() returns it to 0.
	 */
	private Spinner commonSpinner;
	/**
	 * News ticker that onResume fills outside mode 1.
	 */
	private TextView textViewnews;

	/**
	 * The activity itself, kept for building chat message dialogs and for inserting into the SMS
	 * inbox from listener callbacks.
	 */
	private Context cont;
	/**
	 * Logged-in chat connection published by setConnection. It is null when no login succeeded,
	 * and onDestroy disconnects it.
	 */
	private XMPPConnection connection;
	/**
	 * Created together with the activity on the main thread, so work posted from the chat listener
	 * thread runs on the UI thread, where dialogs may be shown.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Value that the gateway settings prompt compares the typed password against.
	 */
	private String gatwaypassword="GATEWAY_PASSWORD";

	/**
	 * Contacts and their display strings, filled by FetchFromContact. Both lists are cleared on
	 * each call before the phone rows are read.
	 */
	private List<ContactBean> list = new ArrayList<ContactBean>();
	private List<String> nameList = new ArrayList<String>();

	/**
	 * Adapter of the contact list, kept so the search box can filter it.
	 */
	ArrayAdapter<String> adapter;
	
	/**
	 * Number taken from the last tapped contact. cnumber keeps the raw text after the name and is
	 * what FetchFromContact returns.
	 */
	String fetchednumber = "";
	String cnumber="";
	
	/**
	 * Sets up the grid for the stored mode (default 1) and loads the gateway number and PIN into
	 * AppUtils. In mode 3 it logs in to chat before the grid appears.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homegrid);
		cont=this;
		
		// Recolours the window title bar by reaching the parent of the platform title view, then
		// centres that bar's first child text.
		View title = getWindow().findViewById(android.R.id.title);
		
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundResource(R.drawable.gradient_titlebar);
		
		TextView txt = (TextView) ((ViewGroup) titleBar).getChildAt(0);
		txt.setGravity(Gravity.CENTER);

		final GridView gv = (GridView) findViewById(R.id.gridView1);

		textViewnews= (TextView) findViewById(R.id.textViewnews);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Chat credentials are read in every mode but used only by the mode 3 login below.
		String usernm = sharedPrefs.getString(AppUtils.GTALK_USERID_PREFERENCE,"");
		String passwo = sharedPrefs.getString(AppUtils.GTALK_PASSWORD_PREFERENCE,"");

		// Mode picks the menu: 2 is HTTP, 1 is SMS and 3 is chat. Any other value leaves menuItems
		// and mThumbIdsfinal as they were.
		int mode = sharedPrefs.getInt(AppUtils.MODE_PREFERENCE, 1);
		
		if(mode==2){
			// This branch loads neither the gateway number nor the PIN, so HTTP requests use
			// whatever values AppUtils already holds.
			menuItems=defaultMenuItemsGPRS;
			mThumbIdsfinal=mThumbIdsGPRS;
			
			// The labels are rebuilt by splitting AppUtils.arrayToString's result on commas. The
			// grid relies on the result lining up with mThumbIdsfinal.
			String tmpMenu = AppUtils.arrayToString(menuItems);
			menuItems = tmpMenu.split(",");
			
		}else if(mode==1){
			menuItems=defaultMenuItemsSMS;
			mThumbIdsfinal=mThumbIdsSMS;
			
			String tmpMenu = AppUtils.arrayToString(menuItems);
			menuItems = tmpMenu.split(",");
			
			SharedPreferences gtPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			// Allowed gateway numbers are stored as one comma-separated preference. An empty
			// string leaves entries empty.
			String val=gtPrefs.getString(AppUtils.GATEWAY_NUMBERS_LIST_PREFERENCE,""); 
			System.out.println("val gtwy nolist pref="+val);
			
			String []entries={};
			
			if(val!=null && !val.equals("")){
				entries= val.split(",");
			}
			
			// The chosen gateway number is used only if it appears in the allowed list. For
			// example, with the list 111,222 a chosen 222 is used, while a chosen 333 or an empty
			// list falls back to the fixed default number.
			if(entries.length<=0){
				AppUtils.RECHARGE_REQUEST_MOBILENO="9000000000";
			}else{
				
				List<String> stringList = new ArrayList<String>(Arrays.asList(entries));
				String num=sharedPrefs.getString(AppUtils.GATEWAY_NUMBER_PREFERENCE,"1111");
				
				if(stringList.contains(num)){
					AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPrefs.getString(AppUtils.GATEWAY_NUMBER_PREFERENCE,"9000000000");
				}else{
					AppUtils.RECHARGE_REQUEST_MOBILENO="9000000000";
				}
				
			}
			
			// The stored PIN is appended to HTTP commands and masked in the logs and in the
			// confirmation. An unset preference gives an empty PIN, and maskPin then leaves text
			// as it is.
			AppUtils.RECHARGE_REQUEST_PIN = sharedPrefs.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE,"");
		}else if(mode==3){
			menuItems=defaultMenuItemsGTALK;
			mThumbIdsfinal=mThumbIdsGTALK;
			
			String tmpMenu = AppUtils.arrayToString(menuItems);
			menuItems = tmpMenu.split(",");
			
			AppUtils.RECHARGE_REQUEST_PIN = sharedPrefs.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE,"");
			
			// Logs in only when the stored credentials pass length checks: a user id over 10
			// characters and a password over 2. Otherwise the connection field stays null.
			if(usernm.length()>10 && passwo.length()>2){
				
				String host = "talk.google.com";
		        String port = "5222";
		        String service = "gmail.com";
		 
		        // Connect and login run synchronously, so onCreate returns only after both finish
		        // or fail. Failures are logged and leave the connection field null.
		        ConnectionConfiguration connConfig = 
		            new ConnectionConfiguration(host, Integer.parseInt(port), service);
		        // Local connection. It reaches the field only through setConnection, after a
		        // successful login.
		        XMPPConnection connection = new XMPPConnection(connConfig);
		 
		        try {
		            connection.connect();
		            
		            Log.i("XMPPClient", "[SettingsDialog] Connected to " + connection.getHost());
		        } catch (XMPPException ex) {
		            Log.e("XMPPClient", "[SettingsDialog] Failed to connect to " +  connection.getHost());
		            Log.e("XMPPClient", ex.toString());
		            setConnection(null);
		        }
		        if (connection.isConnected()) {
		            try {
		                
		                connection.login(usernm, passwo);
		                
		                Log.i("XMPPClient", "Logged in as " + connection.getUser());
		                
		                // An available presence is sent after login and before setConnection
		                // attaches the chat listener.
		                Presence presence = new Presence(Presence.Type.available);
		                connection.sendPacket(presence);
		                 
		                setConnection(connection);
		                 
		            } catch (XMPPException ex) {
		                Log.e("XMPPClient", "[SettingsDialog] Failed to log in as " + usernm);
		                Log.e("XMPPClient", ex.toString());
		                setConnection(null);
		            }
		        }
			}
		}
		
		
		Log.i("GTNO","::"+AppUtils.RECHARGE_REQUEST_MOBILENO);
		
		String fontName = getResources().getString(R.string.current_font);
		tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
				fontName);

		// MenuArrayAdapter pairs labels and icons by index, so menuItems and mThumbIdsfinal must
		// have matching order.
		MenuArrayAdapter maa = new MenuArrayAdapter(getApplicationContext(),
				menuItems, mThumbIdsfinal, "");

		gv.setAdapter(maa);
		maa.notifyDataSetChanged();
		
		// Tiles are dispatched by label text, compared ignoring case, and the rest fall back to
		// getDialog. The position is stored first because getDialog and the form builders read it.
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectedMenuIndex = position;
				String selectedMenu = menuItems[position];
				if (selectedMenu.equalsIgnoreCase("Exit")) {
					exitMethod();
				}else if (selectedMenu.equalsIgnoreCase("About Us")) {
					aboutusMethod();
				}else if (selectedMenu.equalsIgnoreCase("GTalk Setting")) {
					gtalkMethod();
				}else if (selectedMenu.equalsIgnoreCase("Dealer Option")) {
					dealerMethod();
				}else if (selectedMenu.equalsIgnoreCase("Settings")) {
					
					// The activity finishes before starting the next screen, so coming back means
					// a fresh start of this activity and a rerun of onCreate.
					HomeScreenActivity.this.finish();
					Intent settingsIntent = new Intent(HomeScreenActivity.this, SettingsActivity.class);
					HomeScreenActivity.this.startActivity(settingsIntent);
										
				}else if (selectedMenu.equalsIgnoreCase("Change Login")) {
					
					// Clears the stored user name and PIN and forces mode 2 before opening the
					// login screen.
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE,"");
					editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE,"");
					editor.putInt(AppUtils.MODE_PREFERENCE, 2);
					editor.commit();
					
					HomeScreenActivity.this.finish();
					Intent loginIntent = new Intent(HomeScreenActivity.this, LoginActivity.class);
					HomeScreenActivity.this.startActivity(loginIntent);
										
				}else if (selectedMenu.equalsIgnoreCase("Gateway Settings")) {
					// Gateway settings open only after a password prompt.
					gatwaypinaccess();
				}
				else {

					// The remaining tiles, positions 0 to 14, open a request form or go straight
					// to a confirmation through getDialog.
					getDialog();
				}
			}
		});
	}
	
	
	/**
	 * Shows the dealer submenu in a dimmed dialog. Each tile sets selectedMenuIndex to 20 plus its
	 * position, so getMyDialog can title the form and getCommandString can format the dealer
	 * command.
	 */
	protected void dealerMethod() {
		
		// Labels and images are paired by index, as in the main grid.
		String[] dealerMenu = { "Reset PIN","Change PIN","Active User","Deactive User","Check User" };
		Integer[] dealerMenuImages = { R.drawable.resetpin, R.drawable.changepin, R.drawable.activeuser,
				R.drawable.deactiveuser, R.drawable.checkuser };
		
		String tmpMenu = AppUtils.arrayToString(dealerMenu);
		dealerMenu = tmpMenu.split(",");
		
		
		
		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				 WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		
		// Title removal is requested before setContentView, which Android requires for window
		// features.
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View dialogView = inflater.inflate(
				R.layout.homegridsubmenu, null);
		
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewDialog.show();
		
		final GridView gvsub = (GridView) dialogView.findViewById(R.id.gridView1submenu);
		
		MenuArrayAdapterSub maasub;
		maasub = new MenuArrayAdapterSub(getApplicationContext(),dealerMenu, dealerMenuImages, "");
		
		gvsub.setAdapter(maasub);
		maasub.notifyDataSetChanged();
		
		gvsub.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				
								
				// Reset, activate, deactivate and check each take only a mobile number, so they
				// share getSearchMob; change PIN needs two PIN fields instead.
				if (position == 0) {
					selectedMenuIndex = 20;
					// The submenu closes before the form opens, so only the form stays on screen.
					viewDialog.dismiss();
					getSearchMob();
				}else if (position == 1) {
					selectedMenuIndex = 21;
					viewDialog.dismiss();
					getchangepin();
				}else if (position == 2) {
					selectedMenuIndex = 22;
					viewDialog.dismiss();
					getSearchMob();
				}else if (position == 3) {
					selectedMenuIndex = 23;
					viewDialog.dismiss();
					getSearchMob();
				}else if (position == 4) {
					selectedMenuIndex = 24;
					viewDialog.dismiss();
					getSearchMob();
				}
				
			}
		});

	}


	/**
	 * Prompts for a password and opens GatewaySettingsActivity, finishing this screen, only when
	 * the trimmed text equals gatwaypassword.
	 */
	protected void gatwaypinaccess() {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeScreenActivity.this);

		final EditText input = new EditText(HomeScreenActivity.this);
		input.setHint("Enter Password");
		

		alertDialogBuilder.setTitle("Gateway Setting Access!!!");
		alertDialogBuilder.setIcon(R.drawable.login);
		alertDialogBuilder.setView(input);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder
				.setMessage("To access Gateway Setting Please enter correct password.")
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								
								String pass=input.getText().toString().trim();
								// AlertDialog closes after any button handler runs, so a wrong
								// entry shows the toast and the user must tap the tile again.
								if(gatwaypassword.equals(pass)){
									dialog.dismiss();
									HomeScreenActivity.this.finish();
									Intent settingsIntent = new Intent(HomeScreenActivity.this, GatewaySettingsActivity.class);
									HomeScreenActivity.this.startActivity(settingsIntent);
								}else{
									Toast.makeText(HomeScreenActivity.this, "Please enter correct password.", Toast.LENGTH_LONG).show();
								}
							}
						})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	/**
	 * Edits and saves the chat credentials, then reconnects at once with them. The dialog is not
	 * cancelable, so it closes only through its buttons.
	 */
	protected void gtalkMethod() {
		
		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				 WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View dialogView = inflater.inflate(R.layout.gtalk, null);
		
		viewDialog.setContentView(dialogView);
		viewDialog.setCancelable(false);
		viewDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		viewDialog.show();
		
		final EditText gtalkuserid = (EditText) dialogView.findViewById(R.id.gtalkuserid);
		final EditText gtalkpassword = (EditText) dialogView.findViewById(R.id.gtalkpassword);
		final EditText gtalkrecipientuserid = (EditText) dialogView.findViewById(R.id.gtalkrecipientuserid);
		
		Button btngtalksave = (Button) dialogView.findViewById(R.id.btngtalksave);
		Button btngtalkcancel = (Button) dialogView.findViewById(R.id.btngtalkcancel);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		String usernm = sharedPrefs.getString(AppUtils.GTALK_USERID_PREFERENCE,"");
		String passwo = sharedPrefs.getString(AppUtils.GTALK_PASSWORD_PREFERENCE,"");
		// The fields are prefilled from preferences, and the recipient falls back to a placeholder
		// address when it is unset.
		String recusnm = sharedPrefs.getString(AppUtils.GTALK_RECIPIENT_PREFERENCE,"recipient@mail.example");

		gtalkuserid.setText(usernm);
		gtalkpassword.setText(passwo);
		gtalkrecipientuserid.setText(recusnm);
		
		btngtalkcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewDialog.dismiss();
			}
		});

		
		
		btngtalksave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String host = "talk.google.com";
		        String port = "5222";
		        String service = "gmail.com";
		        String user = gtalkuserid.getText().toString().trim();
		        String pass = gtalkpassword.getText().toString().trim();
		        String recuser = gtalkrecipientuserid.getText().toString().trim();
		        
		        // Checks run in order: the user id must contain the fixed mail domain, then the
		        // password must be non-empty, then the recipient must contain the same domain.
		        // Each failure shows a toast and keeps the dialog open.
		        if(user.length()>0 && user.contains("@gmail.com")){
		        	
		        	if(pass.length()<=0){
		        		Toast.makeText(HomeScreenActivity.this, 
		        				"Please enter valid Password.", Toast.LENGTH_LONG).show();
		        		}else if(recuser.length()>0 && recuser.contains("@gmail.com")){
		        			
		        			// Credentials are saved before connecting, so they are kept even when
		        			// the login below fails.
		        			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
		        			SharedPreferences.Editor editor = sharedPrefs.edit();
		        			
		        			editor.putString(AppUtils.GTALK_USERID_PREFERENCE,user);
		        			editor.putString(AppUtils.GTALK_PASSWORD_PREFERENCE,pass);
		        			editor.putString(AppUtils.GTALK_RECIPIENT_PREFERENCE,recuser);
		        			editor.commit();
		        			
		        	        // The connection of an earlier save is let go before the new one replaces it
		        	        if(HomeScreenActivity.this.connection!=null && HomeScreenActivity.this.connection.isConnected()){
		        	            HomeScreenActivity.this.connection.disconnect();
		        	        }
		        	        ConnectionConfiguration connConfig = 
		        	            new ConnectionConfiguration(host, Integer.parseInt(port), service);
		        	        // Connect and login run on the click thread. A failure is only logged,
		        	        // sets the field to null, and the dialog still closes.
		        	        XMPPConnection connection = new XMPPConnection(connConfig);
		        	 
		        	        try {
		        	            connection.connect();
		        	            
		        	            Log.i("XMPPClient", "[SettingsDialog] Connected to " + connection.getHost());
		        	        } catch (XMPPException ex) {
		        	            Log.e("XMPPClient", "[SettingsDialog] Failed to connect to " +  connection.getHost());
		        	            Log.e("XMPPClient", ex.toString());
		        	            setConnection(null);
		        	        }
		        	        if (connection.isConnected()) {
		        	            try {
		        	                
		        	                connection.login(user, pass);
		        	                
		        	                Log.i("XMPPClient", "Logged in as " + connection.getUser());
		        	                
		        	                Presence presence = new Presence(Presence.Type.available);
		        	                connection.sendPacket(presence);
		        	                 
		        	                setConnection(connection);
		        	                 
		        	            } catch (XMPPException ex) {
		        	                Log.e("XMPPClient", "[SettingsDialog] Failed to log in as " + user);
		        	                Log.e("XMPPClient", ex.toString());
		        	                setConnection(null);
		        	            }
		        	        }
		        			
		        			viewDialog.dismiss();
		        		}else {
			        		Toast.makeText(HomeScreenActivity.this, 
			        				"Please enter valid Recipient UserId.", Toast.LENGTH_LONG).show();
			        		}
		        }else {
		        		Toast.makeText(HomeScreenActivity.this, 
		        				"Please enter valid UserId.", Toast.LENGTH_LONG).show();
		        		}
			}
		});

	}
	/**
	 * Stores the connection and, when it is non-null, attaches a listener for chat-type messages.
	 * Each call with a connection adds one more listener to it.
	 */
	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
		if (connection != null) {
			// Add a packet listener to get messages sent to us
			PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
			connection.addPacketListener(new PacketListener() {
				@Override
				public void processPacket(Packet packet) {

					Message message = (Message) packet; 
					// Messages without a body are skipped.
					if (message.getBody() != null) {
						// The sender is reduced to its bare address, dropping any resource part
						// after the slash.
						String fromName = StringUtils.parseBareAddress(message
								.getFrom());
						
						Log.i("XMPPClient",
								"Got text [" + message.getBody() + "] from ["
										+ fromName + "]");
						final  String messages = message.getBody(); 
						
						// The listener runs on the connection's own thread, so the dialog is built
						// through mHandler on the UI thread.
						mHandler.post(new Runnable() {
							
							public void run() {
								
								
								// Each incoming message opens its own non-cancelable dialog, so
								// several messages stack several dialogs.
								final Dialog gtalkDialog = new Dialog(HomeScreenActivity.this.cont);
								
								gtalkDialog.getWindow();
								gtalkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

								gtalkDialog.setContentView(R.layout.gtalkdialog);
								TextView texttitle = (TextView) gtalkDialog.findViewById(R.id.textViewtitle1g);
								texttitle.setText(fromName+"");
								
								final CheckBox checkBox1g = (CheckBox) gtalkDialog.findViewById(R.id.checkBox1g);

								TextView textmsg = (TextView) gtalkDialog.findViewById(R.id.textViewmsg1g);

								textmsg.setText(messages + "");
								
								gtalkDialog.setCancelable(false);
								Button buttonOK = (Button) gtalkDialog.findViewById(R.id.BTN_OK1g);
								buttonOK.setText("OK");
								buttonOK.setTypeface(tf);
								
								buttonOK.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// Optionally store the chat message in the SMS inbox
									if(checkBox1g.isChecked()){
										ContentValues my_values = new ContentValues();
										my_values.put("address", fromName);
										my_values.put("body", messages);
									    cont.getContentResolver().insert(Uri.parse("content://sms/inbox"), my_values);
									}
									
									gtalkDialog.dismiss();
									
								}
								});
								gtalkDialog.show();				
								
								
							}

							
						});
						
					
					}
				}
			}, filter);
			
		} 
	}
	/**
	 * Shows the about layout full screen in a dimmed dialog.
	 */
	protected void aboutusMethod() {
		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				 WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View dialogView = inflater.inflate(R.layout.aboutus, null);
		
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		viewDialog.show();
	}

	/**
	 * Both choices reset the stored mode to 1 before leaving, so the next launch starts in SMS
	 * mode. Exit finishes and moves the task to the background, and Home opens
	 * MobileRechargeActivity.
	 */
	protected void exitMethod() {
		final Dialog dialog1 = new Dialog(HomeScreenActivity.this);

		dialog1.getWindow();
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog1.setContentView(R.layout.customdialog);
		TextView title1 = (TextView) dialog1.findViewById(R.id.textViewtitle1);
		title1.setText("Exit/Home");

		TextView msg1 = (TextView) dialog1.findViewById(R.id.textViewmsg1);

		msg1.setText("Selct any option.\n\nPress Exit - If want to exit from application.\nPress Home - If want to go home page.");

		Button buttonOK1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
		buttonOK1.setText("Exit");
		buttonOK1.setTypeface(tf);
		buttonOK1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putInt(AppUtils.MODE_PREFERENCE, 1);
				editor.commit();
				
				HomeScreenActivity.this.finish();
				moveTaskToBack(true);

			}
		});
		
		Button buttonCancel = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setText("Home");
		buttonCancel.setTypeface(tf);
		buttonCancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putInt(AppUtils.MODE_PREFERENCE, 1);
				editor.commit();
				
				HomeScreenActivity.this.finish();
				Intent intent = new Intent(HomeScreenActivity.this,MobileRechargeActivity.class);
				HomeScreenActivity.this.startActivity(intent);
			}
		});
		dialog1.show();
	}

	/**
	 * With back ignored, this screen is left only through the Exit dialog, Settings, Change Login
	 * or the gateway settings prompt.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	/**
	 * Routes positions 0 to 14 to a form or, for entries that need no input, straight to the
	 * confirmation. In chat mode it first rejects a stored recipient of 10 characters or fewer.
	 */
	private void getDialog() {
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int mode = sharedPrefs.getInt(AppUtils.MODE_PREFERENCE, 1);
		System.out.println("selectedMenuIndex="+selectedMenuIndex+"\nmode="+mode);
		
		if(mode==3 && selectedMenuIndex<=14){
			String recusnm = sharedPrefs.getString(AppUtils.GTALK_RECIPIENT_PREFERENCE,"recipient@mail.example");
			System.out.println("rec="+recusnm);
			// For example, the placeholder default is 22 characters long, so it passes this check
			// even when no recipient was ever set.
			if(recusnm.length()<=10){
				getInfoDialog("Recipient UserId is not valid.");
				return;
			}
		}
		
		
		// Positions 7 and 12 share the one-number form, and 8 and 9 share the number-and-amount
		// form; within each pair only the command prefix from getCommandString differs. Positions
		// above 14 match no case and do nothing.
		switch (selectedMenuIndex) {
		case 0:// Recharge
			getMobileDialog();
			break;
		case 1:
			getDTHDialog();
			break;
		case 2:
			getSTVDialog();
			break;
		case 3:
			getPPDialog();
			break;
		case 4:
			getBPDialog();
			break;
		case 5:
			getOfferDialog();
			break;
		case 6:
			createConfirmDialog(getCommandString());
			break;
		case 7:
			getChildBalance();
			break;
		case 8:
			getPaymentDialog();
			break;
		case 9:
			getPaymentDialog();
			break;
		case 10:
			createConfirmDialog(getCommandString());
			break;
		case 11:
			getCreateUserDialog();
			break;
		case 12:
			getChildBalance();
			break;
		case 13:
			// In SMS and chat modes, 13 and 14 are complaint forms. In HTTP mode they are the
			// credit and debit lists, which need no input.
			if(mode==1 || mode==3){
				
				getComplaint();
			}else{
				createConfirmDialog(getCommandString());
			}
			
			break;
		case 14:
			if(mode==1 || mode==3){
				
				getComplaintStatus();
			}else{
				createConfirmDialog(getCommandString());
				
			}
			break;
		}
	}

	/**
	 * Builds the request text from the selected index, the spinner position and the two inputs,
	 * then clears them. Call it once per request, because a second call sees empty fields.
	 */
	private String getCommandString() {
		
		String command = "";

		int spinindex = 0;
		String value1 = "";
		String value2 = "";

		// Absent views give spinner position 0 and empty values.
		if (commonSpinner != null) {
			spinindex = commonSpinner.getSelectedItemPosition();
		}

		if (editText1 != null) {
			value1 = editText1.getText().toString();
		}

		if (editText2 != null) {
			value2 = editText2.getText().toString();
		}

		Log.d("command", maskPin(":spinnerSelection>" + spinindex + " : value1 >"
				+ value1 + " :value2>" + value2));
		Log.i("getCommandString()", "Selected Menu :: "+selectedMenuIndex);

		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		int mode = sharedPrefs.getInt(AppUtils.MODE_PREFERENCE, 1);
		
		// The HTTP format, used for mode 2 and any value other than 1 or 3, uses space-separated
		// words ending in the PIN. The SMS format, also used for chat, joins the fields with an A.
		if(mode!=1 && mode!=3){
			
			if(selectedMenuIndex==6 || selectedMenuIndex==10){	
				
				// For example, index 6 with PIN 1234 gives Bal 1234.
				command = GPRScommands[selectedMenuIndex] + " "+AppUtils.RECHARGE_REQUEST_PIN;
					
			}else if(selectedMenuIndex==7 || selectedMenuIndex==12){
				
				command = GPRScommands[selectedMenuIndex]+" "+ value1+" "+AppUtils.RECHARGE_REQUEST_PIN;
							
			}else if(selectedMenuIndex==13 || selectedMenuIndex==14){
				
				// Credit and debit lists send the bare command word, with no PIN.
				command = GPRScommands[selectedMenuIndex];
				
			}else if (selectedMenuIndex == 0) {// Recharge
					
				// For example, spinner position 0, number 0123456789, amount 50 and PIN 1234 give
				// Rr, the first provider name, 0123456789, 50 and 1234, separated by single
				// spaces.
				command = GPRScommands[selectedMenuIndex]+" "+mobileProviderArray[spinindex]
						+" "+value1+" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
				
			}else if (selectedMenuIndex == 1) {
				
				command = GPRScommands[selectedMenuIndex]+" "+dthProviders[spinindex]
						+" "+value1+" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
					
			}else if (selectedMenuIndex == 2) {
				
				command = GPRScommands[selectedMenuIndex]+" "+stvProviders[spinindex]
						+" "+value1+" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
				
			}else if (selectedMenuIndex == 3) {
				
				command = GPRScommands[selectedMenuIndex]+" "+ppProviderArray[spinindex]
						+" "+value1+" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
				
			}else if (selectedMenuIndex == 4) {
				
				command = GPRScommands[selectedMenuIndex]+" "+bpProvidersShortCode[spinindex]
						+" "+value1+" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
				
			}else if (selectedMenuIndex == 5) {
				
				// The HTTP offer request is the provider name alone.
				command = offerProviderArray[spinindex];
				
			}else if (selectedMenuIndex == 8 || selectedMenuIndex == 9 || selectedMenuIndex == 11) {
				
				command = GPRScommands[selectedMenuIndex]+" "+value1
						+" "+value2+" "+AppUtils.RECHARGE_REQUEST_PIN;
			} else if (selectedMenuIndex == 20) {
				command = "RESET "+value1+" "+ AppUtils.RECHARGE_REQUEST_PIN;
			} else if (selectedMenuIndex == 21) {
				// Change PIN sends the old and new PIN from the two fields rather than the stored
				// PIN.
				command = "Chgpin "+value1+" "+value2;
			} else if (selectedMenuIndex == 22) {
				command = "Act "+value1+" "+ AppUtils.RECHARGE_REQUEST_PIN;
			} else if (selectedMenuIndex == 23) {
				command = "Deact "+value1+" "+ AppUtils.RECHARGE_REQUEST_PIN;
			} else if (selectedMenuIndex == 24) {
				command = "Chk "+value1+" "+ AppUtils.RECHARGE_REQUEST_PIN;
			}
			
		}else{
			if(selectedMenuIndex==6 || selectedMenuIndex==10){	
				
				// Main balance and last transaction send just the prefix, for example CB.
				command = SMScommands[selectedMenuIndex];
					
			}else if(selectedMenuIndex==7 || selectedMenuIndex==12){
				
				// Child balance and search status attach the number straight to the prefix, for
				// example SB0123456789.
				command = SMScommands[selectedMenuIndex]+ value1;
				
			}else if(selectedMenuIndex==13 || selectedMenuIndex==14){
				
				command = SMScommands[selectedMenuIndex]+" "+ value1;
				
			}else if(selectedMenuIndex==8 || selectedMenuIndex==9){
				
				// For example, index 8 with number 0123456789 and amount 50 gives ST0123456789A50.
				command = SMScommands[selectedMenuIndex]+value1+"A"+value2;
				
			}else if (selectedMenuIndex == 0) {// Recharge
					
				// For example, spinner position 1, number 0123456789 and amount 50 give
				// RA0123456789A50, since the recharge prefix is empty.
				command = SMScommands[selectedMenuIndex]+mobileProviderArrayShortCode[spinindex]
						+value1+"A"+value2;
				
			}else if (selectedMenuIndex == 1) {
				
				command = SMScommands[selectedMenuIndex]+dthProvidersShortCode[spinindex]
						+value1+"A"+value2;
					
			}else if (selectedMenuIndex == 2) {
				
				command = SMScommands[selectedMenuIndex]+stvProvidersShortCode[spinindex]
						+value1+"A"+value2;
				
			}else if (selectedMenuIndex == 3) {
				
				command = SMScommands[selectedMenuIndex]+ppProviderArrayShortCode[spinindex]
						+value1+"A"+value2;
				
			}else if (selectedMenuIndex == 4) {
				
				command = SMScommands[selectedMenuIndex]+bpProvidersShortCode[spinindex]
						+value1+"A"+value2;
				
			}else if (selectedMenuIndex == 5) {
				
				command = offerProviderArrayShortCode[spinindex];
				
			}else if (selectedMenuIndex == 11) {
				
				// For example, user name ab and number 0123456789 give SC ab,0123456789.
				command = SMScommands[selectedMenuIndex]+" "+value1
						+","+value2;
			}else if (selectedMenuIndex == 20) {
				// In SMS form the dealer actions attach the number directly to the word, for
				// example rpin0123456789, and send no PIN.
				command = "rpin"+value1;
			}else if (selectedMenuIndex == 21) {
				command = "Chgpin "+value1+" "+value2;
			}else if (selectedMenuIndex == 22) {
				command = "Act"+value1;
			}else if (selectedMenuIndex == 23) {
				command = "Deact"+value1;
			}else if (selectedMenuIndex == 24) {
				command = "Chk"+value1;
			}
		}
		
		// The command is logged with the PIN masked. reset() then clears the inputs, which is why
		// the result must be captured from this return.
		Log.i("command", ":" + maskPin(command));
		reset();
		return command;
	}

	/**
	 * Returns the spinner to its first item and blanks both inputs, including views left over from
	 * an earlier form.
	 */
	private void reset() {
		if (commonSpinner != null) {
			commonSpinner.setSelection(0);
		}

		if (editText1 != null) {
			editText1.setText("");
		}

		if (editText2 != null) {
			editText2.setText("");
		}
	}
	
	/**
	 * Shows the command for confirmation and, on OK, sends it through doRequest to the gateway
	 * number held in AppUtils.
	 */
	private void createConfirmDialog(String message) {
		final Dialog dialog1 = new Dialog(HomeScreenActivity.this);

		dialog1.getWindow();
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog1.setContentView(R.layout.customdialog);
		TextView title1 = (TextView) dialog1.findViewById(R.id.textViewtitle1);
		title1.setText("Confirm Details");

		TextView msg1 = (TextView) dialog1.findViewById(R.id.textViewmsg1);	

		// The PIN is shown masked; the unmasked message is what gets sent
		String maskedPw = "";
		for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw += "*";
		}
		// Only a PIN preceded by a space is masked. For example, Bal 1234 with PIN 1234 shows as
		// Bal ****, while SMS-style text is shown as it is.
		String msg = message.replace(" " +AppUtils.RECHARGE_REQUEST_PIN, " " + maskedPw);
		msg1.setText(msg);

		dialog1.setCancelable(false);
		final Button buttonOK1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
		buttonOK1.setTypeface(tf);
		buttonOK1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
						try {
							
							// Hiding OK before sending stops a second tap from sending the request
							// twice while doRequest runs.
							buttonOK1.setVisibility(View.INVISIBLE);
							
							// Any exception from sending, including HTTP failures that doRequest
							// rethrows, ends in the error toast. The dialog is dismissed either
							// way.
							doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(),
									"Error in sending request.",
									Toast.LENGTH_LONG).show();

						}
				    dialog1.dismiss();

			}
		});

		Button buttonCancel1 = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
		buttonCancel1.setTypeface(tf);
		buttonCancel1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();

			}
		});
		dialog1.show();
	}
	
	/**
	 * Shows a scrollable message whose OK and Cancel buttons both just close it. It is used for
	 * server replies and validation messages.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog1 = new Dialog(HomeScreenActivity.this);
		dialog1.getWindow();
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		TextView title1 = (TextView) dialog1.findViewById(R.id.textViewtitle1);
		title1.setText("Info");
		final TextView msg1 = (TextView) dialog1.findViewById(R.id.textViewmsg1);
		msg1.setText(message);
		msg1.setMovementMethod(new ScrollingMovementMethod());
		dialog1.setCancelable(false);
		Button buttonOK1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
		buttonOK1.setTypeface(tf);
		buttonOK1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				
			}
		});
		
		Button buttonCancel1 = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
		buttonCancel1.setTypeface(tf);
		buttonCancel1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
				
			}
		});
		dialog1.show();
	}

	/**
	 * Recharge form with a provider spinner, a mobile number with contact picker, and an amount.
	 * The number goes through InputFilterMinMaxLength with bounds 0 and 10, and the amount with
	 * bounds 0 and 8.
	 */
	private void getMobileDialog() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(mobileProviderArray, mobileProviderArrayImages));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });
		imgView = getImgView();
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Mobile No "));
		tableRow2.addView(editText1);
		tableRow2.addView(imgView);
		
		imgView.setOnClickListener(new View.OnClickListener() {
		 @Override
		public void onClick(View arg0) {
			 FetchFromContact();
		}
		});

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("Amount "));
		tableRow3.addView(editText2);

		myDialog.show();
	}

	/**
	 * DTH form with a subscriber number bounded at 16 and an amount, without a contact picker.
	 */
	private void getDTHDialog() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(dthProviders, dthProvidersImages));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 16) });
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Sr. No "));
		tableRow2.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("Amount "));
		tableRow3.addView(editText2);

		myDialog.show();
	}

	/**
	 * Create-user form with a free-text name in editText1 and a mobile number in editText2, the
	 * order in which getCommandString joins them.
	 */
	private void getCreateUserDialog() {
		myDialog = getMyDialog();

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("User Name "));
		tableRow1.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Mobile No "));
		tableRow2.addView(editText2);

		myDialog.show();
	}
	
	/**
	 * Special recharge form, laid out like getMobileDialog but with the stvProviders spinner.
	 */
	private void getSTVDialog() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(stvProviders, stvProvidersImages));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });
		imgView = getImgView();
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Mobile No "));
		tableRow2.addView(editText1);
		tableRow2.addView(imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FetchFromContact();
			}
		});
		
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("Amount "));
		tableRow3.addView(editText2);

		myDialog.show();
	}
	
	/**
	 * Postpaid form, laid out like getMobileDialog but with the postpaid provider list.
	 */
	private void getPPDialog() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(ppProviderArray, ppProviderArrayImages));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });		
		imgView = getImgView();
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Mobile No "));
		tableRow2.addView(editText1);
		tableRow2.addView(imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FetchFromContact();
			}
		});
		
		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("Amount "));
		tableRow3.addView(editText2);

		myDialog.show();
	}
	
	/**
	 * The offer form has only the spinner. The command is the chosen provider entry.
	 */
	private void getOfferDialog() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(offerProviderArray, offerProviderArrayImages));
		
		myDialog.show();
	}
	

	/**
	 * One-number form used by the dealer reset, activate, deactivate and check actions.
	 */
	private void getSearchMob() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 16) });
		imgView = getImgView();
		tableRow1.addView(getTextView("Mobile No "));
		tableRow1.addView(editText1);
		tableRow1.addView(imgView);
		
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FetchFromContact();
			}
		});

		myDialog.show();
	}
	
/**
 * Old and new PIN form. The OK handler in getMyDialog validates both fields before the command is
 * built.
 */
private void getchangepin() {
		myDialog = getMyDialog();

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Old Pin "));
		tableRow1.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_TEXT);
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("New Pin "));
		tableRow2.addView(editText2);

		myDialog.show();
	}
	/**
	 * Bill payment form with a provider, a number of up to 20 digits, and an amount.
	 */
	private void getBPDialog() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Provider "));
		tableRow1.addView(getSpinner(bpProviders, bpProvidersImages));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 20) });
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Number "));
		tableRow2.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(getTextView("Amount "));
		tableRow3.addView(editText2);

		myDialog.show();
	}
	
	/**
	 * One-number form with contact picker, used for child balance and search status.
	 */
	private void getChildBalance() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 16) });
		imgView = getImgView();
		tableRow1.addView(getTextView("Mobile No "));
		tableRow1.addView(editText1);
		tableRow1.addView(imgView);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FetchFromContact();
			}
		});

		myDialog.show();
	}
	
	/**
	 * Complaint form taking a transaction id as text.
	 */
	private void getComplaint() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 16) });
		tableRow1.addView(getTextView("Txn ID "));
		tableRow1.addView(editText1);
		

		myDialog.show();
	}
	
	/**
	 * Complaint status form taking a complaint id as text.
	 */
	private void getComplaintStatus() {
		myDialog = getMyDialog();

		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 16) });
		tableRow1.addView(getTextView("Complaint ID "));
		tableRow1.addView(editText1);

		myDialog.show();
	}

	/**
	 * Number-and-amount form for payment transfer and revert. Here the amount sits in tableRow2,
	 * not tableRow3.
	 */
	private void getPaymentDialog() {
		myDialog = getMyDialog();

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 10) });
		imgView = getImgView();
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView("Mobile No "));
		tableRow1.addView(editText1);
		tableRow1.addView(imgView);
		
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FetchFromContact();
			}
		});

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, 8) });
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(getTextView("Amount "));
		tableRow2.addView(editText2);
		myDialog.show();
	}

	/**
	 * Creates the shared form shell: a title taken from selectedMenuIndex (fixed names for the
	 * dealer actions 20 to 24, otherwise menuItems at that index) plus OK and Cancel buttons.
	 * Callers add rows, store it in myDialog and show it.
	 */
	private Dialog getMyDialog() {
		Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.mydialog);
		TextView text = (TextView) dialog.findViewById(R.id.textViewtitle);
		
		if (selectedMenuIndex == 20) {
			text.setText("Reset PIN");
		}else if (selectedMenuIndex == 21) {
			text.setText("Change PIN");
		}else if (selectedMenuIndex == 22) {
			text.setText("Active User");
		}else if (selectedMenuIndex == 23) {
			text.setText("Deactive User");
		}else if (selectedMenuIndex == 24) {
			text.setText("Check User");
		}else{
			text.setText(menuItems[selectedMenuIndex]);
		}
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK);
		buttonOK.setTypeface(tf);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Change PIN is checked before anything is sent: the old PIN must match the stored
				// PIN ignoring case, and the new one must be non-empty. setError keeps the form
				// open.
				if(selectedMenuIndex==21){
					String oldpin=editText1.getText().toString().trim();
					if(!oldpin.equalsIgnoreCase(AppUtils.RECHARGE_REQUEST_PIN)){
						editText1.setError("Please Enter Correct Pin");
						return;
					}else if(TextUtils.isEmpty(editText2.getText().toString().trim())){
						editText2.setError("Please Enter Pin");
						return;
					}
				}
				
				
				
				// getCommandString is called before dismissing, while the field values still
				// exist, and it clears them itself.
				createConfirmDialog(getCommandString());
				myDialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL);
		buttonCancel.setTypeface(tf);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		return dialog;

	}

	/**
	 * Builds a one-line input and also stores it in editText1, so the field always tracks the
	 * newest form.
	 */
	private EditText getEditText1() {
		editText1 = new EditText(HomeScreenActivity.this);
		editText1.setMaxLines(1);
		editText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		editText1.setTypeface(tf);

		return editText1;
	}

	/**
	 * Same as getEditText1, but for editText2.
	 */
	private EditText getEditText2() {
		editText2 = new EditText(HomeScreenActivity.this);
		editText2.setMaxLines(1);
		editText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		editText2.setTypeface(tf);

		return editText2;
	}

	/**
	 * Label used in front of each form row.
	 */
	private TextView getTextView(String label) {
		TextView textView = new TextView(HomeScreenActivity.this);
		textView.setText(label);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(Color.BLACK);
		textView.setTypeface(tf);

		return textView;
	}

	/**
	 * Phone book icon, also stored in imgView. Callers attach the click handler that opens the
	 * contact picker.
	 */
	private ImageView getImgView() {
		imgView = new ImageView(HomeScreenActivity.this);
		imgView.setImageResource(R.drawable.phbook);

		return imgView;
	}

	/**
	 * Replaces commonSpinner with a new spinner over the given names and icons, which
	 * CustomAdapter pairs by index.
	 */
	private Spinner getSpinner(String[] values,Integer[] arrayimages) {

		commonSpinner = new Spinner(HomeScreenActivity.this);

		CustomAdapter adapter = new CustomAdapter(HomeScreenActivity.this,
				R.layout.spinner, values,arrayimages);

		commonSpinner.setAdapter(adapter);

		return commonSpinner;

	}

	

	/**
	 * Drops every element equal to deleteMe, but toArray(input) reuses input when the kept items
	 * fit, so the result keeps the input's length. For example, a, b, c without b gives a, c,
	 * null, and input itself is overwritten. A null deleteMe throws.
	 */
	public static String[] removeElements(String[] input, String deleteMe) {
		List<String> result = new LinkedList<String>();

		for (String item : input)
			if (!deleteMe.equals(item))
				result.add(item);

		return result.toArray(input);
	}

	/**
	 * Sends the command according to the stored mode and, for HTTP, shows the reply. HTTP failures
	 * are rethrown to createConfirmDialog.
	 */
	private void doRequest(String mobileNumber, String message)
			throws Exception

			{

		Log.i("doRequest", "Message Format :: " + maskPin(message));
		Log.i("doRequest", "mobile number :: " + mobileNumber);

		SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(this);
		int mode = sharedPrefs1.getInt(AppUtils.MODE_PREFERENCE, 1);
		
		if (mode==1)
		{

			Log.i("doRequest", "Mode :: SMS");
			Log.i("doRequest", "MobileNo :: " + mobileNumber);

			sendSMS(mobileNumber, message);
			
		} else if (mode==2)
		{
			Log.i("doRequest", "Mode :: GPRS");
			String URL = AppUtils.RECHARGE_REQUEST_URL;
			String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS;
			// The message is URL-encoded into the <message> placeholder and the gateway number is
			// put into <mobile_number>. The URL and parameter template come from AppUtils.
			parameter = parameter.replaceAll("<message>",
					URLEncoder.encode(message));
			parameter = parameter.replaceAll("<mobile_number>", mobileNumber);

			Log.i("doRequest", "PARAMETER :: " + maskPin(parameter));
			Log.i("HTTP", mobileNumber);
			Log.i("HTTP", maskPin(URL + parameter));
			System.out.println("url="+maskPin(URL + parameter));
			String res="";
			try {
				res = CustomHttpClient.executeHttpGet(URL + parameter);
			} catch (Exception e1) {
				e1.printStackTrace();
				throw e1;
			}
			System.out.println("res="+res);
			// Last-transaction replies hold records separated by || with fields separated by *,
			// and each becomes a numbered block of five labelled fields. The piece after the last
			// separator is not shown; for example, r1||r2||r3 shows r1 and r2. A record with fewer
			// than five fields throws, and a reply without || is shown unchanged.
			if(selectedMenuIndex==10 && mode==2 ){
				
				StringBuilder sb=new StringBuilder();
				System.out.println("res="+res);
				// Records are separated by "||"; normalise them to "#"
				String spli="#";
				res=res.replace("||", spli);
				System.out.println("res="+res);
				
				
				if(res!=null){
					
					if(res.indexOf("#")>=0){
						
						String[] trnxArr=res.split("#");
						System.out.println("trnxArr.length="+trnxArr.length);
						for(int i=0;i<trnxArr.length-1;i++){
							sb.append("\n( "+(i+1)+" )\n");
							
							spli=",";
							trnxArr[i]=trnxArr[i].replace("*", spli);
							
							System.out.println("trnxArr[i]="+trnxArr[i]);
							String[] txnItemsArr=trnxArr[i].split("\\,");
							System.out.println("txnItemsArr.length="+txnItemsArr.length);
							sb.append(""+txnItemsArr[0]);
							sb.append("\nMobile No : "+txnItemsArr[1]);
							sb.append("\nOperator : "+txnItemsArr[2]);
							sb.append("\nAmount : "+txnItemsArr[3]);
							
							sb.append("\nTransaction ID : "+txnItemsArr[4]);
							
							if((i+1)<trnxArr.length){
								sb.append("\n---------------------------");
							}
						}
						
						res=sb.toString();
					}
				}
				
				
			}
			
			// Credit and debit list replies hold records separated by </br> with comma-separated
			// fields. A seven-field record is printed in full, and any other gets its first six
			// fields and an empty remark, so fewer than six fields throws. As above, the last
			// piece is skipped.
			if((selectedMenuIndex==13 || selectedMenuIndex==14) && mode==2 ){
				
				StringBuilder sb=new StringBuilder();
				
				if(res!=null){
					
					if(res.indexOf("</br>")>=0){
						String[] trnxArr=res.split("</br>");
						for(int i=0;i<trnxArr.length-1;i++){
							sb.append("\n( "+(i+1)+" )\n");
							
							String[] txnItemsArr=trnxArr[i].split("\\,");
							
							if(txnItemsArr.length==7){
								sb.append("Amount : "+txnItemsArr[0]);
								sb.append("\nCurrent Amt : "+txnItemsArr[1]);
								sb.append("\nTrans.Type : "+txnItemsArr[2]);
								sb.append("\nUserName : "+txnItemsArr[3]);
								sb.append("\nPaymentType : "+txnItemsArr[4]);
								sb.append("\nDate-time : "+txnItemsArr[5]);
								sb.append("\nRemark : "+txnItemsArr[6]);
							}else if(txnItemsArr.length>0){
								sb.append("Amount : "+txnItemsArr[0]);
								sb.append("\nCurrent Amt : "+txnItemsArr[1]);
								sb.append("\nTrans.Type : "+txnItemsArr[2]);
								sb.append("\nUserName : "+txnItemsArr[3]);
								sb.append("\nPaymentType : "+txnItemsArr[4]);
								sb.append("\nDate-time : "+txnItemsArr[5]);
								sb.append("\nRemark : ");
								
							}
							
							if((i+1)<trnxArr.length){
								sb.append("\n---------------------------");
							}
						}
						
						res=sb.toString();
					}
				}
			
			}
			
			// After a change-PIN reply, the new PIN is cut from the text after the first "is",
			// removing every i and s. For example, New PIN of MobileNo 123 is 6789 yields 6789,
			// which is saved to preferences and to AppUtils if it is longer than one character.
			if(selectedMenuIndex==21 && mode==2 && res!=null 
					&& !res.equalsIgnoreCase("") && res.contains("New PIN of MobileNo")){
				
				String newpin=res.substring(res.indexOf("is"), res.length()).trim();
				newpin=newpin.replace("is", "").replace("i", "").replace("s", "").trim();
				if(newpin.length()>1){
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					
					editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, newpin);
					editor.commit();
					
					AppUtils.RECHARGE_REQUEST_PIN=newpin;
					
				}
			}
			// Any </br> markers still left become dashed separators before the reply is shown.
			String spli="\n------------------------\n";
			res=res.replace("</br>", spli);
			getInfoDialog(res);
			
		} else if(mode==3){
			
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			String recusnm = sharedPrefs.getString(AppUtils.GTALK_RECIPIENT_PREFERENCE,"recipient@mail.example");
			// Chat mode requires a recipient longer than 11 characters. The message goes through
			// the connection field, so if no login succeeded the field is null and the send
			// throws, which createConfirmDialog reports as the error toast.
			if(recusnm.length()>11){
				Log.i("XMPPClient", "Sending text [" + maskPin(message) + "] to [" +recusnm + "]");
		        Message msg = new Message(recusnm, Message.Type.chat);
		        msg.setBody(message);
		        connection.sendPacket(msg);
	        
			}else{
				getInfoDialog("Please enter valid Recipient UserId.");
			}
		}

	}

	/**
	 * Sends the command as one text to the gateway number with no sent or delivery callbacks, so
	 * no delivery result comes back here.
	 */
	private void sendSMS(String mobileNumber, String message) {
		Log.i("SMS", "mobileNumber>" + mobileNumber + " : message>" + maskPin(message));

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(mobileNumber, null, message, null, null);
	}

	// Hides the login PIN in text that is written to the log
	private String maskPin(String text) {
		// Every occurrence is replaced, even inside other numbers: with PIN 12, Rr X 5123 50 12 is
		// logged as Rr X 5****3 50 ****. An empty or null PIN returns the text unchanged.
		String pin = AppUtils.RECHARGE_REQUEST_PIN;
		if (text == null || pin == null || pin.length() == 0) {
			return text;
		}
		return text.replace(pin, "****");
	}

       /**
        * Opens a searchable list of every phone number in the contacts and, on a tap, puts the
        * chosen digits into editText1. The return value is cnumber as it stood when the dialog
        * opened, because the selection happens later in the click handler.
        */
       public  String FetchFromContact() 
    	   {
    	   final Dialog viewDialog = new Dialog(this);
   	  	 	viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
  	  	 			 WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  	  	 	viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	  	 	
  	  	 	final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  	  	     final View dialogView = inflater.inflate(R.layout.contactsearch, null);
  	  	       
  	  	     viewDialog.setContentView(dialogView);
  	  	     viewDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,
  	  	 				   LinearLayout.LayoutParams.FILL_PARENT);
  	  	     viewDialog.show();
    	    	   
	       ListView listView = (ListView)dialogView.findViewById(R.id.ListView01);
	       
	       list.clear();
	       nameList.clear();
	       
	       // Each phone row becomes one entry, so a contact with several numbers appears several
	       // times. Each entry shows the name, a newline, then the number.
	       Cursor cursor =  getContentResolver().
	       query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null, null);
	      
	       while (cursor.moveToNext()) 
	       {
	
	       String name =cursor.getString(cursor.getColumnIndex
	       (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	      
	       String phoneNo = cursor.getString(cursor.getColumnIndex
	       (ContactsContract.CommonDataKinds.Phone.NUMBER));
	      
	       ContactBean contact = new ContactBean();
	
	       contact.setName(name);
	      
	       contact.setPhoneNo(phoneNo);
	      
	     
	       list.add(contact);
	         
	       nameList.add(name+"\n"+phoneNo);
	     
	       } 
	       cursor.close();

	       if(nameList!=null && nameList.size()!=0)
	       {
	       // Sorting the display strings orders the entries by name first.
	       Collections.sort(nameList);
	       }

	       adapter = new ArrayAdapter<String>(this,
	       R.layout.contactrow,nameList);
	       
	       listView.setAdapter(adapter); 
	      
	       // Text filtering is driven by the search box below, through the adapter's filter.
	       listView.setTextFilterEnabled(true);
	       
	       listView.setOnItemClickListener(new OnItemClickListener()
	        {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 				
	  				 cnumber= ((TextView)view).getText().toString();
	  				 
	  				 // The text from the first newline onward is the number. For example, a name
	  				 // followed by +00 12345 67890 is trimmed and stripped to 001234567890, and
	  				 // then its last 10 digits, 1234567890, are kept.
	  				 cnumber= cnumber.substring(cnumber.indexOf("\n"));
	  				 
	  				 fetchednumber = cnumber;
	  				 // To remove blank space from the number
	  				 
	  				 fetchednumber = fetchednumber.trim();
	  				 
	  				// To Remove Special Character from the Number 
	  				 fetchednumber = SplRemoverInt(fetchednumber);
	  				 
	  				 viewDialog.dismiss();
	  				 
	  				 // To Slice the number to 10 digit of length ie Excluding country code
	  				if(fetchednumber.length()>10)
	  				{
	  				 fetchednumber = fetchednumber.substring(fetchednumber.length()-10);
	  				
	  				}
	  				
	 	    		// Writes into editText1 as it is now, which is the number field of the form
	 	    		// that opened the picker.
	 	    		editText1.setText(fetchednumber, TextView.BufferType.EDITABLE);
	 	    		fetchednumber="";
	 	    	}
	      });
	       EditText inputSearch = (EditText)dialogView.findViewById(R.id.EditText01);
	      
	       inputSearch.addTextChangedListener(new TextWatcher() {
	      
	      
		@Override
		public void afterTextChanged(Editable s) {
	      
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start,int count, int after) {
	      
		}
	
		@Override
		public void onTextChanged(CharSequence s, int start,int before, int count) {
		 // Each keystroke refilters the list against the typed text.
		 adapter.getFilter().filter(s);
		}
	      
	       });
	    	return cnumber;
	  	    	   
    	   }
       
   	/**
   	 * Removes every character that is not a decimal digit; for example, (012) 345-678 becomes
   	 * 012345678.
   	 */
   	public String SplRemoverInt(String text) {
   	    		
		    text= text.replaceAll("[^\\d]", "");
		     
		    return text;
		}  
   	
   	
   	/**
   	 * Outside mode 1, fetches a news line from the HTTP gateway on every resume and shows it as a
   	 * scrolling marquee. A failure hides the ticker, and mode 1 always hides it.
   	 */
   	@Override
   	protected void onResume() {
   		super.onResume();
   		
   		
   		
   		
   		SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(this);

		int mode = sharedPrefs.getInt(AppUtils.MODE_PREFERENCE, 1);
   		if(mode!=1){
   			String message="news";
   			textViewnews.setVisibility(View.VISIBLE);
   			// Selecting the view, together with marquee ellipsizing and a repeat limit of -1,
   			// makes the single line scroll without end.
   			textViewnews.setSelected(true);
   			textViewnews.setSingleLine(true);
   			textViewnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
   			textViewnews.setMarqueeRepeatLimit(-1);
   			textViewnews.setHorizontallyScrolling(true);
   			textViewnews.setFocusableInTouchMode(true);
   			textViewnews.setText("");
   			String res="";
   			
   			String URL = AppUtils.RECHARGE_REQUEST_URL;
			String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS;
			
			// The request reuses the command URL template with the fixed message news and the
			// current gateway number.
			parameter = parameter.replaceAll("<message>",URLEncoder.encode(message));
			parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
			
			System.out.println("news url = "+URL+parameter);
   			try {
   				// The call runs synchronously in onResume. The reply is repeated four times with
   				// wide gaps, giving the marquee one long line.
   				res = CustomHttpClient.executeHttpGet(URL+parameter);
   				textViewnews.setText(res+"                   "+res+"                   "+res+"                   "+res);
   			} catch (Exception e) {
   				e.printStackTrace();
   				textViewnews.setVisibility(View.GONE);
   			}
   			System.out.println("news=="+res);
   		}else{
   			textViewnews.setVisibility(View.GONE);
   		}
   	}

   	/**
   	 * Disconnects a chat connection that is still connected, so it does not outlive the activity.
   	 */
   	@Override
   	protected void onDestroy() {
   		super.onDestroy();
   		if(connection!=null){
   			System.out.println("connection not null destroy");
			if(connection.isConnected()){
				System.out.println("connection is connected destroy");
				connection.disconnect();
			}
		}
   	}
}
