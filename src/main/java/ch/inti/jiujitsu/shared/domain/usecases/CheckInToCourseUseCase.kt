/*
 * Checks in to a course id by delegating to the course repository and passing its Result of the
 * response through unchanged.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.models.CheckInResponse
import ch.inti.jiujitsu.shared.data.repository.CourseRepository

class CheckInToCourseUseCase(
    private val courseRepository: CourseRepository
) {
    suspend operator fun invoke(courseId: String): Result<CheckInResponse> {
        return courseRepository.checkInToCourse(courseId)
    }
}
