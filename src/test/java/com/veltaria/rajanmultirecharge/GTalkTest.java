/*
 * Robolectric tests for the chat mode. Before each test they start an XMPP stub server and log a
 * gateway account in through Smack, with a collector for its chat messages. Each test drives the
 * app through Screens: it fills the setting dialog from grid item 16, then sends a recharge from
 * grid item 0. It then checks what the gateway received, the stub's recorded logins, toasts,
 * stored preferences and the SMS inbox insert. After each test the gateway disconnects before the
 * stub stops.
 */
package com.veltaria.rajanmultirecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import com.veltaria.rajanmultirecharge.stubs.XmppServerStub;

@RunWith(RobolectricTestRunner.class)
public class GTalkTest {

	private XmppServerStub server;
	private XMPPConnection gateway;
	private PacketCollector gatewayInbox;

	@Before
	public void startServerAndGateway() throws Exception {
		server = new XmppServerStub(5222, "gmail.com").start();
		gateway = new XMPPConnection(new ConnectionConfiguration("talk.google.com", 5222, "gmail.com"));
		gateway.connect();
		gateway.login("gateway@gmail.com", "gatewaypass");
		// The collector is created before any app action, so chat messages the app sends later are
		// queued for nextResult to wait on.
		gatewayInbox = gateway.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
	}

