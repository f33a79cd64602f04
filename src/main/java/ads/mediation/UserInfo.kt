/*
 * Holds optional user profile data, with equality and hashing written by hand over its four
 * properties.
 */
package ads.mediation

class UserInfo {
    var email: String? = null
    var gender: Gender? = null
    var maximumAdContentRating: AdContentRating? = null
    var yearOfBirth: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfo) return false
        // Two new instances with nothing set compare equal.
        return email == other.email && gender == other.gender && maximumAdContentRating == other.maximumAdContentRating && yearOfBirth == other.yearOfBirth
    }

    /**
     * Combines the fields with multiplier 31 and counts null as 0, which keeps it consistent with
     * equals. For example, an instance with only yearOfBirth = 1990 hashes to 1990. Because the
     * properties are var, changing one after storing the object in a hash-based collection changes
     * its hash.
     */
    override fun hashCode(): Int {
        var result = email?.hashCode() ?: 0
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + (maximumAdContentRating?.hashCode() ?: 0)
        result = 31 * result + (yearOfBirth ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserInfo(email=$email, gender=$gender, maximumAdContentRating=$maximumAdContentRating, yearOfBirth=$yearOfBirth)"
    }
}
