package com.rennolix.jbf.gadget;

import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.menu.JBMenuNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * A request to the game's server whose answer is shown on a menu node. The server's base URL is
 * the JAD attribute "server".
 */
abstract class ServerThread extends Thread {
    protected final JBMenuNode node;

    protected ServerThread(JBMenuNode node) {
        this.node = node;
    }

    /**
     * Sends a GET to the server's path and returns the trimmed body of a 200 answer.
     */
    protected String request(String pathAndQuery) throws IOException {
        String base = JBManager.getInstance().getjBMIDlet().getAppProperty("server");
        if (base == null) {
            throw new IOException("no server set");
        }
        HttpConnection connection = (HttpConnection) Connector.open(base + pathAndQuery);
        try {
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                body.write(b);
            }
            in.close();
            return new String(body.toByteArray(), "UTF-8").trim();
        } finally {
            connection.close();
        }
    }

    /**
     * Percent-encodes a query value from its UTF-8 bytes, letters and digits left as they are.
     */
    protected static String encode(String value) throws IOException {
        byte[] bytes = value.getBytes("UTF-8");
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
                encoded.append((char) b);
            } else {
                encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0xF));
            }
        }
        return encoded.toString();
    }
}
