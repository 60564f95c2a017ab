package com.rennolix.jbf;

/**
 * An action of the form "command:argument" and the object that asked for it.
 */
public class JBAction {
    private final Object caller;
    private final String value;

    public JBAction(Object caller, String value) {
        this.caller = caller;
        this.value = value;
    }

    public Object getCaller() {
        return caller;
    }

    public String getValue() {
        return value;
    }
}
