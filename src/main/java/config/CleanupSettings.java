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
    public final AdPlacement adPolicy = new AdPlacement("app_open");
    /** Boost from the boost notification: native, interstitial. */
    public final AdPlacement mode = new AdPlacement("notification_boost_native");
    public final AdPlacement target = new AdPlacement("notification_boost_inter");
    /** Boost from Home and its shortcuts: native, interstitial. */
    public final AdPlacement memoryUsed = new AdPlacement("home_boost_native");
    public final AdPlacement memoryTotal = new AdPlacement("home_boost_inter");
    /** Boost from the feed: native, interstitial. */
    public final AdPlacement feedBoostOption = new AdPlacement("feed_boost_native");
    public final AdPlacement feedBoostMode = new AdPlacement("feed_boost_inter");
    /** Boost from the RAM manager: native, interstitial. */
    public final AdPlacement ramBoostOption = new AdPlacement("ram_boost_native");
    public final AdPlacement ramBoostMode = new AdPlacement("ram_boost_inter");
    /** Boosts from the smart charger (banner, native, interstitial): battery tile, optimize, permission granted. */
    public final AdPlacement batteryBoostOption = new AdPlacement("charger_boost_banner");
    public final AdPlacement batteryBoostMode = new AdPlacement("charger_boost_native");
    public final AdPlacement batteryBoostType = new AdPlacement("charger_boost_inter");
    public final AdPlacement boostTitle = new AdPlacement("charger_optimize_banner");
    public final AdPlacement boostMessage = new AdPlacement("charger_optimize_native");
    public final AdPlacement boostAction = new AdPlacement("charger_optimize_inter");
    public final AdPlacement grantedTitle = new AdPlacement("charger_granted_banner");
    public final AdPlacement grantedMessage = new AdPlacement("charger_granted_native");
    public final AdPlacement grantedAction = new AdPlacement("charger_granted_inter");
    public final AdPlacement bannerAdUnitId = new AdPlacement("charger_banner");
    /** Leaving the smart charger back to the main screen. */
    public final AdPlacement launchScreen = new AdPlacement("charger_exit_inter");
    public final AdPlacement configKeyO = new AdPlacement("uninstall_banner");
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
    public final AdPlacement containerPlacement = new AdPlacement("junk_native");
    public final AdPlacement resultPlacement = new AdPlacement("junk_result_native");
    public final AdPlacement resultSecondaryPlacement = new AdPlacement("junk_result_inter");
    public final AdPlacement nextStepPlacement = new AdPlacement("junk_scanned_inter");
    /** RAM manager: native. */
    public final AdPlacement ramManagerNative = new AdPlacement("ram_manager_native");

    public final List<AdPlacement> ratioSettings = Arrays.asList(firstLaunchAd, launchAd,
            mainScreenPlacement, adPolicy, mode, target, memoryUsed, memoryTotal, feedBoostOption,
            feedBoostMode, ramBoostOption, ramBoostMode, batteryBoostOption, batteryBoostMode,
            batteryBoostType, boostTitle, boostMessage, boostAction, grantedTitle, grantedMessage,
            grantedAction, bannerAdUnitId, launchScreen, configKeyO, messengerNative,
            messengerTypesBanner, messengerDismissed, messengerDeleted, mediaTypesAd, allMediaDismissed,
            allMediaDeleted, biggestFilesBanner, biggestFilesDismissAd, biggestFilesDeleteAd, downloadsBanner,
            downloadsDeleteAd, containerPlacement, resultPlacement, resultSecondaryPlacement, nextStepPlacement,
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
