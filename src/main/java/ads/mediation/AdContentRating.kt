package ads.mediation

enum class AdContentRating
