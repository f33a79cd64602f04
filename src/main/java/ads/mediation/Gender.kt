package ads.mediation

enum class Gender
