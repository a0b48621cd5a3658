/*
 * Exposes the course REST endpoints as suspend functions that each return a Kotlin Result instead
 * of throwing. Every method follows the same steps. It builds a URL from baseUrl. It sends one
 * Ktor request whose block calls addAuthHeader with the shared tokenStorage. It passes the
 * response to handleHttpErrors. Then, except in updateCourse, it deserializes the body into the
 * declared type. Any Exception raised along that path is printed, passed to logError and returned
 * as Result.failure. Write methods first convert domain values into request DTOs, turning dates
 * and times into strings with toString and enum values into their names, and send them as JSON.
 */
package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.models.CheckInResponse
import ch.inti.jiujitsu.shared.data.models.CourseDto
import ch.inti.jiujitsu.shared.data.models.CourseResourceDto
import ch.inti.jiujitsu.shared.data.models.CourseUpdateRequest
import ch.inti.jiujitsu.shared.data.models.CreateCourseRequest
import ch.inti.jiujitsu.shared.data.models.GenerateCoursesRequest
import ch.inti.jiujitsu.shared.data.models.GenerateCoursesResponse
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseDetail
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.utils.handleHttpErrors
import ch.inti.jiujitsu.shared.utils.logError

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.CancellationException
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.serialization.json.Json

/**
 * Holds no state between calls beyond the three constructor values. Paths are appended to baseUrl
 * starting with "/", so baseUrl is expected without a trailing slash; otherwise URLs would contain
 * a double slash.
 */
