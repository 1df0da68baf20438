package com.veltaria.rajanmultirecharge.stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Stand-in for the GTalk chat server (talk.google.com:5222), which can't be had here: a small XMPP
 * server with what Smack 3.2.1 needs to log in and chat. It speaks the stream without TLS,
 * SASL PLAIN against the accounts in xmpp-accounts.txt beside this file (the user name may be the
 * full address), resource binding, session, empty answers to roster and other iq requests, and
 * routes chat messages by bare address between the users connected, with their from address set.
 * The test JVM's hosts file maps talk.google.com to 127.0.0.1.
 */
public class XmppServerStub {

	static final File ACCOUNTS = new File("stubs/com/veltaria/rajanmultirecharge/stubs/xmpp-accounts.txt");

	private final String domain;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final List<String> bound = new CopyOnWriteArrayList<String>();
	private final ServerSocket serverSocket;
	private int nextId;

	public XmppServerStub(int port, String domain) throws IOException {
		this.domain = domain;
		for (String line : Files.readAllLines(ACCOUNTS.toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 2 && !line.startsWith("#")) {
				passwords.put(fields[0], fields[1]);
			}
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public XmppServerStub start() {
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Client client = new Client(serverSocket.accept());
					clients.add(client);
					new Thread(client::run, "xmpp-stub-client").start();
				}
			} catch (IOException closed) {
				// stopped
			}
		}, "xmpp-stub");
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	public void stop() throws IOException {
		serverSocket.close();
		for (Client client : clients) {
			client.socket.close();
		}
	}

	/** The full addresses that have logged in and bound a resource, in order. */
	public List<String> logins() {
		return new ArrayList<String>(bound);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	private static String bare(String address) {
		int slash = address.indexOf('/');
		return slash < 0 ? address : address.substring(0, slash);
	}

	private class Client {
		final Socket socket;
		final Writer out;
		String user;
		String jid;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		synchronized void send(String xml) throws IOException {
			out.write(xml);
			out.flush();
		}

		void run() {
			try (InputStream in = socket.getInputStream()) {
				XMLStreamReader xml = XMLInputFactory.newInstance().createXMLStreamReader(in, "UTF-8");
				int depth = 0;
				int streamDepth = 1;
				while (xml.hasNext()) {
					int event = xml.next();
					if (event == XMLStreamReader.END_ELEMENT && --depth < streamDepth) {
						break;
					}
					if (event != XMLStreamReader.START_ELEMENT) {
						continue;
					}
					depth++;
					if (xml.getLocalName().equals("stream")) {
						streamDepth = depth;
						openStream();
					} else if (depth == streamDepth + 1) {
						stanza(xml);
						depth--;
					}
				}
			} catch (IOException | XMLStreamException closed) {
				// the client went away
			} finally {
				clients.remove(this);
				try {
					socket.close();
				} catch (IOException ignored) {
					// already closed
				}
			}
		}

		private void openStream() throws IOException {
			send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
					+ " id='stub" + (++nextId) + "' from='" + domain + "' version='1.0'><stream:features>"
					+ (user == null ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
							: "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>")
					+ "</stream:features>");
		}

		/** Reads one whole stanza (the reader stands on its start) and answers it. */
		private void stanza(XMLStreamReader xml) throws IOException, XMLStreamException {
			String name = xml.getLocalName();
			Map<String, String> attributes = new HashMap<String, String>();
			for (int i = 0; i < xml.getAttributeCount(); i++) {
				attributes.put(xml.getAttributeLocalName(i), xml.getAttributeValue(i));
			}
			String child = null;
			Map<String, String> texts = new HashMap<String, String>();
			StringBuilder text = new StringBuilder();
			for (int depth = 1; depth > 0;) {
				int event = xml.next();
				if (event == XMLStreamReader.START_ELEMENT) {
					depth++;
					text.setLength(0);
					if (depth == 2) {
						child = xml.getLocalName();
					}
				} else if (event == XMLStreamReader.END_ELEMENT) {
					texts.putIfAbsent(xml.getLocalName(), text.toString());
					depth--;
				} else if (event == XMLStreamReader.CHARACTERS) {
					text.append(xml.getText());
				}
			}
			String id = escape(attributes.getOrDefault("id", ""));
			if (name.equals("auth")) {
				authenticate(texts.getOrDefault("auth", ""));
			} else if (name.equals("iq")) {
				if (user == null) {
					send("<iq type='error' id='" + id + "'><error type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
				} else if ("bind".equals(child)) {
					jid = user + "/" + texts.getOrDefault("resource", "stub");
					bound.add(jid);
					send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + escape(jid) + "</jid></bind></iq>");
				} else if ("query".equals(child) && "get".equals(attributes.get("type"))) {
					send("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:roster'/></iq>");
				} else {
					send("<iq type='result' id='" + id + "'/>");
				}
			} else if (name.equals("message") && jid != null && attributes.containsKey("to")) {
				String to = bare(attributes.get("to"));
				String routed = "<message from='" + escape(jid) + "' to='" + escape(attributes.get("to")) + "' type='"
						+ escape(attributes.getOrDefault("type", "normal")) + "' id='" + id + "'><body>"
						+ escape(texts.getOrDefault("body", "")) + "</body></message>";
				for (Client client : clients) {
					if (client.jid != null && bare(client.jid).equals(to)) {
						client.send(routed);
					}
				}
			}
		}

		private void authenticate(String response) throws IOException {
			String[] parts = new String(Base64.getDecoder().decode(response.trim()), StandardCharsets.UTF_8).split("\u0000", -1);
			String name = parts.length == 3 ? parts[1] : "";
			String address = name.contains("@") ? name : name + "@" + domain;
			if (parts.length == 3 && parts[2].equals(passwords.get(address))) {
				user = address;
				send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
			} else {
				send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
			}
		}
	}
}
