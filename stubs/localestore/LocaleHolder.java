// Stand-in for the per-app locale library's store (not served by the registry): keeps the locale
// that the user chose in the app's own preferences file, or gives the default.
package localestore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class LocaleHolder {
    private final SharedPreferences prefs;
    private final Locale defaultLocale;

    public LocaleHolder(Context context, Locale defaultLocale) {
        this.prefs = context.getSharedPreferences("app_locale", Context.MODE_PRIVATE);
        this.defaultLocale = defaultLocale;
    }

    public Locale getLocale() {
        String tag = prefs.getString("locale", null);
        return tag == null ? defaultLocale : Locale.forLanguageTag(tag);
    }

    public void setLocale(Locale locale) {
        prefs.edit().putString("locale", locale.toLanguageTag()).apply();
    }
}
