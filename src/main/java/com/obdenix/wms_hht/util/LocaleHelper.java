package com.obdenix.wms_hht.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen language and applies it to the resources. A language is a Windows LCID string
 * ("1033"), as listed in R.array.localeCode and sent to the server as lang.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Applies the saved language, or defaultLanguage when none was saved yet.
     */
    public static Context onCreate(Context context, String defaultLanguage) {
        String lang = getPersistedData(context, defaultLanguage);
        return setLocale(context, lang);
    }

    public static String getLanguage(Context context) {
        return getPersistedData(context, "1033");
    }

    /**
     * Saves the language and updates the resources of the context and of the application.
     */
    public static Context setLocale(Context context, String language) {
        persist(context, language);
        return updateResources(context, language);
    }

    private static String getPersistedData(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static void persist(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(SELECTED_LANGUAGE, language).apply();
    }

    /**
     * Maps an LCID to a Locale; an unknown code gives English (US).
     */
    private static Locale toLocale(String language) {
        if ("2052".equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if ("1028".equals(language)) {
            return Locale.TRADITIONAL_CHINESE;
        } else if ("1041".equals(language)) {
            return Locale.JAPAN;
        }
        return Locale.US;
    }

    @SuppressWarnings("deprecation")
    private static Context updateResources(Context context, String language) {
        Locale locale = toLocale(language);
        Locale.setDefault(locale);

        apply(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app.getResources() != context.getResources()) {
            apply(app.getResources(), locale);
        }
        return context;
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
