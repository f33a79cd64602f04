package ads.mediation

data class AdEvent(val id: AdEventType, val extraData: String?) {
    /**
     * Prints extraData under the shorter label "extra".
     */
    override fun toString(): String {
        return "AdEvent(id=$id, extra=$extraData)"
    }
}
