/*
 * Pairs an event type with optional extra text for compact logging.
 */
package ads.mediation

data class AdEvent(val eventId: AdEventType, val extraData: String?) {
    override fun toString(): String {
        return "AdEvent(id=$eventId, extra=$extraData)"
    }
}
