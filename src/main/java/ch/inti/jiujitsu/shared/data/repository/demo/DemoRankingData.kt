package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.User

/**
 * Extended demo data with users at different belt levels for ranking demonstration.
 *
 * This provides 12+ demo users with various:
 * - Belt levels (WHITE, BLUE, PURPLE, BROWN, BLACK)
 * - Stripe counts (0-3)
 * - Participation counts (for ranking calculation)
 */
object DemoRankingData {

    /**
     * Get demo users with their participation counts for a specific period.
     *
     * @param monthsBack Number of months to look back (null for all time); the demo data is the same for every period
     * @return List of ranking entries sorted by participation count, highest first
     */
    fun getRankingByPeriod(monthsBack: Int? = null): List<RankingEntry> {
        val allUsers = DemoUserData.getAllUsers()

        // Fixed participation counts per userId
        val entries = allUsers.mapIndexed { index, user ->
            val baseParticipations = when (user.id) {
                "demo-user-1" -> 45       // Jean Dupont - Blue 2 stripes
                "demo-user-2" -> 78       // Carlos Silva - Black 2 stripes (top)
                "student-1" -> 38         // Pierre Martin - Blue 2 stripes
                "student-2" -> 22         // Sophie Leblanc - White 3 stripes
                "student-3" -> 56         // Thomas Bernard - Purple 1 stripe
                "student-4" -> 31         // Marie Dubois - Blue 0 stripes
                "student-5" -> 18         // Lucas Petit - White 1 stripe
                "student-6" -> 67         // Emma Roux - Brown 2 stripes
                "student-7" -> 49         // Antoine Leroy - Purple 3 stripes
                "student-8" -> 42         // Laura Moreau - Blue 2 stripes
                "student-9" -> 15         // Maxime Garcia - White 2 stripes
                "student-10" -> 33        // Julie Rodriguez - Blue 1 stripe
                "student-11" -> 71        // Nicolas Laurent - Black 0 stripes
                "student-12" -> 54        // Camille Simon - Brown 1 stripe
                else -> index             // Fallback for any other users: their list position
            }

            RankingEntry(
                user.id,
                user.displayableFullName,
                user.belt,
                user.stripes,
                baseParticipations,
            )
        }

        return entries.sortedByDescending { it.participationsCount }
    }

    /**
     * Get a demo user by ID.
     */
    fun getUserById(userId: String): User? = DemoUserData.getUser(userId)
}
