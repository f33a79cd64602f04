/*
 * Gathers news headlines from an RSS server for the locales a user is likely to read and appends
 * them to items. refreshIfNeeded starts loadNews on a new thread, and the loading flag lets only
 * one such load run at a time. loadNews derives locales from the country of the device's last
 * known location and from enabled keyboard and system languages, then calls fetchLocalizedNews for
 * each, which builds feed URLs and hands them to RssFeedParser. items and pendingItems are
 * synchronized lists because the loader thread writes to items while other threads may read it.
 */
package app.news;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.utils.CommonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.AppLog;

public class NewsRepository {

    public final Context context;
    public final List<NewsItem> items;
    public final List<NewsItem> pendingItems;
    /**
     * True while a background load runs; claimed with compareAndSet in refreshIfNeeded and reset
     * in its finally block, so a load that throws does not block later refreshes.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    public NewsRepository(Context context) {
        this.context = context;
        items = Collections.synchronizedList(new ArrayList<>());
        pendingItems = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * The RSS server: the setting "news_rss_server" of the default preferences (a run or test
     * points it at a local server), else Google News.
     */
    public final String getServer() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("news_rss_server", "https://news.google.com");
    }

    /**
     * Fetches up to 10 national headlines for the locale and, when city is given, up to 10 more
     * for that city, so at most 20 items. For en_US the first URL ends in hl=en&gl=US&ceid=US:en.
     */
    public final List<NewsItem> fetchLocalizedNews(Locale locale, String city) {
        String language = locale.getLanguage().toLowerCase();
        String country = locale.getCountry();

        String lang = getServer() + String.format("/news/rss/headlines/section/topic/NATION?hl=%s&gl=%s&ceid=%s:%s",
                language, country, country, language);
        List<NewsItem> newsItemList = new ArrayList<>(RssFeedParser.fetchFeed(lang, 10));

        if (city != null) {
            // The city name is percent-encoded for the path, and ned takes the full locale string
            // such as en_US.
            String local = getServer() + String.format("/news/rss/headlines/section/geo/%s?ned=%s",
                    Uri.encode(city), locale.toString());
            newsItemList.addAll(RssFeedParser.fetchFeed(local, 10));
        }

        return newsItemList;
    }

    /**
     * Does network I/O, so on Android it must not run on the main thread; refreshIfNeeded runs it
     * on a worker thread. Results are appended to items, which is never cleared here.
     */
    public final void loadNews() {
        List<NewsItem> newsItemList = new ArrayList<>();

        List<Locale> geoLocales = new ArrayList<>();
        // Stays null when no location or address is found, and then only the national feeds are
        // fetched.
        String cityLocality = null;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = null;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    // Uses only the last cached network fix; no new fix is requested, so this may
                    // be null.
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }

            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                List<Address> addresses = null;

                Address address = null;
                try {
                    // Asks for at most one address; the English locale sets the language of the
                    // returned names, so the city is sent to the server in English.
                    addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(lat, lng, 1);
                    if (addresses.size() > 0) {
                        address = addresses.get(0);
                    }
                } catch (IOException e) {
                    AppLog.logException(e);
                }

                if (address != null) {
                    cityLocality = address.getLocality();
                    String country = address.getCountryCode();

                    geoLocales = new ArrayList<>();
                    // The ISO code that Locale uses for the United Kingdom is GB, so UK would
                    // match no available locale.
                    if (country.equalsIgnoreCase("UK")) {
                        country = "GB";
                    }
                    // Collects every installed locale of that country, e.g. a country code of CH
                    // matches locales such as de_CH and fr_CH.
                    for (Locale availableLocale : Locale.getAvailableLocales()) {
                        if (country.equalsIgnoreCase(availableLocale.getCountry())) {
                            geoLocales.add(availableLocale);
                        }
                    }
                }
            }
        }

        List<Locale> keyboardLocales = new ArrayList<>();
        InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            // Holds bare language codes such as en or de; the set drops duplicates across
            // keyboards and subtypes.
            HashSet<Object> keyboardLocaleLanguages = new HashSet<>();

            for (InputMethodInfo inputMethod : imManager.getEnabledInputMethodList()) {
                for (InputMethodSubtype subType : imManager.getEnabledInputMethodSubtypeList(inputMethod, true)) {
                    // Only keyboard subtypes count; voice and other input modes are skipped.
                    if (!subType.getMode().equals("keyboard")) {
                        continue;
                    }
                    // getLanguageTag needs API 24; older releases only give a locale string such
                    // as en_US, whose part before the underscore is the language.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        keyboardLocaleLanguages.add(Locale.forLanguageTag(subType.getLanguageTag()).getLanguage());
                    } else {
                        keyboardLocaleLanguages.add(subType.getLocale().split("_")[0]);
                    }
                }
            }

            if (!keyboardLocaleLanguages.isEmpty()) {
                // Expands each language to every installed locale using it, e.g. en gives en_US,
                // en_GB and others, so they can be compared with the country's locales.
                for (Locale availableLocale : Locale.getAvailableLocales()) {
                    if (keyboardLocaleLanguages.contains(availableLocale.getLanguage())) {
                        keyboardLocales.add(availableLocale);
                    }
                }
            }
        }

        // System locales are appended after the keyboard ones, skipping exact duplicates; before
        // API 24 there is only the single default locale.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Locale locale = Locale.getDefault();
            if (!keyboardLocales.contains(locale)) {
                keyboardLocales.add(locale);
            }
        } else {
            LocaleList localeList = LocaleList.getDefault();
            for (int i = 0; i < localeList.size(); i++) {
                Locale locale = localeList.get(i);
                if (!keyboardLocales.contains(locale)) {
                    keyboardLocales.add(locale);
                }
            }
        }

        // Keeps locales matching both a typed language and the device's country, e.g. an en
        // keyboard in GB keeps en_GB.
        List<Locale> availableLocales = new ArrayList<>();
        for (Locale locale : keyboardLocales) {
            if (geoLocales.contains(locale)) {
                availableLocales.add(locale);
            }
        }

        // With no overlap, the default locale is fetched and then every locale of the country, so
        // a country with many installed locales leads to many requests.
        if (availableLocales.size() > 0) {
            for (Locale locale : availableLocales) {
                newsItemList.addAll(fetchLocalizedNews(locale, cityLocality));
            }

        } else {
            newsItemList.addAll(fetchLocalizedNews(Locale.getDefault(), cityLocality));

            for (Locale locale : geoLocales) {
                newsItemList.addAll(fetchLocalizedNews(locale, cityLocality));
            }
        }

        // When no localized feed returned anything, falls back to the general feed, up to 20
        // items.
        if (newsItemList.size() == 0) {
            items.addAll(RssFeedParser.fetchFeed(getServer() + "/news/rss", 20));
        } else {
            items.addAll(newsItemList);
        }

        AppLog.logger.e("RssNews list size = " + items.size(), new Object[0]);
    }

    /**
     * Starts a background thread whenever fewer than 5 items are held, a network is connected and
     * no earlier load is still running.
     */
    public void refreshIfNeeded() {
        // compareAndSet is checked last, so the flag is only claimed when the item count and
        // network checks have already passed.
        if (items.size() < 5 && CommonUtils.isNetworkConnected(context) && loading.compareAndSet(false, true)) {
            new Thread(() -> {
                try {
                    loadNews();
                } finally {
                    loading.set(false);
                }
            }).start();
        }
    }
}
