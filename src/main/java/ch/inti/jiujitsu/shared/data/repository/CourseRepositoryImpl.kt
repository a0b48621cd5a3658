/*
 * Wraps the remote course data source and keeps two cached lists, upcoming and past courses, in
 * state flows that the UI can observe. Fetch calls replace a whole list. Check-in, participant and
 * update calls patch only the matching entries after the server reports success. Creating or
 * generating courses triggers a full reload of the upcoming list. Every public call logs its
 * start, and any exception thrown by the data source is logged and returned as a failed Result.
 * clear() empties both caches until the next fetch.
 */
package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.data.datasource.CourseRemoteDataSource
import ch.inti.jiujitsu.shared.data.mappers.toDomain
import ch.inti.jiujitsu.shared.data.models.CheckInResponse
import ch.inti.jiujitsu.shared.data.models.GenerateCoursesResponse
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseDetail
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.utils.logError
import ch.inti.jiujitsu.shared.utils.logInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * Implementation of CourseRepository that fetches course data from the backend.
 *
 * Manages state flows for updates to course information.
 */
class CourseRepositoryImpl(
    private val courseRemoteDataSource: CourseRemoteDataSource
) : CourseRepository {

    /**
     * Only this class writes here; it stays empty until fetchUpcomingCourses succeeds or a patch
     * lands on existing entries.
     */
    private val _upcomingCourses = MutableStateFlow<List<Course>>(emptyList())
    /**
     * Read-only view, so collectors get the current list on subscription and cannot push values
     * back.
     */
    override val upcomingCourses: Flow<List<Course>> = _upcomingCourses.asStateFlow()

    private val _pastCourses = MutableStateFlow<List<Course>>(emptyList())
    override val pastCourses: Flow<List<Course>> = _pastCourses.asStateFlow()

    override suspend fun fetchUpcomingCourses(): Result<List<Course>> {
        logInfo("CourseRepository", "Fetching upcoming courses...")
        try {
            val result = courseRemoteDataSource.getUpcomingCourses()
            if (result.isSuccess) {
                val courses = result.getOrThrow().map { it.toDomain() }
                _upcomingCourses.value = courses
                logInfo("CourseRepository", "Successfully fetched ${courses.size} upcoming courses")
                return Result.success(courses)
            } else {
                // When isSuccess is false, Result always holds an exception, so the non-null
                // assertion passes the data source's original error up.
                return Result.failure(result.exceptionOrNull()!!)
            }
        } catch (e: Exception) {
            logError("CourseRepository", "Network error in fetchUpcomingCourses", e)
            return Result.failure(e)
        }
    }

    /**
     * month and year are forwarded as given, nulls included. The result replaces the past list
     * rather than merging, so fetching another month drops the previous month's courses from the
     * flow.
     */
    override suspend fun fetchPastCourses(month: Int?, year: Int?): Result<List<Course>> {
        logInfo("CourseRepository", "Fetching past courses (month=$month, year=$year)...")
        try {
            val result = courseRemoteDataSource.getPastCourses(month, year)
            if (result.isSuccess) {
                val courses = result.getOrThrow().map { it.toDomain() }
                _pastCourses.value = courses
                logInfo("CourseRepository", "Successfully fetched ${courses.size} past courses")
                return Result.success(courses)
            } else {
                return Result.failure(result.exceptionOrNull()!!)
            }
        } catch (e: Exception) {
            logError("CourseRepository", "Network error in fetchPastCourses", e)
            return Result.failure(e)
        }
    }

    /**
     * Passes the data source result straight through; details are not cached and neither flow
     * changes.
     */
    override suspend fun getCourseDetail(courseId: String): Result<CourseDetail> {
        logInfo("CourseRepository", "Fetching details for course: $courseId")
        try {
            return courseRemoteDataSource.getCourseDetail(courseId)
        } catch (e: Exception) {
            logError("CourseRepository", "Network error in getCourseDetail", e)
            return Result.failure(e)
        }
    }

    /**
     * A successful call patches the matching upcoming course with the server's participant count
     * and sets userCheckedIn to response.success; the past list is not touched.
     */
    override suspend fun checkInToCourse(courseId: String): Result<CheckInResponse> {
        logInfo("CourseRepository", "Checking in to course: $courseId")
        try {
            val result = courseRemoteDataSource.checkInToCourse(courseId)
            // getOrNull is null on failure, so a failed call leaves the cache alone. A successful
            // Result whose response reports success=false still writes the count and marks the
            // course not checked in.
            result.getOrNull()?.let { response ->
                updateCourseAfterCheckIn(courseId, response.currentParticipants, response.success)
            }
            return result
        } catch (e: Exception) {
            logError("CourseRepository", "Error checking in to course", e)
            return Result.failure(e)
        }
    }

    override suspend fun cancelCheckIn(courseId: String): Result<CheckInResponse> {
        logInfo("CourseRepository", "Cancelling check-in for course: $courseId")
        try {
            val result = courseRemoteDataSource.cancelCheckIn(courseId)
            // The flag is inverted here: a cancellation response with success=true and
            // currentParticipants=11 leaves the course at 11 with userCheckedIn=false, while
            // success=false sets it to true.
            result.getOrNull()?.let { response ->
                updateCourseAfterCheckIn(courseId, response.currentParticipants, !response.success)
            }
            return result
        } catch (e: Exception) {
            logError("CourseRepository", "Error cancelling check-in", e)
            return Result.failure(e)
        }
    }

    /**
     * Sends the course, notes and resources to the server. On success, the passed course object,
     * not a server copy, replaces the entry with that id in both lists.
     */
    override suspend fun updateCourse(
        courseId: String,
        course: Course,
        instructorNotes: String,
        resources: List<CourseResource>
    ): Result<Unit> {
        logInfo("CourseRepository", "Updating course: $courseId")
        try {
            val result = courseRemoteDataSource.updateCourse(courseId, course, instructorNotes, resources)
            if (result.isSuccess) {
                // Update local state
                _upcomingCourses.value = _upcomingCourses.value.map {
                    // Entries are matched by the courseId argument, not by course.id. If no entry
                    // matches, the list keeps the same contents.
                    if (it.id == courseId) course else it
                }
                _pastCourses.value = _pastCourses.value.map {
                    if (it.id == courseId) course else it
                }
            }
            return result
        } catch (e: Exception) {
            logError("CourseRepository", "Error updating course", e)
            return Result.failure(e)
        }
    }

    /**
     * After success only currentParticipants is rewritten, in both lists; userCheckedIn keeps its
     * cached value.
     */
    override suspend fun addParticipantToCourse(
        courseId: String,
        userId: String
    ): Result<CheckInResponse> {
        logInfo("CourseRepository", "Adding participant $userId to course: $courseId")
        try {
            val result = courseRemoteDataSource.addParticipantToCourse(courseId, userId)
            result.getOrNull()?.let { response ->
                updateCourseParticipantCount(courseId, response.currentParticipants)
            }
            return result
        } catch (e: Exception) {
            logError("CourseRepository", "Error adding participant to course", e)
            return Result.failure(e)
        }
    }

    /**
     * Mirrors addParticipantToCourse: the server's count after removal replaces the cached count
     * wherever the course appears.
     */
    override suspend fun removeParticipantFromCourse(
        courseId: String,
        userId: String
    ): Result<CheckInResponse> {
        logInfo("CourseRepository", "Removing participant $userId from course: $courseId")
        try {
            val result = courseRemoteDataSource.removeParticipantFromCourse(courseId, userId)
            result.getOrNull()?.let { response ->
                updateCourseParticipantCount(courseId, response.currentParticipants)
            }
            return result
        } catch (e: Exception) {
            logError("CourseRepository", "Error removing participant from course", e)
            return Result.failure(e)
        }
    }

    /**
     * Pass-through lookup with no caching; failures come back as Result.failure after logging.
     */
    override suspend fun getAvailableUsers(courseId: String): Result<List<User>> {
        logInfo("CourseRepository", "Fetching available users for course: $courseId")
        try {
            return courseRemoteDataSource.getAvailableUsers(courseId)
        } catch (e: Exception) {
            logError("CourseRepository", "Error fetching available users", e)
            return Result.failure(e)
        }
    }

    /**
     * On success, the upcoming list is reloaded from the server instead of inserting the returned
     * course locally.
     */
    override suspend fun createCourse(
        title: String,
        description: String,
        instructor: String,
        date: LocalDate,
        startTime: LocalTime,
        endTime: LocalTime,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<Course> {
        logInfo("CourseRepository", "Creating course: $title")
        try {
            val result = courseRemoteDataSource.createCourse(
                title, description, instructor, date, startTime, endTime, level, maxParticipants
            )
            if (result.isSuccess) {
                val course = result.getOrThrow()
                // Refresh upcoming courses
                fetchUpcomingCourses()
            }
            return result
        } catch (e: Exception) {
            logError("CourseRepository", "Error creating course", e)
            return Result.failure(e)
        }
    }

    /**
     * Same refresh pattern as createCourse: on success the upcoming list is refetched and the
     * generation response is returned unchanged.
     */
    override suspend fun generateCourses(
        dayTemplateIds: List<String>,
        startDate: LocalDate,
        numberOfWeeks: Int
    ): Result<GenerateCoursesResponse> {
        logInfo("CourseRepository", "Generating courses for ${dayTemplateIds.size} templates over $numberOfWeeks weeks")
        try {
            val result = courseRemoteDataSource.generateCourses(dayTemplateIds, startDate, numberOfWeeks)
            if (result.isSuccess) {
                val response = result.getOrThrow()
                // Refresh upcoming courses
                fetchUpcomingCourses()
            }
            return result
        } catch (e: Exception) {
            logError("CourseRepository", "Error generating courses", e)
            return Result.failure(e)
        }
    }

    /**
     * Updates a course's participant count in the local state.
     */
    private fun updateCourseParticipantCount(courseId: String, newParticipantCount: Int) {
        // Assigning a new mapped list is what makes the flow emit. StateFlow compares values by
        // equality, so when no entry matches, the equal list causes no emission.
        _upcomingCourses.value = _upcomingCourses.value.map {
            if (it.id == courseId) it.copy(currentParticipants = newParticipantCount) else it
        }
        _pastCourses.value = _pastCourses.value.map {
            if (it.id == courseId) it.copy(currentParticipants = newParticipantCount) else it
        }
    }

    /**
     * Updates an upcoming course's participant count and check-in state after check-in/cancellation.
     */
    private fun updateCourseAfterCheckIn(courseId: String, newParticipantCount: Int, checkedIn: Boolean) {
        // Touches only the upcoming list, so a past course with the same id keeps its earlier
        // check-in state and count.
        _upcomingCourses.value = _upcomingCourses.value.map {
            if (it.id == courseId) it.copy(
                currentParticipants = newParticipantCount,
                userCheckedIn = checkedIn
            ) else it
        }
    }

    /**
     * Both collectors immediately receive empty lists, and nothing is cached again until a fetch
     * succeeds.
     */
    override fun clear() {
        _upcomingCourses.value = emptyList()
        _pastCourses.value = emptyList()
    }
}
