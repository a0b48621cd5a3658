/*
 * Declares the suspend remote operations on day templates, on template courses and on the links
 * between them. Each operation returns a Result instead of throwing. Days and courses are created,
 * updated and deleted independently. They are joined by id only through addCourseToDayTemplate and
 * removeCourseFromDayTemplate, and getDayTemplateDetail returns a day together with its linked
 * courses.
 */
package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.domain.entities.DayTemplateDetail
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import kotlinx.datetime.LocalTime

interface TemplateRemoteDataSource {
    suspend fun getAllDayTemplates(): Result<List<DayTemplate>>
    suspend fun getDayTemplateById(id: String): Result<DayTemplate>
    suspend fun getDayTemplateDetail(id: String): Result<DayTemplateDetail>
    suspend fun createDayTemplate(name: String, dayOfWeek: Int, description: String?): Result<DayTemplate>
    suspend fun createAllWeekDays(): Result<List<DayTemplate>>
    suspend fun updateDayTemplate(id: String, name: String, dayOfWeek: Int, description: String?): Result<DayTemplate>
    suspend fun deleteDayTemplate(id: String): Result<Unit>
    suspend fun getAllTemplateCourses(): Result<List<TemplateCourse>>
    suspend fun getTemplateCourseById(id: String): Result<TemplateCourse>
    /**
     * Here instructorName and location are required strings. Only description may be null, and the
     * times are kotlinx.datetime LocalTime values.
     */
    suspend fun createTemplateCourse(
        title: String,
        description: String?,
        instructorName: String,
        startTime: LocalTime,
        endTime: LocalTime,
        location: String,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<TemplateCourse>
    suspend fun updateTemplateCourse(
        id: String,
        title: String,
        description: String?,
        instructorName: String,
        startTime: LocalTime,
        endTime: LocalTime,
        location: String,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<TemplateCourse>
    suspend fun deleteTemplateCourse(id: String): Result<Unit>
    /**
     * The course id comes first, in the same order as the fields of AddCourseToDayRequest.
     */
    suspend fun addCourseToDayTemplate(templateCourseId: String, dayTemplateId: String): Result<Unit>
    suspend fun removeCourseFromDayTemplate(templateCourseId: String, dayTemplateId: String): Result<Unit>
}
