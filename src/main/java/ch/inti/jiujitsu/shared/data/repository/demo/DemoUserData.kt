/*
 * Keeps the process-wide, in-memory list of fourteen demo users that the demo repositories read
 * and change. Reads return either a snapshot copy of the list or the first user whose id matches.
 * updateUser, addUser and deleteUser edit the shared list in place, so a change made through one
 * repository shows up in later reads from another, such as ranking or profile lookups. Nothing is
 * stored beyond the running process: the list starts from these literals when the object is first
 * used.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole

/**
 * Demo user data for development and testing.
 *
 * This object manages the list of fake users for demo mode.
 */
object DemoUserData {
    /**
     * The list is mutable so that users can be updated, added and deleted in place.
     * DemoRankingData looks up fixed participation counts by these ids and falls back to a user's
     * list position for an id it does not know. For example, if "student-6" were given a new id,
     * it would rank with 7, its index here, instead of 67. The ranking includes users of both
     * roles.
     */
    private val _allUsers =
        mutableListOf(
            User(
                id = "demo-user-1",
                email = "demo@dojo.example",
                firstName = "Jean",
                lastName = "Dupont",
                belt = Belt.BLUE,
                stripes = 2,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "demo-user-2",
                email = "instructor@dojo.example",
                firstName = "Carlos",
                lastName = "Silva",
                belt = Belt.BLACK,
                stripes = 2,
                role = UserRole.INSTRUCTOR,
                isActive = true,
            ),
            User(
                id = "student-1",
                email = "jean.dupont@dojo.example",
                firstName = "Pierre",
                lastName = "Martin",
                belt = Belt.BLUE,
                stripes = 2,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-2",
                email = "sophie.martin@dojo.example",
                firstName = "Sophie",
                lastName = "Leblanc",
                belt = Belt.WHITE,
                stripes = 3,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-3",
                email = "thomas.bernard@dojo.example",
                firstName = "Thomas",
                lastName = "Bernard",
                belt = Belt.PURPLE,
                stripes = 1,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-4",
                email = "marie.dubois@dojo.example",
                firstName = "Marie",
                lastName = "Dubois",
                belt = Belt.BLUE,
                stripes = 0,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-5",
                email = "lucas.petit@dojo.example",
                firstName = "Lucas",
                lastName = "Petit",
                belt = Belt.WHITE,
                stripes = 1,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-6",
                email = "emma.roux@dojo.example",
                firstName = "Emma",
                lastName = "Roux",
                belt = Belt.BROWN,
                stripes = 2,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-7",
                email = "antoine.leroy@dojo.example",
                firstName = "Antoine",
                lastName = "Leroy",
                belt = Belt.PURPLE,
                stripes = 3,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-8",
                email = "laura.moreau@dojo.example",
                firstName = "Laura",
                lastName = "Moreau",
                belt = Belt.BLUE,
                stripes = 2,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-9",
                email = "maxime.garcia@dojo.example",
                firstName = "Maxime",
                lastName = "Garcia",
                belt = Belt.WHITE,
                stripes = 2,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-10",
                email = "julie.rodriguez@dojo.example",
                firstName = "Julie",
                lastName = "Rodriguez",
                belt = Belt.BLUE,
                stripes = 1,
                role = UserRole.STUDENT,
                isActive = true,
            ),
            User(
                id = "student-11",
                email = "nicolas.laurent@dojo.example",
                firstName = "Nicolas",
                lastName = "Laurent",
                belt = Belt.BLACK,
                stripes = 0,
                role = UserRole.INSTRUCTOR,
                isActive = true,
            ),
            User(
                id = "student-12",
                email = "camille.simon@dojo.example",
                firstName = "Camille",
                lastName = "Simon",
                belt = Belt.BROWN,
                stripes = 1,
                role = UserRole.STUDENT,
                isActive = true,
            ),
        )

    /**
     * Get all users in the system.
     * Returns a copy to prevent external modification.
     */
    fun getAllUsers(): List<User> = _allUsers.toList()

    /**
     * Get a specific user by ID.
     */
    fun getUser(userId: String): User? = _allUsers.find { it.id == userId }

    /**
     * Update a user in the system.
     * Unknown users are ignored.
     */
    fun updateUser(user: User) {
        // indexOfFirst gives -1 when no user has the id, so an update for an unknown id changes
        // nothing and inserts nothing. When ids are duplicated, only the first match is replaced.
        val index = _allUsers.indexOfFirst { it.id == user.id }
        if (index != -1) {
            // Replacing by position keeps the user's place in the list, so list order and any
            // index-based ranking fallback stay the same.
            _allUsers[index] = user
        }
    }

    /**
     * Add a user registered during this run.
     */
    fun addUser(user: User) {
        // Appends without checking ids. If the id already exists, getUser and updateUser keep
        // acting on the earlier entry, because both stop at the first match.
        _allUsers.add(user)
    }

    /**
     * Removes every entry with this id, including duplicates added through addUser. An unknown id
     * leaves the list unchanged and reports nothing to the caller.
     */
    fun deleteUser(userId: String) {
        _allUsers.removeAll { it.id == userId }
    }
}
