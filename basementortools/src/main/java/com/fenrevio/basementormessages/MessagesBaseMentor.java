package com.fenrevio.basementormessages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts: exception codes and UI labels (basementor bundle), HTTP statuses (basetools bundle).
 */
public class MessagesBaseMentor {

    private static final String BASE_MENTOR = "com.fenrevio.basementormessages.basementor";
    private static final String BASE_TOOLS = "com.fenrevio.basementormessages.basetools";

    private static String get(String bundle, String key) {
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException ex) {
            return null;
        }
    }

    /**
     * @return the text of the key, or null when there is none
     */
    public static String getMsg(String key) {
        return get(BASE_MENTOR, key);
    }

    /**
     * @return the text of the key, or the key itself when there is none
     */
    public static String getDefMsg(String key) {
        String msg = getMsg(key);
        return msg == null ? key : msg;
    }

    /**
     * @return the text of an HTTP status code ("404"), or null when there is none
     */
    public static String getBaseToolsMsg(String key) {
        return get(BASE_TOOLS, key);
    }
}
