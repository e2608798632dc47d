// Stands in for the air monitor's TCP Wi-Fi configuration port: sends its 8-byte id on connect,
// then reads the SSID/password message the app writes and remembers it.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Monitor {
    private static final int TRAILER = 50;

    private final byte[] id;
    private ServerSocket listener;
    private String ssid;
    private String password;

    public Monitor(byte[] id) {
        this.id = id.clone();
    }

    /** Listens on 127.0.0.1:port (0 = a free port), serving one connection at a time; returns the port. */
    public synchronized int start(int port) {
        try {
            listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        final ServerSocket ss = listener;
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        Socket s = ss.accept();
                        try {
                            serve(s);
                        } finally {
                            s.close();
                        }
                    } catch (IOException e) {
                        // listener closed by stop(), or a client dropped: keep going / exit
                    }
                }
            }
        }, "Monitor");
        t.setDaemon(true);
        t.start();
        return ss.getLocalPort();
    }

    public synchronized void stop() {
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException ignored) {
            }
            listener = null;
        }
    }

    /** SSID of the last configuration received, or null before one arrived. */
    public synchronized String ssid() {
        return ssid;
    }

    /** Password of the last configuration received, or null before one arrived. */
    public synchronized String password() {
        return password;
    }

    private void serve(Socket s) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write(id);
        out.flush();
        Reader in = new InputStreamReader(s.getInputStream(), "UTF-8");
        int a = in.read();
        if (a < 0) return;                       // connected and left without a message
        int b = in.read();
        if (b < 0) return;
        // The app sends each length as (byte) of the UTF-8 byte count, written as one char.
        int ssidLen = a & 0xFF;
        // Payload runs up to the first zero char (the trailer) or the end of the stream.
        StringBuilder payload = new StringBuilder();
        int c;
        while ((c = in.read()) > 0) payload.append((char) c);
        for (int zeros = 1; c == 0 && zeros < TRAILER; zeros++) {
            if ((c = in.read()) < 0) break;      // trailer cut short by end of stream: still counts
        }
        int cut = split(payload.toString(), ssidLen);
        synchronized (this) {
            ssid = payload.substring(0, cut);
            password = payload.substring(cut);
        }
    }

    /** Where the SSID ends in the payload: the app gives its length in UTF-8 bytes. */
    private static int split(String payload, int ssidLen) throws IOException {
        int i = 0;
        for (int bytes = 0; i < payload.length() && bytes < ssidLen; i += Character.charCount(payload.codePointAt(i))) {
            bytes += new String(Character.toChars(payload.codePointAt(i))).getBytes("UTF-8").length;
        }
        return i;
    }
}
