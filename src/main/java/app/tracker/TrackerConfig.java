package app.tracker;

/**
 * Where the install tracker sends its requests: flags 0 builds the hosts from domain (trk.domain,
 * alive.domain), apiKey is the token sent with each request. AppInitializer sets both from the
 * remote config.
 */
public final class TrackerConfig {

    public final String appId;
    public String domain;
    public String apiKey;
    public int flags;

    public TrackerConfig(String appId) {
        this.appId = appId;
    }
}