	@After
	public void stop() throws Exception {
		gateway.disconnect();
		server.stop();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Fills the GTalk Setting dialog from the home's grid and presses Save. */
	private static void gtalkSetting(Activity home, String user, String password, String recipient) {
		Screens.tap((GridView) home.findViewById(R.id.gridView1), 16);
		Dialog setting = Screens.dialog();
		((EditText) setting.findViewById(R.id.gtalkuserid)).setText(user);
		((EditText) setting.findViewById(R.id.gtalkpassword)).setText(password);
		((EditText) setting.findViewById(R.id.gtalkrecipientuserid)).setText(recipient);
		Screens.click(setting, R.id.btngtalksave);
	}

	private static void recharge(Activity home) {
		// Uses the shared submit helper with provider position 1, number 9876543210 and amount
		// 100. The gateway should therefore get the same command the SMS mode sends for that row,
		// RA9876543210A100.
		Screens.tap((GridView) home.findViewById(R.id.gridView1), 0);
		Screens.click(HomeSmsTest.submit(1, "9876543210", "100"), R.id.BTN_OK1);
	}

	@Test
	public void gtalkSettingChecksItsFieldsThenStoresThemAndLogsIn() throws Exception {
		Activity home = Screens.choose(R.id.radioButtonGTALK);
		gtalkSetting(home, "alice@example.com", "alicepass", "gateway@gmail.com");
		assertEquals("Please enter valid UserId.", ShadowToast.getTextOfLatestToast());
		gtalkSetting(home, "alice@gmail.com", "", "gateway@gmail.com");
		assertEquals("Please enter valid Password.", ShadowToast.getTextOfLatestToast());
		gtalkSetting(home, "alice@gmail.com", "alicepass", "gateway");
		assertEquals("Please enter valid Recipient UserId.", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("gtalkuser", ""));
		gtalkSetting(home, "alice@gmail.com", "alicepass", "gateway@gmail.com");
		assertEquals("alice@gmail.com", prefs().getString("gtalkuser", ""));
		assertEquals("alicepass", prefs().getString("gtalkpass", ""));
		assertEquals("gateway@gmail.com", prefs().getString("gtalkrecipient", ""));
		assertTrue(server.logins().contains("alice@gmail.com/Smack"));
	}

	@Test
	public void requestReachesTheGatewayAndItsReplyPopsUp() throws Exception {
		Activity home = Screens.choose(R.id.radioButtonGTALK);
		gtalkSetting(home, "alice@gmail.com", "alicepass", "gateway@gmail.com");
		recharge(home);
		// nextResult waits at most 5000 ms; a null result would fail on getBody.
		Message request = (Message) gatewayInbox.nextResult(5000);
		assertEquals("RA9876543210A100", request.getBody());
		assertEquals("alice@gmail.com/Smack", request.getFrom());

		Message reply = new Message("alice@gmail.com", Message.Type.chat);
		reply.setBody("Recharge of 100 done");
		gateway.sendPacket(reply);
		Dialog popup = null;
		// The reply reaches the app on another thread, so this polls the latest dialog up to 100
		// times at 50 ms (about 5 s) until it holds the message view.
		for (int i = 0; i < 100 && (popup == null || popup.findViewById(R.id.textViewmsg1g) == null); i++) {
			Thread.sleep(50);
			popup = Screens.dialog();
		}
		assertEquals("gateway@gmail.com", ((TextView) popup.findViewById(R.id.textViewtitle1g)).getText().toString());
		assertEquals("Recharge of 100 done", ((TextView) popup.findViewById(R.id.textViewmsg1g)).getText().toString());
		((CheckBox) popup.findViewById(R.id.checkBox1g)).setChecked(true);
		Screens.click(popup, R.id.BTN_OK1g);
		ShadowContentResolver.InsertStatement saved = shadowOf(home.getContentResolver()).getInsertStatements().get(0);
		assertEquals("content://sms/inbox", saved.getUri().toString());
		assertEquals("gateway@gmail.com", saved.getContentValues().getAsString("address"));
		assertEquals("Recharge of 100 done", saved.getContentValues().getAsString("body"));
	}

	@Test
	public void wrongPasswordLeavesNoConnectionForRequests() throws Exception {
		Activity home = Screens.choose(R.id.radioButtonGTALK);
		gtalkSetting(home, "alice@gmail.com", "wrongpass", "gateway@gmail.com");
		recharge(home);
		assertEquals("Error in sending request.", ShadowToast.getTextOfLatestToast());
		assertFalse(server.logins().contains("alice@gmail.com/Smack"));
	}

	@Test
	public void shortRecipientIsRefused() throws Exception {
		Activity home = Screens.choose(R.id.radioButtonGTALK);
		gtalkSetting(home, "alice@gmail.com", "alicepass", "@gmail.com");
		Screens.tap((GridView) home.findViewById(R.id.gridView1), 0);
		assertEquals("Recipient UserId is not valid.", ((TextView) Screens.dialog().findViewById(R.id.textViewmsg1)).getText().toString());
	}

	@Test
	public void savedCredentialsLogInOnStart() throws Exception {
		// The credentials are committed before the mode is chosen, so the login recorded by the
		// stub happens at start without the setting dialog.
		prefs().edit().putString("gtalkuser", "alice@gmail.com").putString("gtalkpass", "alicepass")
				.putString("gtalkrecipient", "gateway@gmail.com").commit();
		Activity home = Screens.choose(R.id.radioButtonGTALK);
		assertTrue(server.logins().contains("alice@gmail.com/Smack"));
		recharge(home);
		Message request = (Message) gatewayInbox.nextResult(5000);
		assertEquals("RA9876543210A100", request.getBody());
	}

	@Test
	public void chatServerDownAtStartOrSaveLeavesNoConnectionForRequests() throws Exception {
		prefs().edit().putString("gtalkuser", "alice@gmail.com").putString("gtalkpass", "alicepass")
				.putString("gtalkrecipient", "gateway@gmail.com").commit();
		// The stub is stopped before the mode is chosen, so both the login at start and the one
		// after Save find no server, and the request then fails with a toast.
		gateway.disconnect();
		server.stop();
		Activity home = Screens.choose(R.id.radioButtonGTALK);
		gtalkSetting(home, "alice@gmail.com", "alicepass", "gateway@gmail.com");
		recharge(home);
		assertEquals("Error in sending request.", ShadowToast.getTextOfLatestToast());
	}
}
