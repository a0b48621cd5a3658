/*
 * Pairs the repository's upcomingCourses flow, which callers collect, with a suspending refresh
 * that fetches upcoming courses and returns a Result of the list.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.domain.entities.Course
import kotlinx.coroutines.flow.Flow

class GetUpcomingCoursesUseCase(private val courseRepository: CourseRepository) {
    operator fun invoke(): Flow<List<Course>> = courseRepository.upcomingCourses
    suspend fun refresh(): Result<List<Course>> = courseRepository.fetchUpcomingCourses()
}
