/*
 * Creates a course by forwarding every field to the course repository and returning its Result
 * holding the new course, with no checks of its own on times, date or capacity.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

class CreateCourseUseCase(
    private val courseRepository: CourseRepository
) {
    suspend operator fun invoke(
        title: String,
        description: String,
        instructor: String,
        date: LocalDate,
        startTime: LocalTime,
        endTime: LocalTime,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<Course> {
        // Named arguments bind each value by name, so the two LocalTime values and the String
        // fields cannot be silently swapped if the parameter order changes.
        return courseRepository.createCourse(
            title = title,
            description = description,
            instructor = instructor,
            date = date,
            startTime = startTime,
            endTime = endTime,
            level = level,
            maxParticipants = maxParticipants
        )
    }
}
