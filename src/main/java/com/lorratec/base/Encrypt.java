package com.lorratec.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the app's own cipher, which is not part of this source. Decrypt hands back the
 * value that the class-path file "hidden-values.properties" sets for the hidden text, or the text
 * unchanged when the file or the entry is absent. Nothing is deciphered; key is only stored.
 */
public class Encrypt {
    public static String key;
    private static Properties hiddenValues;

    public static String Decrypt(String text) {
        return getHiddenValues().getProperty(text, text);
    }

    /**
     * Loads the file once, on first use.
     */
    private static synchronized Properties getHiddenValues() {
        if (hiddenValues == null) {
            Properties properties = new Properties();
            InputStream in = Encrypt.class.getClassLoader().getResourceAsStream("hidden-values.properties");
            if (in != null) {
                try {
                    properties.load(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            hiddenValues = properties;
        }
        return hiddenValues;
    }
}
