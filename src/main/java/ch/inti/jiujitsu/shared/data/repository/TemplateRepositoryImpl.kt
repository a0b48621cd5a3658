/*
 * Repository that passes day-template and template-course operations to a remote data source and,
 * for most calls, returns its Result unchanged. Both update methods may read the current record
 * first so that arguments given as null keep their stored value. If that read fails, its failure
 * is returned and no update is sent. Creating a template course sends a null instructor name or
 * location as an empty string.
 */
package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.data.datasource.TemplateRemoteDataSource
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.domain.entities.DayTemplateDetail
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import kotlinx.datetime.LocalTime

/**
 * Holds no state besides the data source, so each call depends only on its arguments and what the
 * remote source returns.
 */
class TemplateRepositoryImpl(
    private val remoteDataSource: TemplateRemoteDataSource
) : TemplateRepository {

    // DAY TEMPLATES
    override suspend fun getAllDayTemplates(): Result<List<DayTemplate>> {
        return remoteDataSource.getAllDayTemplates()
    }

    override suspend fun getDayTemplateById(id: String): Result<DayTemplate> {
        return remoteDataSource.getDayTemplateById(id)
    }

    override suspend fun getDayTemplateDetail(id: String): Result<DayTemplateDetail> {
        return remoteDataSource.getDayTemplateDetail(id)
    }

    override suspend fun createDayTemplate(
        name: String,
        dayOfWeek: Int,
        description: String?
    ): Result<DayTemplate> {
        return remoteDataSource.createDayTemplate(name, dayOfWeek, description)
    }

    override suspend fun createAllWeekDays(): Result<List<DayTemplate>> {
        return remoteDataSource.createAllWeekDays()
    }

    override suspend fun updateDayTemplate(
        id: String,
        name: String?,
        dayOfWeek: Int,
        description: String?
    ): Result<DayTemplate> {
        // A fetch happens only when name is null. The return inside getOrElse leaves the whole
        // method with the fetch failure. dayOfWeek and description are sent as given, so a null
        // description is not filled from the stored template.
        val currentName = name ?: remoteDataSource.getDayTemplateById(id).getOrElse { return Result.failure(it) }.name
        return remoteDataSource.updateDayTemplate(id, currentName, dayOfWeek, description)
    }

    override suspend fun deleteDayTemplate(id: String): Result<Unit> {
        return remoteDataSource.deleteDayTemplate(id)
    }

    // TEMPLATE COURSES
    override suspend fun getAllTemplateCourses(): Result<List<TemplateCourse>> {
        return remoteDataSource.getAllTemplateCourses()
    }

    override suspend fun getTemplateCourseById(id: String): Result<TemplateCourse> {
        return remoteDataSource.getTemplateCourseById(id)
    }

    override suspend fun createTemplateCourse(
        title: String,
        description: String?,
        instructorName: String?,
        startTime: LocalTime,
        endTime: LocalTime,
        location: String?,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<TemplateCourse> {
        // Only instructorName and location are turned from null into empty strings; description is
        // passed through as null.
        return remoteDataSource.createTemplateCourse(
            title, description, instructorName.orEmpty(), startTime, endTime,
            location.orEmpty(), level, maxParticipants
        )
    }

    override suspend fun updateTemplateCourse(
        id: String,
        title: String?,
        description: String?,
        instructorName: String?,
        startTime: LocalTime?,
        endTime: LocalTime?,
        location: String?,
        level: CourseLevel?,
        maxParticipants: Int
    ): Result<TemplateCourse> {
        // Partial update: the fields left null keep their current value
        val current = remoteDataSource.getTemplateCourseById(id).getOrElse { return Result.failure(it) }
        // Each nullable argument falls back to the fetched value through ?:, so a null title with
        // a stored title "Kids" sends "Kids". Because of this, a caller cannot set description or
        // location to null here. maxParticipants is not nullable and always replaces the stored
        // count.
        return remoteDataSource.updateTemplateCourse(
            id, title ?: current.title, description ?: current.description, instructorName ?: current.instructorName,
            startTime ?: current.startTime, endTime ?: current.endTime, location ?: current.location, level ?: current.level, maxParticipants
        )
    }

    override suspend fun deleteTemplateCourse(id: String): Result<Unit> {
        return remoteDataSource.deleteTemplateCourse(id)
    }

    override suspend fun addCourseToDayTemplate(
        templateCourseId: String,
        dayTemplateId: String
    ): Result<Unit> {
        // Argument order is course id first, then day template id, both here and in
        // removeCourseFromDayTemplate.
        return remoteDataSource.addCourseToDayTemplate(templateCourseId, dayTemplateId)
    }

    override suspend fun removeCourseFromDayTemplate(
        templateCourseId: String,
        dayTemplateId: String
    ): Result<Unit> {
        return remoteDataSource.removeCourseFromDayTemplate(templateCourseId, dayTemplateId)
    }
}
