package com.rennolix.jbf.menu;

import java.util.Vector;

/**
 * One line of a menu node: an action, or a setting (no action) with its options.
 */
public class JBElement {
    private final String key;
    private final String text;
    private final String action;
    private final Vector options = new Vector();
    private String selectedOption;

    public JBElement(String key, String text, String action) {
        this.key = key;
        this.text = text;
        this.action = action;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public Vector getOptions() {
        return options;
    }

    /**
     * The first option added is the default choice.
     */
    public void addOption(String option) {
        options.addElement(option);
        if (selectedOption == null) {
            selectedOption = option;
        }
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    /**
     * A value that is not one of the options leaves the choice as it is.
     */
    public void selectOption(String option) {
        if (options.contains(option)) {
            selectedOption = option;
        }
    }
}