class CourseRemoteDataSourceImpl(
    private val httpClient: HttpClient,
    private val baseUrl: String,
    private val tokenStorage: TokenStorage
) : CourseRemoteDataSource {
    
    /**
     * Fetches GET /courses/upcoming. This is the only method with a separate CancellationException
     * branch.
     */
    override suspend fun getUpcomingCourses(): Result<List<CourseDto>> {
        return try {
            println("🔍 CourseRemoteDataSource: Fetching upcoming courses")
            println("🔍 URL: $baseUrl/courses/upcoming")
            val response: HttpResponse = httpClient.get("$baseUrl/courses/upcoming") {
                addAuthHeader(tokenStorage)
            }
            // Runs before the body is read, so any exception it throws for the response skips
            // deserialization and reaches the catch as a failure.
            response.handleHttpErrors()
            println("🔍 CourseRemoteDataSource: Response received for upcoming courses")
            Result.success(response.body<List<CourseDto>>())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error fetching upcoming courses: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "getUpcomingCourses", e)
            Result.failure(e)
        }
    }
    
    /**
     * Fetches GET /courses with the same flow as the upcoming call. It has no
     * CancellationException branch, so a cancellation during the request is caught by the
     * Exception handler and returned as Result.failure.
     */
    override suspend fun getCourses(): Result<List<CourseDto>> {
        return try {
            println("🔍 CourseRemoteDataSource: Fetching all courses")
            println("🔍 URL: $baseUrl/courses")
            val response: HttpResponse = httpClient.get("$baseUrl/courses") {
                addAuthHeader(tokenStorage)
            }
            response.handleHttpErrors()
            println("🔍 CourseRemoteDataSource: Response received for all courses")
            Result.success(response.body<List<CourseDto>>())
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error fetching courses: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "Error fetching courses", e)
            Result.failure(e)
        }
    }
    
    /**
     * Both filters are optional and only non-null ones become query parameters.
     */
    override suspend fun getPastCourses(month: Int?, year: Int?): Result<List<CourseDto>> {
        return try {
            println("🔍 CourseRemoteDataSource: Fetching past courses (month=$month, year=$year)")
            // For example, month=3 and year=null yields "$baseUrl/courses/past?month=3", month=3
            // and year=2024 yields "?month=3&year=2024", and both null yields the bare path. The
            // values are Ints, so they need no URL encoding.
            val url = buildString {
                append("$baseUrl/courses/past")
                val params = mutableListOf<String>()
                month?.let { params.add("month=$it") }
                year?.let { params.add("year=$it") }
                // Prevents a dangling "?" when no filter was given.
                if (params.isNotEmpty()) {
                    append("?" + params.joinToString("&"))
                }
            }
            println("🔍 URL: $url")
            val response: HttpResponse = httpClient.get(url) {
                addAuthHeader(tokenStorage)
            }
            response.handleHttpErrors()
            println("🔍 CourseRemoteDataSource: Response received for past courses")
            Result.success(response.body<List<CourseDto>>())
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error fetching past courses: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "getPastCourses", e)
            Result.failure(e)
        }
    }
    
    /**
     * Fetches GET /courses/{courseId} and deserializes straight into the domain CourseDetail, not
     * a DTO. The server JSON must therefore match that entity's serialized shape.
     */
    override suspend fun getCourseDetail(courseId: String): Result<CourseDetail> {
        return try {
            println("🔍 CourseRemoteDataSource: Fetching detail for course $courseId")
            println("🔍 URL: $baseUrl/courses/$courseId")
            val response: HttpResponse = httpClient.get("$baseUrl/courses/$courseId") {
                addAuthHeader(tokenStorage)
            }
            response.handleHttpErrors()
            println("🔍 CourseRemoteDataSource: Response received for course detail")
            // Reads the raw text only so it can be printed for diagnosis before the typed parse on
            // the following lines.
            val responseBody = response.bodyAsText()
            println("🔍 Raw response body: $responseBody")
            val courseDetail = response.body<CourseDetail>()
            println("✅ CourseRemoteDataSource: Successfully parsed course detail")
            Result.success(courseDetail)
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error fetching course detail: ${e.message}")
            // Prints the stack trace to standard output in addition to the logError call below.
            e.printStackTrace()
            logError("CourseRemoteDataSourceImpl", "getCourseDetail", e)
            Result.failure(e)
        }
    }
    
    /**
     * Checks the current user in with a POST that carries no body. The counterpart cancelCheckIn
     * sends a DELETE to the same path, and both decode a CheckInResponse.
     */
    override suspend fun checkInToCourse(courseId: String): Result<CheckInResponse> {
        return try {
            println("🔍 CourseRemoteDataSource: Checking in to course $courseId")
            val response: HttpResponse = httpClient.post("$baseUrl/courses/$courseId/checkin") {
                addAuthHeader(tokenStorage)
            }
            response.handleHttpErrors()
            println("✅ CourseRemoteDataSource: Check-in successful")
            Result.success(response.body<CheckInResponse>())
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error checking in: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "checkInToCourse", e)
            Result.failure(e)
        }
    }
    
    /**
     * Mirrors checkInToCourse on the same /checkin path, using DELETE instead of POST.
     */
    override suspend fun cancelCheckIn(courseId: String): Result<CheckInResponse> {
        return try {
            println("🔍 CourseRemoteDataSource: Cancelling check-in for course $courseId")
            val response: HttpResponse = httpClient.delete("$baseUrl/courses/$courseId/checkin") {
                addAuthHeader(tokenStorage)
            }
            response.handleHttpErrors()
            println("✅ CourseRemoteDataSource: Cancellation successful")
            Result.success(response.body<CheckInResponse>())
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error cancelling check-in: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "cancelCheckIn", e)
            Result.failure(e)
        }
    }
    
    /**
     * Sends the editable course fields together with instructorNotes and the full resources list
     * in one request. The server's reply body is never read, so success carries only Unit.
     */
    override suspend fun updateCourse(
        courseId: String,
        course: Course,
        instructorNotes: String,
        resources: List<CourseResource>
    ): Result<Unit> {
        return try {
            println("🔍 CourseRemoteDataSource: Updating course $courseId")
            
            // Start and end times are sent as their toString forms. The level and each resource
            // type are sent by name, so renaming an enum constant changes the value sent to the
            // server.
            val requestBody = CourseUpdateRequest(
                title = course.title,
                description = course.description,
                instructor = course.instructor,
                startTime = course.startTime.toString(),
                endTime = course.endTime.toString(),
                maxParticipants = course.maxParticipants,
                level = course.level.name,
                instructorNotes = instructorNotes,
                resources = resources.map { resource ->
                    CourseResourceDto(
                        title = resource.title,
                        url = resource.url,
                        type = resource.type.name
                    )
                }
            )
            
            // Uses PUT on the /detail sub-path. The JSON content type must be set so that setBody
            // serializes requestBody as JSON through the client's content negotiation.
            // handleHttpErrors is chained directly because no response body is needed.
            httpClient.put("$baseUrl/courses/$courseId/detail") {
                addAuthHeader(tokenStorage)
                contentType(ContentType.Application.Json)
                setBody(requestBody)
            }.handleHttpErrors()
            
            println("✅ CourseRemoteDataSource: Course updated successfully")
            Result.success(Unit)
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error updating course: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "updateCourse", e)
            Result.failure(e)
        }
    }
    
    /**
     * Adds a given user rather than the caller, with a POST to
     * /courses/{courseId}/participants/{userId}. Both ids are inserted into the path without
     * encoding, so they must be path-safe strings.
     */
    override suspend fun addParticipantToCourse(courseId: String, userId: String): Result<CheckInResponse> {
        return try {
            println("🔍 CourseRemoteDataSource: Adding participant $userId to course $courseId")
            val response: HttpResponse = httpClient.post("$baseUrl/courses/$courseId/participants/$userId") {
                addAuthHeader(tokenStorage)
            }
            response.handleHttpErrors()
            println("✅ CourseRemoteDataSource: Participant added successfully")
            Result.success(response.body<CheckInResponse>())
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error adding participant: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "addParticipantToCourse", e)
            Result.failure(e)
        }
    }
    
    /**
     * Removes a given user with a DELETE to the same participant path used by
     * addParticipantToCourse. It returns the server's CheckInResponse.
     */
    override suspend fun removeParticipantFromCourse(courseId: String, userId: String): Result<CheckInResponse> {
        return try {
            println("🔍 CourseRemoteDataSource: Removing participant $userId from course $courseId")
            val response: HttpResponse = httpClient.delete("$baseUrl/courses/$courseId/participants/$userId") {
                addAuthHeader(tokenStorage)
            }
            response.handleHttpErrors()
            println("✅ CourseRemoteDataSource: Participant removed successfully")
            Result.success(response.body<CheckInResponse>())
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error removing participant: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "removeParticipantFromCourse", e)
            Result.failure(e)
        }
    }
    
    /**
     * Fetches GET /courses/{courseId}/available-users and decodes the list directly into domain
     * User objects.
     */
    override suspend fun getAvailableUsers(courseId: String): Result<List<User>> {
        return try {
            println("🔍 CourseRemoteDataSource: Fetching available users for course $courseId")
            val response: HttpResponse = httpClient.get("$baseUrl/courses/$courseId/available-users") {
                addAuthHeader(tokenStorage)
            }
            response.handleHttpErrors()
            println("✅ CourseRemoteDataSource: Available users fetched successfully")
            Result.success(response.body<List<User>>())
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error fetching available users: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "getAvailableUsers", e)
            Result.failure(e)
        }
    }
    
    /**
     * Creates a single course with a POST to /courses and decodes the created course as a domain
     * Course.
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
        return try {
            println("🔍 CourseRemoteDataSource: Creating course: $title")
            
            // The date and the two times become ISO 8601 strings through the kotlinx.datetime
            // toString methods, and the level becomes its enum name. maxParticipants is passed
            // through without any range check here.
            val createRequest = CreateCourseRequest(
                title = title,
                description = description,
                instructor = instructor,
                date = date.toString(),
                startTime = startTime.toString(),
                endTime = endTime.toString(),
                level = level.name,
                maxParticipants = maxParticipants
            )
            
            val response: HttpResponse = httpClient.post("$baseUrl/courses") {
                addAuthHeader(tokenStorage)
                contentType(ContentType.Application.Json)
                setBody(createRequest)
            }
            response.handleHttpErrors()
            println("✅ CourseRemoteDataSource: Course created successfully")
            Result.success(response.body<Course>())
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error creating course: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "createCourse", e)
            Result.failure(e)
        }
    }
    
    /**
     * Asks the server to create courses from day templates, starting at startDate and covering
     * numberOfWeeks weeks. The expansion into individual courses happens server-side, and the
     * result comes back as a GenerateCoursesResponse.
     */
    override suspend fun generateCourses(
        dayTemplateIds: List<String>,
        startDate: LocalDate,
        numberOfWeeks: Int
    ): Result<GenerateCoursesResponse> {
        return try {
            println("🔍 CourseRemoteDataSource: Generating courses for ${dayTemplateIds.size} templates over $numberOfWeeks weeks")
            
            // startDate is sent as an ISO 8601 string. The template ids and the week count are
            // sent exactly as given, including an empty id list or a zero week count, which are
            // not rejected here.
            val request = GenerateCoursesRequest(
                dayTemplateIds = dayTemplateIds,
                startDate = startDate.toString(),
                numberOfWeeks = numberOfWeeks
            )
            
            // Posts to /courses/generate with a JSON body. As in every other method,
            // handleHttpErrors runs before the body is decoded.
            val response: HttpResponse = httpClient.post("$baseUrl/courses/generate") {
                addAuthHeader(tokenStorage)
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            response.handleHttpErrors()
            println("✅ CourseRemoteDataSource: Courses generated successfully")
            Result.success(response.body<GenerateCoursesResponse>())
        } catch (e: Exception) {
            println("❌ CourseRemoteDataSource: Error generating courses: ${e.message}")
            logError("CourseRemoteDataSourceImpl", "generateCourses", e)
            Result.failure(e)
        }
    }
}
