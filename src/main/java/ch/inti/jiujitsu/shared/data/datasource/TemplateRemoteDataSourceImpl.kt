/*
 * Calls a remote REST API over Ktor to read and change weekly day templates, reusable template
 * courses, and the links between the two. Every method follows the same path: build a request
 * against baseUrl, call addAuthHeader with tokenStorage, pass the response to handleHttpErrors,
 * then decode the body into a domain type and wrap it in Result.success. Any exception raised
 * along the way, whether from the network call, from handleHttpErrors or from body decoding, is
 * printed, passed to logError and returned as Result.failure instead of being rethrown. No state
 * is kept between calls beyond the three injected constructor values, so the methods can be called
 * in any order.
 */
package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.models.AddCourseToDayRequest
import ch.inti.jiujitsu.shared.data.models.CreateDayTemplateRequest
import ch.inti.jiujitsu.shared.data.models.CreateTemplateCourseRequest
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.domain.entities.DayTemplateDetail
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import ch.inti.jiujitsu.shared.utils.handleHttpErrors
import ch.inti.jiujitsu.shared.utils.logError
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.datetime.LocalTime

/**
 * Every URL is built as "$baseUrl/templates/...", so baseUrl is expected without a trailing slash;
 * one would produce a double slash in each path.
 */
class TemplateRemoteDataSourceImpl(
    private val httpClient: HttpClient,
    private val baseUrl: String,
    private val tokenStorage: TokenStorage
) : TemplateRemoteDataSource {

    /**
     * Sends GET {baseUrl}/templates/days and decodes the whole JSON array into DayTemplate
     * objects; an empty array yields a successful empty list.
     */
    override suspend fun getAllDayTemplates(): Result<List<DayTemplate>> {
        return try {
            println("🔍 TemplateRemoteDataSource: Fetching all day templates")
            
            val response = httpClient.get("$baseUrl/templates/days") {
                addAuthHeader(tokenStorage)
            }
            // This check runs before body decoding so that an error response is not parsed as
            // template data; whatever it throws lands in the catch block below.
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Day templates fetched successfully")
            // Decoding happens inside the try, so a body whose JSON does not match
            // List<DayTemplate> also ends up as Result.failure rather than an escaped exception.
            Result.success(response.body<List<DayTemplate>>())
        } catch (e: Exception) {
            // e.message can be null, in which case the printed line reads "null"; the full
            // exception still goes to logError.
            println("❌ TemplateRemoteDataSource: Error fetching day templates: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "getAllDayTemplates", e)
            Result.failure(e)
        }
    }

    /**
     * For id "abc" this sends GET {baseUrl}/templates/days/abc; the id is inserted into the path
     * as given, without encoding or blank checks.
     */
    override suspend fun getDayTemplateById(id: String): Result<DayTemplate> {
        return try {
            println("🔍 TemplateRemoteDataSource: Fetching day template $id")
            
            val response = httpClient.get("$baseUrl/templates/days/$id") {
                addAuthHeader(tokenStorage)
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Day template fetched successfully")
            Result.success(response.body<DayTemplate>())
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error fetching day template: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "getDayTemplateById", e)
            Result.failure(e)
        }
    }

    /**
     * Hits the same URL as getDayTemplateById and differs only in the type the body is decoded
     * into, so the server reply must satisfy the DayTemplateDetail shape for this call to succeed.
     */
    override suspend fun getDayTemplateDetail(id: String): Result<DayTemplateDetail> {
        return try {
            println("🔍 TemplateRemoteDataSource: Fetching day template detail $id")
            
            val response = httpClient.get("$baseUrl/templates/days/$id") {
                addAuthHeader(tokenStorage)
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Day template detail fetched successfully")
            Result.success(response.body<DayTemplateDetail>())
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error fetching day template detail: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "getDayTemplateDetail", e)
            Result.failure(e)
        }
    }

    /**
     * Posts a JSON CreateDayTemplateRequest; dayOfWeek and name are forwarded unchecked, so range
     * and blank validation is left to the server.
     */
    override suspend fun createDayTemplate(name: String, dayOfWeek: Int, description: String?): Result<DayTemplate> {
        return try {
            println("🔍 TemplateRemoteDataSource: Creating day template")
            
            val response = httpClient.post("$baseUrl/templates/days") {
                addAuthHeader(tokenStorage)
                // The JSON content type is set before setBody so the client's content negotiation
                // serializes the request object as JSON.
                contentType(ContentType.Application.Json)
                setBody(CreateDayTemplateRequest(name, dayOfWeek, description))
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Day template created successfully")
            Result.success(response.body<DayTemplate>())
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error creating day template: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "createDayTemplate", e)
            Result.failure(e)
        }
    }

    /**
     * Sends a POST with no body and no content type; the server decides which days to create, and
     * the reply is decoded as the resulting list of templates.
     */
    override suspend fun createAllWeekDays(): Result<List<DayTemplate>> {
        return try {
            println("🔍 TemplateRemoteDataSource: Creating all week days")
            
            val response = httpClient.post("$baseUrl/templates/days/create-all-week") {
                addAuthHeader(tokenStorage)
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: All week days created successfully")
            Result.success(response.body<List<DayTemplate>>())
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error creating all week days: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "createAllWeekDays", e)
            Result.failure(e)
        }
    }

    /**
     * Uses PUT with the same request model as creation, so every field, including a null
     * description, is sent and the whole template is replaced rather than patched.
     */
    override suspend fun updateDayTemplate(id: String, name: String, dayOfWeek: Int, description: String?): Result<DayTemplate> {
        return try {
            println("🔍 TemplateRemoteDataSource: Updating day template $id")
            
            val response = httpClient.put("$baseUrl/templates/days/$id") {
                addAuthHeader(tokenStorage)
                contentType(ContentType.Application.Json)
                setBody(CreateDayTemplateRequest(name, dayOfWeek, description))
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Day template updated successfully")
            Result.success(response.body<DayTemplate>())
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error updating day template: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "updateDayTemplate", e)
            Result.failure(e)
        }
    }

    /**
     * Only the status check matters here; the response body is never read, and success is reported
     * as Unit once handleHttpErrors returns.
     */
    override suspend fun deleteDayTemplate(id: String): Result<Unit> {
        return try {
            println("🔍 TemplateRemoteDataSource: Deleting day template $id")
            
            val response = httpClient.delete("$baseUrl/templates/days/$id") {
                addAuthHeader(tokenStorage)
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Day template deleted successfully")
            Result.success(Unit)
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error deleting day template: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "deleteDayTemplate", e)
            Result.failure(e)
        }
    }

    /**
     * Sends GET {baseUrl}/templates/courses and decodes the array into TemplateCourse objects,
     * independent of any day template.
     */
    override suspend fun getAllTemplateCourses(): Result<List<TemplateCourse>> {
        return try {
            println("🔍 TemplateRemoteDataSource: Fetching all template courses")
            
            val response = httpClient.get("$baseUrl/templates/courses") {
                addAuthHeader(tokenStorage)
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Template courses fetched successfully")
            Result.success(response.body<List<TemplateCourse>>())
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error fetching template courses: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "getAllTemplateCourses", e)
            Result.failure(e)
        }
    }

    /**
     * Same request shape as getAllTemplateCourses with the id appended to the path; an unknown id
     * yields whatever handleHttpErrors does for the server's error status.
     */
    override suspend fun getTemplateCourseById(id: String): Result<TemplateCourse> {
        return try {
            println("🔍 TemplateRemoteDataSource: Fetching template course $id")
            
            val response = httpClient.get("$baseUrl/templates/courses/$id") {
                addAuthHeader(tokenStorage)
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Template course fetched successfully")
            Result.success(response.body<TemplateCourse>())
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error fetching template course: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "getTemplateCourseById", e)
            Result.failure(e)
        }
    }

    /**
     * Times are sent as strings through LocalTime.toString, so 18:30 becomes "18:30" and 18:30:15
     * becomes "18:30:15"; level is sent by its enum constant name. No check that startTime
     * precedes endTime or that maxParticipants is positive.
     */
    override suspend fun createTemplateCourse(
        title: String,
        description: String?,
        instructorName: String,
        startTime: LocalTime,
        endTime: LocalTime,
        location: String,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<TemplateCourse> {
        return try {
            println("🔍 TemplateRemoteDataSource: Creating template course")
            
            // The request body carries positional arguments, so their order here must match the
            // constructor order of CreateTemplateCourseRequest.
            val response = httpClient.post("$baseUrl/templates/courses") {
                addAuthHeader(tokenStorage)
                contentType(ContentType.Application.Json)
                setBody(
                    CreateTemplateCourseRequest(
                        title, description, instructorName, 
                        startTime.toString(), endTime.toString(), 
                        location, level.name, maxParticipants
                    )
                )
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Template course created successfully")
            Result.success(response.body<TemplateCourse>())
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error creating template course: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "createTemplateCourse", e)
            Result.failure(e)
        }
    }

    /**
     * Converts its arguments exactly as createTemplateCourse does, then sends them with PUT to the
     * course's own path, replacing every field of that course.
     */
    override suspend fun updateTemplateCourse(
        id: String,
        title: String,
        description: String?,
        instructorName: String,
        startTime: LocalTime,
        endTime: LocalTime,
        location: String,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<TemplateCourse> {
        return try {
            println("🔍 TemplateRemoteDataSource: Updating template course $id")
            
            val response = httpClient.put("$baseUrl/templates/courses/$id") {
                addAuthHeader(tokenStorage)
                contentType(ContentType.Application.Json)
                // Reuses the creation model, so an update cannot leave a field untouched; callers
                // must pass current values for fields they do not mean to change.
                setBody(
                    CreateTemplateCourseRequest(
                        title, description, instructorName, 
                        startTime.toString(), endTime.toString(), 
                        location, level.name, maxParticipants
                    )
                )
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Template course updated successfully")
            Result.success(response.body<TemplateCourse>())
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error updating template course: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "updateTemplateCourse", e)
            Result.failure(e)
        }
    }

    /**
     * Deletes by id in the path and ignores the response body; the code does not show what happens
     * to existing day associations of the course.
     */
    override suspend fun deleteTemplateCourse(id: String): Result<Unit> {
        return try {
            println("🔍 TemplateRemoteDataSource: Deleting template course $id")
            
            val response = httpClient.delete("$baseUrl/templates/courses/$id") {
                addAuthHeader(tokenStorage)
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Template course deleted successfully")
            Result.success(Unit)
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error deleting template course: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "deleteTemplateCourse", e)
            Result.failure(e)
        }
    }

    /**
     * Links a course to a day by posting both ids in one JSON body to a shared associations
     * endpoint, rather than nesting the course under the day's path.
     */
    override suspend fun addCourseToDayTemplate(templateCourseId: String, dayTemplateId: String): Result<Unit> {
        return try {
            println("🔍 TemplateRemoteDataSource: Adding course to day template")
            
            val response = httpClient.post("$baseUrl/templates/associations") {
                addAuthHeader(tokenStorage)
                contentType(ContentType.Application.Json)
                // Argument order follows the method signature, course id first and day id second,
                // and must match the order of AddCourseToDayRequest's constructor.
                setBody(AddCourseToDayRequest(templateCourseId, dayTemplateId))
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Course added to day template successfully")
            Result.success(Unit)
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error adding course to day template: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "addCourseToDayTemplate", e)
            Result.failure(e)
        }
    }

    /**
     * Removal targets the same associations endpoint with DELETE and identifies the link through a
     * JSON body instead of the path, reusing the same request model as addCourseToDayTemplate.
     */
    override suspend fun removeCourseFromDayTemplate(templateCourseId: String, dayTemplateId: String): Result<Unit> {
        return try {
            println("🔍 TemplateRemoteDataSource: Removing course from day template")
            
            val response = httpClient.delete("$baseUrl/templates/associations") {
                addAuthHeader(tokenStorage)
                // The content type is set because this DELETE carries a body; without it the
                // association ids would not be serialized as JSON.
                contentType(ContentType.Application.Json)
                setBody(AddCourseToDayRequest(templateCourseId, dayTemplateId))
            }
            handleHttpErrors(response)
            
            println("✅ TemplateRemoteDataSource: Course removed from day template successfully")
            // As with the other deletions, success only means the status check passed; the body of
            // the reply is not read.
            Result.success(Unit)
        } catch (e: Exception) {
            println("❌ TemplateRemoteDataSource: Error removing course from day template: ${e.message}")
            logError("TemplateRemoteDataSourceImpl", "removeCourseFromDayTemplate", e)
            Result.failure(e)
        }
    }
}
