/*
 * Robolectric tests for the SMS mode. Each grid request must send its command text by SMS to the
 * gateway number 9000000000, which is checked through the SmsManager shadow. Other tests check the
 * grid and its icons, the provider spinner rows, the field length caps, picking from the phone
 * book, the dealer submenu, About and Exit/Home. The submit helper and the grid position numbering
 * are shared by the GPRS and chat mode tests.
 */
package com.veltaria.rajanmultirecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import com.veltaria.rajanmultirecharge.stubs.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
public class HomeSmsTest {

	/** grid item, provider position (-1: none), form fields (null: confirm only), SMS sent */
	private static final Object[][] REQUESTS = {
		{ 0, 1, new String[] { "9876543210", "100" }, "RA9876543210A100" },
		{ 1, 2, new String[] { "123456789012", "300" }, "DD123456789012A300" },
		{ 2, 0, new String[] { "9876543210", "50" }, "TB9876543210A50" },
		{ 3, 4, new String[] { "9876543210", "499" }, "PI9876543210A499" },
		{ 4, 1, new String[] { "5551234", "700" }, "LN5551234A700" },
		{ 5, 2, new String[] {}, "DAO" },
		{ 6, -1, null, "CB" },
		{ 7, -1, new String[] { "9876543210" }, "SB9876543210" },
		{ 8, -1, new String[] { "9876543210", "250" }, "ST9876543210A250" },
		{ 9, -1, new String[] { "9876543210", "250" }, "SF9876543210A250" },
		{ 10, -1, null, "CR" },
		{ 11, -1, new String[] { "Ravi", "9876543210" }, "SC Ravi,9876543210" },
		{ 12, -1, new String[] { "9876543210" }, "CR9876543210" },
		{ 13, -1, new String[] { "TX42" }, "com TX42" },
		{ 14, -1, new String[] { "C7" }, "comstatus C7" },
	};

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	static GridView grid(Activity home) {
		return (GridView) home.findViewById(R.id.gridView1);
	}

	/** Fills the open form and presses OK; returns the confirm dialog. */
	static Dialog submit(int provider, String... values) {
		// The form must already be the latest dialog; submit returns whatever is latest after OK,
		// normally the confirm dialog.
		Dialog form = Screens.dialog();
		if (provider >= 0) {
			Screens.find(form, Spinner.class).setSelection(provider);
		}
		List<EditText> fields = Screens.fields(form);
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		Screens.click(form, R.id.BTN_OK);
		return Screens.dialog();
	}

	@Test
	public void smsGridShowsItsItemsWithIconsAndNoNews() throws Exception {
		Activity home = Screens.choose(R.id.radioButtonSMS);
		GridView grid = grid(home);
		// SMS mode shows 20 items, each with an icon; item 17, Gateway Settings, is among them.
		// The chat mode grid has 19.
		assertEquals(20, grid.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			assertNotNull(((ImageView) row.findViewById(R.id.imageViewrecharge)).getDrawable());
		}
		assertEquals("Gateway Settings", ((TextView) grid.getAdapter().getView(17, null, grid).findViewById(R.id.textViewgrid)).getText());
		assertEquals(View.GONE, home.findViewById(R.id.textViewnews).getVisibility());
		assertEquals(19, grid(Screens.choose(R.id.radioButtonGTALK)).getAdapter().getCount());
	}

