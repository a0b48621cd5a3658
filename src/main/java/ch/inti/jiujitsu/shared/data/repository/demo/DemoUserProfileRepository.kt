/*
 * Implements the profile repository on top of the shared demo stores, and every call suspends for
 * 300 ms before doing its work. A profile is built from the user found in DemoUser plus
 * membership, membership history, attendance stats and recent classes from DemoMembershipData.
 * Updates and deletes change DemoUserData and always return success, even for an id that is not in
 * the store.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.data.exceptions.NotFoundException
import ch.inti.jiujitsu.shared.data.repository.UserProfileRepository
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserProfile

class DemoUserProfileRepository : UserProfileRepository {
    override suspend fun getUserProfile(userId: String): Result<UserProfile> {
        // delay suspends the coroutine instead of blocking its thread, so the caller's dispatcher
        // stays free during the wait.
        kotlinx.coroutines.delay(300L)

        val user =
            DemoUser.getUser(userId)
                ?: return Result.failure(NotFoundException("User not found: $userId"))

        return Result.success(
            UserProfile(
                user = user,
                membership = DemoMembershipData.getMembership(userId),
                membershipHistory = DemoMembershipData.getMembershipHistory(userId),
                attendanceStats = DemoMembershipData.getAttendanceStats(userId),
                recentClasses = DemoMembershipData.getRecentClasses(userId),
            ),
        )
    }

    override suspend fun updateUser(user: User): Result<User> {
        kotlinx.coroutines.delay(300L)

        // Update the user in the demo data store
        DemoUserData.updateUser(user)
        return Result.success(user)
    }

    override suspend fun deleteUser(userId: String): Result<Unit> {
        kotlinx.coroutines.delay(300L)
        DemoUserData.deleteUser(userId)
        return Result.success(Unit)
    }
}
