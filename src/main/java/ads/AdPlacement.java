package ads;

/**
 * One ad placement of the app. Its name is the placement id handed to the ad layer, the extra that
 * intents carry to look it up in CleanupSettings, and the remote-config key of its share of
 * showings (value, 0 to 1).
 */
public class AdPlacement {
    public final String id;
    public final String name;
    public double value = 1.0;
    /** Set when the placement is shown as the launch interstitial. */
    public boolean lucky = false;

    public AdPlacement(String name) {
        this.name = name;
        this.id = name;
    }

    /** True for a share of the calls equal to value: always at 1, never at 0. */
    public boolean isEnabled() {
        return value > 0.0 && (value >= 1.0 || Math.random() < value);
    }

    @Override
    public String toString() {
        return id;
    }
}
