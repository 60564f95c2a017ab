/*
 * Reads the menu resource with the kXML pull parser and fills the caller's table with nodes by id.
 * It keeps only the latest node and latest element, so each element joins the node whose tag came
 * before it and each option joins the element before it, whatever the actual nesting. Parse errors
 * are rethrown as IOException.
 */
package com.rennolix.jbf.util;

import com.rennolix.jbf.menu.JBElement;
import com.rennolix.jbf.menu.JBMenuNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the menu file and puts every node under its id:
 * menu > node(id, title, background) > element(key, text, action) > option.
 */
public class JBMenuXmlParser {
    public static final String MENU_FILE = "/res/menu.xml";

    public JBMenuXmlParser(Hashtable nodes) throws IOException {
        InputStream in = getClass().getResourceAsStream(MENU_FILE);
        // getResourceAsStream gives null for a missing resource; this turns it into an
        // IOException.
        if (in == null) {
            throw new IOException("missing " + MENU_FILE);
        }
        try {
            KXmlParser parser = new KXmlParser();
            // Decoding as UTF-8 keeps non-ASCII titles and options intact whatever the platform's
            // default encoding.
            parser.setInput(new InputStreamReader(in, "UTF-8"));
            JBMenuNode node = null;
            JBElement element = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags build anything; end tags, text and other events are skipped.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("node")) {
                    node = new JBMenuNode(parser.getAttributeValue(null, "id"),
                            parser.getAttributeValue(null, "title"),
                            parser.getAttributeValue(null, "background"));
                    // A repeated id replaces the earlier node in the table.
                    nodes.put(node.getId(), node);
                } else if (tag.equals("element")) {
                    element = new JBElement(parser.getAttributeValue(null, "key"),
                            parser.getAttributeValue(null, "text"),
                            parser.getAttributeValue(null, "action"));
                    // Needs a node tag before the first element, and an element tag before the
                    // first option.
                    node.getElements().addElement(element);
                } else if (tag.equals("option")) {
                    // nextText returns the tag's text and moves to its end tag; trimming keeps
                    // surrounding whitespace out of the option.
                    element.addOption(parser.nextText().trim());
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        } finally {
            // The stream is closed on success and on every failure.
            in.close();
        }
    }
}
