/*
 * Pairs the repository's pastCourses flow, which callers collect, with a suspending refresh that
 * fetches past courses and returns a Result of the list.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.domain.entities.Course
import kotlinx.coroutines.flow.Flow

class GetPastCoursesUseCase(private val courseRepository: CourseRepository) {
    operator fun invoke(): Flow<List<Course>> = courseRepository.pastCourses
    /**
     * Both arguments default to null, and fetchPastCourses receives them exactly as given, nulls
     * included.
     */
    suspend fun refresh(month: Int? = null, year: Int? = null): Result<List<Course>> =
        courseRepository.fetchPastCourses(month, year)
}