	@Test
	public void everySmsRequestSendsItsCommandToTheGateway() throws Exception {
		GridView grid = grid(Screens.choose(R.id.radioButtonSMS));
		for (Object[] request : REQUESTS) {
			// Cleared before each row, so the last sent message can only come from that row's
			// request.
			sms().clearLastSentTextMessageParams();
			Screens.tap(grid, (Integer) request[0]);
			Dialog confirm = request[2] == null ? Screens.dialog() : submit((Integer) request[1], (String[]) request[2]);
			Screens.click(confirm, R.id.BTN_OK1);
			assertEquals("9000000000", sms().getLastSentTextMessageParams().getDestinationAddress());
			assertEquals(request[3], sms().getLastSentTextMessageParams().getText());
		}
		// Cancel on a confirm dialog sends nothing, so the last sent message stays null.
		sms().clearLastSentTextMessageParams();
		Screens.tap(grid, 6);
		Screens.click(Screens.dialog(), R.id.BTN_CANCEL1);
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void formShowsProviderImagesAndLimitsFieldLengths() throws Exception {
		Screens.tap(grid(Screens.choose(R.id.radioButtonSMS)), 0);
		Dialog form = Screens.dialog();
		Spinner providers = Screens.find(form, Spinner.class);
		View row = providers.getAdapter().getDropDownView(1, null, providers);
		assertEquals("AIRTEL", ((TextView) row.findViewById(R.id.spinnerTarget)).getText());
		assertNotNull(((ImageView) row.findViewById(R.id.imageView11)).getDrawable());
		List<EditText> fields = Screens.fields(form);
		// Extra characters are cut rather than refused: 11 digits keep the first 10, and 9 keep
		// the first 8.
		fields.get(0).setText("98765432101");
		fields.get(1).setText("123456789");
		assertEquals("9876543210", fields.get(0).getText().toString());
		assertEquals("12345678", fields.get(1).getText().toString());
	}

	@Test
	public void phoneBookListsFiltersAndPicksTheLastTenDigits() throws Exception {
		// The stub provider is registered under the contacts authority, so the app's phone book
		// query sees the two contacts inserted here.
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		addContact("Zed", "+91 98765-43210");
		addContact("Amy", "044 2222 3333");
		Screens.tap(grid(Screens.choose(R.id.radioButtonSMS)), 0);
		Dialog form = Screens.dialog();
		((TableRow) form.findViewById(R.id.tableRow2)).getChildAt(2).performClick();
		Dialog book = Screens.dialog();
		ListView list = (ListView) book.findViewById(R.id.ListView01);
		// Amy comes first although inserted second, so the list is ordered by name. Each item
		// reads name, newline, number.
		assertEquals("Amy\n044 2222 3333", list.getAdapter().getItem(0));
		((EditText) book.findViewById(R.id.EditText01)).setText("Ze");
		// Filtering completes later, so this polls up to 50 times at 50 ms for a single remaining
		// item.
		for (int i = 0; i < 50 && list.getAdapter().getCount() != 1; i++) {
			Thread.sleep(50);
			Screens.dialog();
		}
		assertEquals("Zed\n+91 98765-43210", list.getAdapter().getItem(0));
		Screens.tap(list, 0);
		// Picking +91 98765-43210 keeps its last ten digits: 919876543210 becomes 9876543210.
		assertEquals("9876543210", Screens.fields(form).get(0).getText().toString());
	}

	private static void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	@Test
	public void dealerOptionsSendTheirCommands() throws Exception {
		// The stored pin is what the Change Pin form compares the old pin against.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pin", "1234").commit();
		GridView grid = grid(Screens.choose(R.id.radioButtonSMS));
		// One command per submenu option. Option 1, Change Pin, is null here and is tested after
		// the loop.
		String[] sent = { "rpin9876543210", null, "Act9876543210", "Deact9876543210", "Chk9876543210" };
		for (int option = 0; option < 5; option++) {
			if (sent[option] == null) {
				continue;
			}
			Screens.tap(grid, 15);
			Screens.tap((GridView) Screens.dialog().findViewById(R.id.gridView1submenu), option);
			Screens.click(submit(-1, "9876543210"), R.id.BTN_OK1);
			assertEquals(sent[option], sms().getLastSentTextMessageParams().getText());
		}
		Screens.tap(grid, 15);
		Screens.tap((GridView) Screens.dialog().findViewById(R.id.gridView1submenu), 1);
		Dialog form = Screens.dialog();
		List<EditText> pins = Screens.fields(form);
		pins.get(0).setText("1111");
		Screens.click(form, R.id.BTN_OK);
		// A wrong old pin is flagged on the first field. With the right one, an empty new pin is
		// flagged on the second.
		assertEquals("Please Enter Correct Pin", pins.get(0).getError().toString());
		pins.get(0).setText("1234");
		Screens.click(form, R.id.BTN_OK);
		assertEquals("Please Enter Pin", pins.get(1).getError().toString());
		Dialog confirm = submit(-1, "1234", "5678");
		// The confirm dialog masks the old pin, but the SMS carries it in full.
		assertEquals("Chgpin **** 5678", ((TextView) confirm.findViewById(R.id.textViewmsg1)).getText().toString());
		Screens.click(confirm, R.id.BTN_OK1);
		assertEquals("Chgpin 1234 5678", sms().getLastSentTextMessageParams().getText());
	}

	@Test
	public void aboutUsOpensItsDialog() throws Exception {
		Screens.tap(grid(Screens.choose(R.id.radioButtonSMS)), 18);
		// Item 18 is About Us in SMS mode, while in chat mode the same position opens Exit/Home.
		assertTrue(Screens.text(Screens.dialog().getWindow().getDecorView()).contains("Rajan Multi Recharge"));
	}

	@Test
	public void exitAndHomeStoreSmsMode() throws Exception {
		// Back on the home does not finish it; only the Exit/Home dialog does. Both its OK and its
		// Cancel store mode 1 (SMS), and Cancel also opens the mode screen.
		Activity home = Screens.choose(R.id.radioButtonGTALK);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		Screens.tap(grid(home), 18);
		Screens.click(Screens.dialog(), R.id.BTN_OK1);
		assertTrue(home.isFinishing());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("modeselection", 0));
		home = Screens.choose(R.id.radioButtonGTALK);
		Screens.tap(grid(home), 18);
		Dialog exit = Screens.dialog();
		assertEquals("Exit/Home", ((TextView) exit.findViewById(R.id.textViewtitle1)).getText());
		Screens.click(exit, R.id.BTN_CANCEL1);
		assertEquals(MobileRechargeActivity.class, Screens.next(home).getClass());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(home).getInt("modeselection", 0));
	}
}
