package com.veltaria.rajanmultirecharge.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the recharge gateway's HTTP server (GET /SmsRechargeRequest?Mob=..&message=..&source=GPRSAPP),
 * which can't be had here. Accounts (mobile, pin, balance) and the news line come from
 * recharge-server.txt beside this file; recharges and transfers change the balance and are logged.
 * It answers on 127.0.0.1; the test JVM's proxy setting sends the app's requests to it.
 */
public class RechargeServerStub {

	static final File DATA = new File("stubs/com/veltaria/rajanmultirecharge/stubs/recharge-server.txt");

	/** The commands whose last word is the account's pin. */
	private static final List<String> WITH_PIN = Arrays.asList("Rr", "DTH", "Stv", "PP", "BP", "Bal", "CHKBAL",
			"TFR", "RET", "Last25", "Reg", "Status", "RESET", "Act", "Deact", "Chk");
	private static final List<String> RECHARGES = Arrays.asList("Rr", "DTH", "Stv", "PP", "BP");

	private static class Account {
		String pin;
		long balance;
		final List<String> recharges = new ArrayList<String>();
		final List<String> credits = new ArrayList<String>();
		final List<String> debits = new ArrayList<String>();
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private String news = "";
	private int nextTxnId = 1001;
	private final HttpServer server;

	public RechargeServerStub(int port) throws IOException {
		for (String line : Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8)) {
			String[] words = line.trim().split("\\s+", 2);
			if (words[0].equals("account")) {
				String[] fields = words[1].split("\\s+");
				Account account = new Account();
				account.pin = fields[1];
				account.balance = Long.parseLong(fields[2]);
				accounts.put(fields[0], account);
			} else if (words[0].equals("news")) {
				news = words[1];
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/SmsRechargeRequest", this::handle);
	}

	public RechargeServerStub start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String reply;
		synchronized (this) {
			reply = answer(query.getOrDefault("Mob", ""), query.getOrDefault("message", "").trim()) + "\n";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answer(String mobile, String message) {
		String[] words = message.split("\\s+");
		String command = words[0];
		if (command.equalsIgnoreCase("news")) {
			return news;
		}
		Account account = accounts.get(mobile);
		if (command.equals("Auth")) {
			return account != null && words.length == 2 && words[1].equals(account.pin) ? "True" : "False";
		}
		if (account == null) {
			return "Unknown account " + mobile;
		}
		if (WITH_PIN.contains(command)) {
			if (words.length < 2 || !words[words.length - 1].equals(account.pin)) {
				return "Invalid PIN";
			}
			words = Arrays.copyOf(words, words.length - 1);
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (RECHARGES.contains(command) && words.length == 4) {
			long amount = Long.parseLong(words[3]);
			if (amount <= 0 || amount > account.balance) {
				return "Insufficient balance. Balance " + account.balance;
			}
			account.balance -= amount;
			String txnId = "TXN" + nextTxnId++;
			account.recharges.add(now + "*" + words[2] + "*" + words[1] + "*" + amount + "*" + txnId);
			account.debits.add(amount + "," + account.balance + ",Debit," + words[2] + ",Recharge," + now + "," + words[1] + " " + txnId);
			return "Recharge of " + amount + " to " + words[2] + " (" + words[1] + ") successful. Txn ID " + txnId
					+ ". Balance " + account.balance;
		}
		if ((command.equals("TFR") || command.equals("RET")) && words.length == 3) {
			long amount = Long.parseLong(words[2]);
			boolean transfer = command.equals("TFR");
			if (amount <= 0 || (transfer && amount > account.balance)) {
				return "Insufficient balance. Balance " + account.balance;
			}
			account.balance += transfer ? -amount : amount;
			String txnId = "TXN" + nextTxnId++;
			(transfer ? account.debits : account.credits).add(amount + "," + account.balance + (transfer ? ",Debit," : ",Credit,")
					+ words[1] + (transfer ? ",Transfer," : ",Revert,") + now + "," + txnId);
			return (transfer ? "Transferred " : "Reverted ") + amount + (transfer ? " to " : " from ") + words[1]
					+ ". Txn ID " + txnId + ". Balance " + account.balance;
		}
		if (command.equals("Bal")) {
			return "Balance " + account.balance;
		}
		if (command.equals("Last25")) {
			return join(account.recharges, "||");
		}
		if (command.equals("crlist") || command.equals("drlist")) {
			return join(command.equals("crlist") ? account.credits : account.debits, "</br>");
		}
		if (command.equals("Chgpin") && words.length == 3) {
			if (!words[1].equals(account.pin)) {
				return "Invalid PIN";
			}
			account.pin = words[2];
			return "New PIN of MobileNo " + mobile + " is " + account.pin;
		}
		return "Request received: " + String.join(" ", words);
	}

	/** The records of a list, each ended by the separator. */
	private static String join(List<String> records, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(0, records.size() - 25); i < records.size(); i++) {
			sb.append(records.get(i)).append(separator);
		}
		return sb.length() == 0 ? "No records" : sb.toString();
	}
}
