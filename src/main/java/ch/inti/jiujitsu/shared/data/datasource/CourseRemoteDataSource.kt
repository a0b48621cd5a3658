package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.models.CheckInResponse
import ch.inti.jiujitsu.shared.data.models.CourseDto
import ch.inti.jiujitsu.shared.data.models.GenerateCoursesResponse
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseDetail
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.User

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

interface CourseRemoteDataSource {
    /**
     * Get upcoming courses
     */
    suspend fun getUpcomingCourses(): Result<List<CourseDto>>

    /**
     * Get courses
     */
    suspend fun getCourses(): Result<List<CourseDto>>

    /**
     * Get past courses with optional month/year filter
     * @param month Optional month filter (1-12)
     * @param year Optional year filter
     */
    suspend fun getPastCourses(month: Int? = null, year: Int? = null): Result<List<CourseDto>>

    /**
     * Get detailed course information with participants and resources
     */
    suspend fun getCourseDetail(courseId: String): Result<CourseDetail>

    /**
     * Generate courses from day templates
     */
    suspend fun generateCourses(
        dayTemplateIds: List<String>,
        startDate: LocalDate,
        numberOfWeeks: Int
    ): Result<GenerateCoursesResponse>

    /**
     * Update existing course
     */
    suspend fun updateCourse(
        courseId: String,
        course: Course,
        instructorNotes: String,
        resources: List<CourseResource>
    ): Result<Unit>
    
    /**
     * Get all users who can be added as participants
     */
    suspend fun getAvailableUsers(courseId: String): Result<List<User>>
    
    /**
     * Add a participant to a course
     */
    suspend fun addParticipantToCourse(courseId: String, userId: String): Result<CheckInResponse>
    
    /**
     * Remove a participant from a course
     */
    suspend fun removeParticipantFromCourse(courseId: String, userId: String): Result<CheckInResponse>

    /**
     * Create a new course
     */
    suspend fun createCourse(
        title: String,
        description: String,
        instructor: String,
        date: LocalDate,
        startTime: LocalTime,
        endTime: LocalTime,
        level: CourseLevel,
        maxParticipants: Int,
    ): Result<Course>

    /**
     * Check in to course (self-service)
     */
    suspend fun checkInToCourse(courseId: String): Result<CheckInResponse>

    /**
     * Cancel check-in (self-service)
     */
    suspend fun cancelCheckIn(courseId: String): Result<CheckInResponse>

}
