/*
 * Receives install and app-open attribution callbacks from AppsFlyer and writes each result or
 * failure to the app log, at info level for data and warn level for errors.
 */
package df;

import com.appsflyer.AppsFlyerConversionListener;
import com.ralsaren.totalcleaner.TcApplication;

import java.util.Map;

import logging.AppLog;

/**
 * Receives the install attribution that AppsFlyer reports once tracking starts, and writes it to
 * the app log.
 */
public final class ConversionListener implements AppsFlyerConversionListener {
    public final TcApplication application;

    public ConversionListener(TcApplication application) {
        this.application = application;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        // The map is appended through its toString, so every key and value lands in a single log
        // line.
        AppLog.INSTANCE.info("AppsFlyer conversion data: " + conversionData);
    }

    @Override
    public void onConversionDataFail(String error) {
        // error is concatenated as it is, so a null error shows as the text null.
        AppLog.INSTANCE.warn("AppsFlyer conversion data failed: " + error);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        AppLog.INSTANCE.info("AppsFlyer app open attribution: " + attributionData);
    }

    @Override
    public void onAttributionFailure(String error) {
        AppLog.INSTANCE.warn("AppsFlyer attribution failed: " + error);
    }
}
