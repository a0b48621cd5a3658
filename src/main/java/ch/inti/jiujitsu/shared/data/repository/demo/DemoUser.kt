package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.domain.entities.User

/**
 * Facade for accessing demo user data.
 * Delegates to DemoUserData for the actual implementation.
 *
 * This class provides a simple API for demo repositories to access user data
 * without depending on the internal structure of DemoUserData.
 */
object DemoUser {
    /**
     * Get a specific user by ID.
     *
     * @param userId The user ID to look up
     * @return The user, or null if not found
     */
    fun getUser(userId: String): User? = DemoUserData.getUser(userId)

    /**
     * Get all users in the system.
     *
     * @return List of all users
     */
    fun getAllUsers(): List<User> = DemoUserData.getAllUsers()
}
