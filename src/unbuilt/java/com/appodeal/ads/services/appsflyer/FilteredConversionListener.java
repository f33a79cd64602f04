/*
 * Receives AppsFlyer conversion callbacks and forwards only the wanted part of a successful
 * conversion result. onConversionDataSuccess copies the entries whose keys appear in the keys list
 * into a new insertion-ordered map and hands it, together with the service, to
 * AppsflyerService.handleConversionData. Null or empty data produces no call. The failure and
 * app-open callbacks have empty bodies.
 */
package com.appodeal.ads.services.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class FilteredConversionListener implements AppsFlyerConversionListener {

    public final AppsflyerService service;
    public final List<String> keys;

    public FilteredConversionListener(AppsflyerService service, List<String> keys) {
        this.service = service;
        this.keys = keys;
    }

    @Override
    public final void onConversionDataSuccess(@Nullable Map<String, Object> conversionData) {
        boolean isEmpty;
        if (conversionData != null) {
            isEmpty = conversionData.isEmpty();
        } else {
            isEmpty = true;
        }

        // If data is present but no key matches, handleConversionData is still called, with an
        // empty map.
        if (!isEmpty) {
            List<String> keys = this.keys;
            Map<String, Object> filteredMap = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                String key = entry.getKey();
                // An empty key list keeps every entry.
                boolean matches;
                // Example: keys [af_status] and data {af_status, media_source} forward only
                // af_status.
                if (!keys.isEmpty()) matches = keys.contains(key);
                else matches = true;

                if (matches) {
                    filteredMap.put(entry.getKey(), entry.getValue());
                }
            }
            AppsflyerService.handleConversionData(service, filteredMap);
        }
    }

    @Override
    public final void onConversionDataFail(@Nullable String error) {
    }

    @Override
    public final void onAppOpenAttribution(@Nullable Map<String, String> attributionData) {
    }

    @Override
    public final void onAttributionFailure(@Nullable String error) {
    }
}
