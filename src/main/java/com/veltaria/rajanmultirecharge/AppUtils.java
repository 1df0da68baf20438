/*
 * Holds shared constants (preference keys and the request URL with its parameter template) and two
 * mutable static fields that the login screen overwrites with the current credentials. It also has
 * a helper that joins strings with commas, used to write the gateway list back to preferences.
 */
package com.veltaria.rajanmultirecharge;

public class AppUtils {
	
	/**
	 * Replaced with the entered user name by LoginActivity.loginMethod before each login request,
	 * and read back from here to fill the mobile number parameter.
	 */
	public static String RECHARGE_REQUEST_MOBILENO = "9000000000";
	public static String RECHARGE_REQUEST_PIN = "";
	
	public static final String MODE_PREFERENCE = "modeselection";
	public static final String PIN_EDIT_TEXT_PREFERENCE = "pin";
	public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";
	public static final String RECHARGE_REQUEST_URL = "http://203.0.113.14:8090/SmsRechargeRequest?";
	
	public static final String GATEWAY_NUMBER_PREFERENCE = "gatewaynumber";
	public static final String GATEWAY_NUMBERS_LIST_PREFERENCE = "all_gatewaynumbers";
	public static final String GTALK_USERID_PREFERENCE = "gtalkuser";
	public static final String GTALK_RECIPIENT_PREFERENCE = "gtalkrecipient";
	public static final String GTALK_PASSWORD_PREFERENCE = "gtalkpass";
	
	/**
	 * LoginActivity fills the <mobile_number> and <message> placeholders and appends the result to
	 * RECHARGE_REQUEST_URL, which already ends in '?'.
	 */
	public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=GPRSAPP";
	
	/**
	 * Keeps only non-null, non-empty entries and puts a comma before an entry only when something
	 * was already appended. For example {"", "11", null, "22"} gives "11,22", and an empty or
	 * all-blank array gives "".
	 */
	public static String arrayToString(String[] data){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
		    if(i ==0){
		    	if(data[i] != null && !data[i].equals("")){
		    		sb.append(data[i]);
		    	}
		    }else{
		    	if(data[i] != null && !data[i].equals("")){
		    		sb.append((sb.length() > 0 ? "," : "") + data[i]);
		    	}
		    }
		}
		return sb.toString();
	}
}
