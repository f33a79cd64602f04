/*
 * Outcomes that a tracker load or fetch reports to its caller.
 */
package tracking;

public interface TrackerCallback {

    void onAlreadyLoaded();

    void onReady();

    void onSkipped();

    void onFailed();
}
