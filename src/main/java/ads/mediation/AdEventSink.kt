package ads.mediation

/**
 * The sink an adapter gets through setEventSink: once it has one, the adapter's events are recorded
 * by AdManager (its event flow, counts and log).
 */
class AdEventSink : AdAdapter.AdEventSink
