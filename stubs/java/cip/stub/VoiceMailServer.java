/*
 * Stand-in for the voice mail server of the visual voice mail client (cip.vvm.applayer.VMServer): a
 * web server on 127.0.0.1 (JDK HTTP server) that answers the client's requests, POSTs of form fields
 * to <server URL>/<request>, from the mailboxes it is given. Start it beside the program:
 *   java -cp "target/classes:target/lib/*" cip.stub.VoiceMailServer <port> <extension>:<pin>[:<sender>,<sender>...] ...
 * and start the program with -Dcip.vvm.server=http://127.0.0.1:<port>/vvm.
 *   login (extension, pin)   "session=<id>"; 403 for an unknown extension or a wrong PIN; the third
 *                            wrong PIN in a row locks the mailbox: 423 from then on
 *   messages (session)       one line "<id>|<sender>" for each message of the mailbox
 *   delete (session, id)     removes the message; 404 for a message the mailbox does not hold
 *   keepalive, logout        (session); logout ends the session
 * A session the server does not know is refused with 403, a request it does not know with 404.
 * Its standard input takes: "inactive" / "active" (503 for every request while inactive),
 * "store down" / "store up" (502 for the mailbox requests while down), "show" (the mailboxes).
 */
package cip.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VoiceMailServer {

    /** Wrong PINs in a row that lock a mailbox. */
    private static final int MAX_WRONG_PINS = 3;

    /** A mailbox: its PIN, its messages (id, sender), the wrong PINs in a row. */
    private static final class Mailbox {
        final String pin;
        final Vector ids = new Vector();
        final Vector senders = new Vector();
        int wrongPins;

        Mailbox(String pin) {
            this.pin = pin;
        }
    }

    private final Hashtable mailboxes = new Hashtable();
    /** Session id to extension. */
    private final Hashtable sessions = new Hashtable();
    private final HttpServer server;
    private int nextSession = 1;
    private int nextMessage = 1;
    private boolean inactive;
    private boolean storeDown;

    /**
     * Serves the mailboxes on the port of 127.0.0.1 (0: a free one).
     *
     * @param mailboxes each "extension:pin[:sender,sender...]".
     */
    public VoiceMailServer(int port, String[] mailboxes) throws IOException {
        for (int i = 0; i < mailboxes.length; i++) {
            String[] parts = mailboxes[i].split(":", 3);
            Mailbox mailbox = new Mailbox(parts.length > 1 ? parts[1] : "");
            StringTokenizer senders = new StringTokenizer(parts.length > 2 ? parts[2] : "", ",");
            while (senders.hasMoreTokens()) {
                mailbox.ids.addElement(String.valueOf(nextMessage++));
                mailbox.senders.addElement(senders.nextToken().trim());
            }
            this.mailboxes.put(parts[0], mailbox);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String request = path.substring(path.lastIndexOf('/') + 1);
        Hashtable fields = parseFields(exchange.getRequestBody());
        StringBuffer body = new StringBuffer();
        int status;
        synchronized (this) {
            status = request(request, fields, body);
        }
        System.out.println("vvm server: " + request + " " + status);
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Answers one request into the body.
     *
     * @return the HTTP status.
     */
    private int request(String request, Hashtable fields, StringBuffer body) {
        if (inactive) {
            return 503;
        }
        if (request.equals("login")) {
            String extension = (String) fields.get("extension");
            Mailbox mailbox = extension == null ? null : (Mailbox) mailboxes.get(extension);
            if (mailbox == null) {
                return 403;
            }
            if (mailbox.wrongPins >= MAX_WRONG_PINS) {
                return 423;
            }
            if (!mailbox.pin.equals(fields.get("pin"))) {
                mailbox.wrongPins++;
                return mailbox.wrongPins >= MAX_WRONG_PINS ? 423 : 403;
            }
            mailbox.wrongPins = 0;
            String session = "s" + nextSession++;
            sessions.put(session, extension);
            body.append("session=").append(session).append('\n');
            return 200;
        }
        if (!request.equals("logout") && !request.equals("keepalive") && !request.equals("messages")
            && !request.equals("delete")) {
            return 404;
        }
        String session = (String) fields.get("session");
        String extension = session == null ? null : (String) sessions.get(session);
        if (extension == null) {
            return 403;
        }
        if (request.equals("logout")) {
            sessions.remove(session);
            return 200;
        }
        if (request.equals("keepalive")) {
            return 200;
        }
        if (storeDown) {
            return 502;
        }
        Mailbox mailbox = (Mailbox) mailboxes.get(extension);
        if (request.equals("messages")) {
            for (int i = 0; i < mailbox.ids.size(); i++) {
                body.append(mailbox.ids.elementAt(i)).append('|').append(mailbox.senders.elementAt(i)).append('\n');
            }
            return 200;
        }
        int index = mailbox.ids.indexOf(fields.get("id"));
        if (index < 0) {
            return 404;
        }
        mailbox.ids.removeElementAt(index);
        mailbox.senders.removeElementAt(index);
        return 200;
    }

    private static Hashtable parseFields(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        Hashtable fields = new Hashtable();
        StringTokenizer pairs = new StringTokenizer(bytes.toString("UTF-8"), "&");
        while (pairs.hasMoreTokens()) {
            String pair = pairs.nextToken();
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /**
     * Takes a console line: inactive, active, store down, store up, show.
     *
     * @return what it answers.
     */
    public synchronized String command(String line) {
        String word = line.trim();
        if (word.equals("inactive") || word.equals("active")) {
            inactive = word.equals("inactive");
        } else if (word.equals("store down") || word.equals("store up")) {
            storeDown = word.equals("store down");
        } else if (!word.equals("show")) {
            return "inactive | active | store down | store up | show";
        }
        StringBuffer text = new StringBuffer(inactive ? "inactive" : "active");
        text.append(storeDown ? ", store down" : ", store up");
        for (Enumeration e = mailboxes.keys(); e.hasMoreElements();) {
            String extension = (String) e.nextElement();
            Mailbox mailbox = (Mailbox) mailboxes.get(extension);
            text.append("\n").append(extension).append(mailbox.wrongPins >= MAX_WRONG_PINS ? " locked:" : ":");
            for (int i = 0; i < mailbox.ids.size(); i++) {
                text.append(' ').append(mailbox.ids.elementAt(i)).append('|').append(mailbox.senders.elementAt(i));
            }
        }
        return text.toString();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("VoiceMailServer <port> <extension>:<pin>[:<sender>,<sender>...] ...");
            return;
        }
        String[] mailboxes = new String[args.length - 1];
        System.arraycopy(args, 1, mailboxes, 0, mailboxes.length);
        VoiceMailServer server = new VoiceMailServer(Integer.parseInt(args[0]), mailboxes);
        System.out.println("vvm server on 127.0.0.1:" + server.getPort());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            System.out.println(server.command(line));
        }
    }
}
