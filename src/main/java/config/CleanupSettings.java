package config;

import java.util.Arrays;
import java.util.List;

import ads.AdPlacement;

/**
 * The app's ad placements (TcApplication.appSettings), one per screen and slot. Remote config sets
 * the share of showings of each (ratioSettings); intents carry a placement by its name.
 */
public class CleanupSettings {
    public final AdPlacement firstLaunchAd = new AdPlacement("splash_first_launch");
    public final AdPlacement launchAd = new AdPlacement("splash_launch");
    public final AdPlacement mainScreenPlacement = new AdPlacement("main_banner");
    public final AdPlacement appOpen = new AdPlacement("app_open");
    /** Boost from the boost notification: native, interstitial. */
    public final AdPlacement notificationBoostNative = new AdPlacement("notification_boost_native");
    public final AdPlacement notificationBoostInter = new AdPlacement("notification_boost_inter");
    /** Boost from Home and its shortcuts: native, interstitial. */
    public final AdPlacement homeBoostNative = new AdPlacement("home_boost_native");
    public final AdPlacement homeBoostInter = new AdPlacement("home_boost_inter");
    /** Boost from the feed: native, interstitial. */
    public final AdPlacement feedBoostNative = new AdPlacement("feed_boost_native");
    public final AdPlacement feedBoostInter = new AdPlacement("feed_boost_inter");
    /** Boost from the RAM manager: native, interstitial. */
    public final AdPlacement ramBoostNative = new AdPlacement("ram_boost_native");
    public final AdPlacement ramBoostInter = new AdPlacement("ram_boost_inter");
    /** Boosts from the smart charger (banner, native, interstitial): battery tile, optimize, permission granted. */
    public final AdPlacement chargerBoostBanner = new AdPlacement("charger_boost_banner");
    public final AdPlacement chargerBoostNative = new AdPlacement("charger_boost_native");
    public final AdPlacement chargerBoostInter = new AdPlacement("charger_boost_inter");
    public final AdPlacement chargerOptimizeBanner = new AdPlacement("charger_optimize_banner");
    public final AdPlacement chargerOptimizeNative = new AdPlacement("charger_optimize_native");
    public final AdPlacement chargerOptimizeInter = new AdPlacement("charger_optimize_inter");
    public final AdPlacement chargerGrantedBanner = new AdPlacement("charger_granted_banner");
    public final AdPlacement chargerGrantedNative = new AdPlacement("charger_granted_native");
    public final AdPlacement chargerGrantedInter = new AdPlacement("charger_granted_inter");
    public final AdPlacement chargerBanner = new AdPlacement("charger_banner");
    /** Leaving the smart charger back to the main screen. */
    public final AdPlacement chargerExitInter = new AdPlacement("charger_exit_inter");
    public final AdPlacement uninstallBanner = new AdPlacement("uninstall_banner");
    /** Messenger cleaner: app list native, per-type tabs banner, interstitials after leaving a delete dialog and after a delete. */
    public final AdPlacement messengerNative = new AdPlacement("messenger_native");
    public final AdPlacement messengerTypesBanner = new AdPlacement("messenger_types_banner");
    public final AdPlacement messengerDismissed = new AdPlacement("messenger_dismiss_inter");
    public final AdPlacement messengerDeleted = new AdPlacement("messenger_delete_inter");
    /** All media files: banner and the same two interstitials. */
    public final AdPlacement mediaTypesAd = new AdPlacement("all_media_banner");
    public final AdPlacement allMediaDismissed = new AdPlacement("all_media_dismiss_inter");
    public final AdPlacement allMediaDeleted = new AdPlacement("all_media_delete_inter");
    /** Biggest files and Downloads: banners and interstitials. */
    public final AdPlacement biggestFilesBanner = new AdPlacement("biggest_files_banner");
    public final AdPlacement biggestFilesDismissAd = new AdPlacement("biggest_files_dismiss_inter");
    public final AdPlacement biggestFilesDeleteAd = new AdPlacement("biggest_files_delete_inter");
    public final AdPlacement downloadsBanner = new AdPlacement("downloads_banner");
    public final AdPlacement downloadsDeleteAd = new AdPlacement("downloads_delete_inter");
    /** Junk cleaner: the screen's native ad, the result's native and interstitial, the interstitial when the scan ends. */
    public final AdPlacement junkNative = new AdPlacement("junk_native");
    public final AdPlacement resultPlacement = new AdPlacement("junk_result_native");
    public final AdPlacement resultSecondaryPlacement = new AdPlacement("junk_result_inter");
    public final AdPlacement nextStepPlacement = new AdPlacement("junk_scanned_inter");
    /** RAM manager: native. */
    public final AdPlacement ramManagerNative = new AdPlacement("ram_manager_native");

    public final List<AdPlacement> ratioSettings = Arrays.asList(firstLaunchAd, launchAd,
            mainScreenPlacement, appOpen, notificationBoostNative, notificationBoostInter, homeBoostNative, homeBoostInter, feedBoostNative,
            feedBoostInter, ramBoostNative, ramBoostInter, chargerBoostBanner, chargerBoostNative,
            chargerBoostInter, chargerOptimizeBanner, chargerOptimizeNative, chargerOptimizeInter, chargerGrantedBanner, chargerGrantedNative,
            chargerGrantedInter, chargerBanner, chargerExitInter, uninstallBanner, messengerNative,
            messengerTypesBanner, messengerDismissed, messengerDeleted, mediaTypesAd, allMediaDismissed,
            allMediaDeleted, biggestFilesBanner, biggestFilesDismissAd, biggestFilesDeleteAd, downloadsBanner,
            downloadsDeleteAd, junkNative, resultPlacement, resultSecondaryPlacement, nextStepPlacement,
            ramManagerNative);

    /** The placement of that name, or null (also for a null name). */
    public AdPlacement getPlacement(String name) {
        for (AdPlacement placement : ratioSettings) {
            if (placement.name.equals(name)) {
                return placement;
            }
        }
        return null;
    }
}
