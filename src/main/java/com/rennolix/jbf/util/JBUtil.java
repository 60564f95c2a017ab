package com.rennolix.jbf.util;

import java.util.Vector;

public class JBUtil {

    /**
     * Splits at every separator and keeps empty pieces, the trailing one too: "MM:" gives
     * {"MM", ""} and "clearti" gives {"clearti"}.
     */
    public static String[] splitText(String text, char separator) {
        Vector pieces = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            pieces.addElement(text.substring(start, end));
            start = end + 1;
        }
        pieces.addElement(text.substring(start));
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}
