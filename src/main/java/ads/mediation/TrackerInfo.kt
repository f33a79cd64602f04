/*
 * Holds immutable attribution data that is passed to AdAdapter.setTrackerInfo. Its toString prints
 * every field and shows audience as null when it is absent.
 */
package ads.mediation

data class TrackerInfo(
    val appVersionName: String,
    val appGuid: String,
    val installGuid: String,
    val sourceId: Int,
    val campaignId: Int,
    val audience: String?
) {
    override fun toString(): String {
        return "TrackerInfo(appVersionName=$appVersionName, appGuid=$appGuid, installGuid=$installGuid, sourceId=$sourceId, campaignId=$campaignId, audience=$audience)"
    }
}
