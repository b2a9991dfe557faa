/*
 * Stand-in for the ch.randelshofer library, which no registry serves: only the members that the
 * project calls, written from its callers.
 */
package ch.randelshofer.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads labels from a resource bundle and formats them with MessageFormat.
 */
public class ResourceBundleUtil {
    private ResourceBundle bundle;
    private Locale locale;

    public ResourceBundleUtil(ResourceBundle bundle, Locale locale) {
        this.bundle = bundle;
        this.locale = locale;
    }

    /** Loads the bundle with the base name for the locale. */
    public static ResourceBundleUtil getLAFBundle(String baseName, Locale locale) {
        return new ResourceBundleUtil(ResourceBundle.getBundle(baseName, locale), locale);
    }

    /** Returns the label for the key. */
    public String getString(String key) {
        return bundle.getString(key);
    }

    /** Returns the label for the key with the arguments filled in. */
    public String getFormatted(String key, Object... arguments) {
        return new MessageFormat(getString(key), locale).format(arguments);
    }
}
