/*
 * Declares the course data contract: two Flow streams of upcoming and past course lists, plus
 * suspend operations to load, inspect, book, create, generate and edit courses. Each suspend
 * operation wraps its outcome in Result, so callers read success or failure from the returned
 * value.
 */
package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.data.models.CheckInResponse
import ch.inti.jiujitsu.shared.data.models.GenerateCoursesResponse
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseDetail
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.User
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

interface CourseRepository {
    /**
     * Collectors observe the upcoming course list as a stream, while pastCourses streams the past
     * course list in the same way.
     */
    val upcomingCourses: Flow<List<Course>>
    val pastCourses: Flow<List<Course>>

    suspend fun fetchUpcomingCourses(): Result<List<Course>>
    /**
     * Both filters default to null, so a call with no arguments passes neither a month nor a year.
     */
    suspend fun fetchPastCourses(month: Int? = null, year: Int? = null): Result<List<Course>>
    suspend fun getCourseDetail(courseId: String): Result<CourseDetail>
    /**
     * Only the course id is passed, so the user is not named here, unlike addParticipantToCourse
     * and removeParticipantFromCourse, which take an explicit userId.
     */
    suspend fun checkInToCourse(courseId: String): Result<CheckInResponse>
    suspend fun cancelCheckIn(courseId: String): Result<CheckInResponse>
    suspend fun createCourse(
        title: String,
        description: String,
        instructor: String,
        date: LocalDate,
        startTime: LocalTime,
        endTime: LocalTime,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<Course>
    suspend fun getAvailableUsers(courseId: String): Result<List<User>>
    suspend fun addParticipantToCourse(courseId: String, userId: String): Result<CheckInResponse>
    suspend fun removeParticipantFromCourse(courseId: String, userId: String): Result<CheckInResponse>
    /**
     * Takes day template ids, a start date and a week count, and returns a
     * GenerateCoursesResponse.
     */
    suspend fun generateCourses(
        dayTemplateIds: List<String>,
        startDate: LocalDate,
        numberOfWeeks: Int
    ): Result<GenerateCoursesResponse>
    /**
     * The id is passed apart from the Course object, and success carries no value.
     */
    suspend fun updateCourse(
        courseId: String,
        course: Course,
        instructorNotes: String,
        resources: List<CourseResource>
    ): Result<Unit>
    /**
     * Not suspend, so callers invoke it without a coroutine.
     */
    fun clear()
}
