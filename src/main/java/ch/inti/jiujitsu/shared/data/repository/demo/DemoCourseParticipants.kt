/*
 * Builds fixed participant lists for the demo courses. The course id picks how many users to take
 * from the front of the demo user list, and each user's position in that list decides the check-in
 * time and payment. The function is suspend but does no suspending work. If fewer users exist than
 * requested, take returns all of them.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.domain.entities.CourseParticipant
import ch.inti.jiujitsu.shared.domain.entities.User

object DemoCourseParticipants {

    private fun getDemoUsers(): List<User> {
        return DemoUser.getAllUsers()
    }

    suspend fun getParticipantsForCourse(courseId: String): List<CourseParticipant> {
        val allUsers = getDemoUsers()

        // Ids outside course-1 to course-7 fall to the else branch and get ten participants.
        return when (courseId) {
            "course-1" -> {
                // Indices 0–7 are checked in at 18:05 and paid. Of indices 8–11, only index 9 is
                // paid because 9 % 3 == 0, and none of them is checked in.
                allUsers.take(12).mapIndexed { index, user ->
                    CourseParticipant(
                        user = user,
                        checkedInAt = if (index < 8) "18:05" else null,
                        hasPaid = index < 8 || index % 3 == 0
                    )
                }
            }
            "course-2" -> {
                // Indices 0–4 are checked in at 19:10 and paid. Of indices 5–7, only index 6 is
                // paid.
                allUsers.take(8).mapIndexed { index, user ->
                    CourseParticipant(
                        user = user,
                        checkedInAt = if (index < 5) "19:10" else null,
                        hasPaid = index < 5 || index % 3 == 0
                    )
                }
            }
            "course-3" -> {
                // No check-in time is passed here, so CourseParticipant's default applies. Every
                // third user is paid, which is indices 0, 3, 6 and 9 of ten.
                allUsers.take(10).mapIndexed { index, user ->
                    CourseParticipant(
                        user = user,
                        hasPaid = index % 3 == 0
                    )
                }
            }
            "course-4" -> {
                // Fifteen users, five of them paid: indices 0, 3, 6, 9 and 12.
                allUsers.take(15).mapIndexed { index, user ->
                    CourseParticipant(
                        user = user,
                        hasPaid = index % 3 == 0
                    )
                }
            }
            "course-5" -> {
                allUsers.take(11).mapIndexed { index, user ->
                    CourseParticipant(
                        user = user,
                        hasPaid = index % 3 == 0
                    )
                }
            }
            "course-6" -> {
                allUsers.take(10).mapIndexed { index, user ->
                    CourseParticipant(
                        user = user,
                        hasPaid = index % 3 == 0
                    )
                }
            }
            "course-7" -> {
                allUsers.take(12).mapIndexed { index, user ->
                    CourseParticipant(
                        user = user,
                        hasPaid = index % 3 == 0
                    )
                }
            }
            else -> {
                // Default: return some sample participants
                allUsers.take(10).mapIndexed { index, user ->
                    CourseParticipant(
                        user = user,
                        hasPaid = index % 3 == 0
                    )
                }
            }
        }
    }
}
