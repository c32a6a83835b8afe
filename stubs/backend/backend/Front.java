// Part of the server stand-in: the listener on each of its ports (8384 for the app's server, 9901 for the payment
// library's). It looks at the first byte of each connection: a TLS handshake is ended here with a key made at start,
// whose certificate names every host of the hosts file and is added to the JVM's trust store; plain HTTP goes on as
// it is. Both then reach Backend's HTTP server.
package backend;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class Front {
    private static SSLContext tls;
    /** the local ports of the connections to Backend that carry a TLS connection */
    private static final java.util.Set<Integer> SECURE = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private Front() {
    }

    /** Listens on host:port; each connection, TLS or plain, goes on to Backend's HTTP server. */
    static synchronized void listen(String host, int port) throws Exception {
        InetAddress addr = InetAddress.getByName(host);
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(addr, port), 50);
        if (tls == null) {
            tls = tlsContext();
        }
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread h = new Thread(() -> relay(s));
                    h.setDaemon(true);
                    h.start();
                } catch (Exception e) {
                    return;
                }
            }
        }, host + "-" + port);
        t.setDaemon(true);
        t.start();
    }

    private static void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) {
                return;
            }
            InputStream from;
            OutputStream to;
            byte[] prefix;
            Socket front = c;
            if (first == 0x16) {
                SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(c, new ByteArrayInputStream(new byte[]{0x16}), true);
                front = s;
                from = s.getInputStream();
                to = s.getOutputStream();
                prefix = new byte[0];
            } else {
                from = in;
                to = c.getOutputStream();
                prefix = new byte[]{(byte) first};
            }
            try (Socket back = new Socket(InetAddress.getByName("app.example"), Backend.innerPort()); Socket f = front) {
                int port = back.getLocalPort();
                if (front != c) {
                    SECURE.add(port);
                }
                OutputStream bo = back.getOutputStream();
                bo.write(prefix);
                Thread up = new Thread(() -> {
                    try {
                        from.transferTo(bo);
                        back.shutdownOutput();
                    } catch (Exception ignored) {
                        // closed
                    }
                });
                up.setDaemon(true);
                up.start();
                try {
                    back.getInputStream().transferTo(to);
                } finally {
                    SECURE.remove(port);
                }
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    /** whether the call that came to Backend from this port came to Front over TLS */
    static boolean secure(int port) {
        return SECURE.contains(port);
    }

    /** a key and self-signed certificate for every host, made at start; its certificate joins the trust store */
    private static SSLContext tlsContext() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("backend-tls").toFile();
        dir.deleteOnExit();
        File keys = new File(dir, "host.p12");
        char[] pw = "changeit".toCharArray();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "host",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=app.example",
                "-ext", "SAN=" + hostNames(),
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        p.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            ks.load(in, pw);
        }
        Certificate cert = ks.getCertificate("host");
        // trust store: the JDK's CAs plus this certificate
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, pw);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.exists()) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (FileInputStream in = new FileInputStream(cacerts)) {
                jdk.load(in, pw);
                for (String a : java.util.Collections.list(jdk.aliases())) {
                    if (jdk.isCertificateEntry(a)) {
                        trust.setCertificateEntry(a, jdk.getCertificate(a));
                    }
                }
            } catch (Exception ignored) {
                // only the stand-in's certificate then
            }
        }
        trust.setCertificateEntry("backend-stand-in", cert);
        File trustFile = new File(dir, "trust.p12");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, pw);
        }
        keys.deleteOnExit();
        trustFile.deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // the JDK's own TLS (it reads the bytes already taken off the connection)
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the JVM's providers (now or later), and the JDK's TLS can't set up
        // its curve tables through it: they are made once here with Conscrypt set aside, then it goes back in place.
        java.security.Provider[] all = java.security.Security.getProviders();
        int conscrypt = -1;
        for (int i = 0; i < all.length; i++) {
            if (all[i].getName().equals("Conscrypt")) {
                conscrypt = i;
                java.security.Security.removeProvider("Conscrypt");
            }
        }
        try {
            javax.net.ssl.SSLEngine warm = ctx.createSSLEngine();
            warm.setUseClientMode(false);
            warm.beginHandshake();
        } finally {
            if (conscrypt >= 0) {
                java.security.Security.insertProviderAt(all[conscrypt], conscrypt + 1);
            }
        }
        return ctx;
    }

    /** the host names of the hosts file (-Djdk.net.hosts.file), as keytool's SAN list: "dns:a,dns:b,..." */
    private static String hostNames() throws Exception {
        StringBuilder san = new StringBuilder("dns:app.example");
        for (String line : java.nio.file.Files.readAllLines(new File(System.getProperty("jdk.net.hosts.file")).toPath())) {
            String[] words = line.trim().split("\\s+");
            for (int i = 1; i < words.length && !words[0].startsWith("#"); i++) {
                san.append(",dns:").append(words[i]);
            }
        }
        return san.toString();
    }
}
