package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.domain.entities.DayTemplateDetail
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import kotlinx.datetime.LocalTime

/**
 * Repository interface for managing templates (day templates and template courses)
 */
interface TemplateRepository {

    // ==================== DAY TEMPLATE CRUD ====================

    /**
     * Create a new day template
     */
    suspend fun createDayTemplate(
        name: String,
        dayOfWeek: Int,
        description: String?
    ): Result<DayTemplate>

    /**
     * Get all day templates
     */
    suspend fun getAllDayTemplates(): Result<List<DayTemplate>>

    /**
     * Get a day template by ID
     */
    suspend fun getDayTemplateById(id: String): Result<DayTemplate?>

    /**
     * Update a day template
     */
    suspend fun updateDayTemplate(
        id: String,
        name: String?,
        dayOfWeek: Int,
        description: String?
    ): Result<DayTemplate>

    /**
     * Delete a day template
     */
    suspend fun deleteDayTemplate(id: String): Result<Unit>

    /**
     * Get a day template with its courses
     */
    suspend fun getDayTemplateDetail(id: String): Result<DayTemplateDetail>

    /**
     * Create all week days
     */
    suspend fun createAllWeekDays(): Result<List<DayTemplate>>

    // ==================== TEMPLATE COURSE CRUD ====================

    /**
     * Create a new template course
     */
    suspend fun createTemplateCourse(
        title: String,
        description: String?,
        instructorName: String?,
        startTime: LocalTime,
        endTime: LocalTime,
        location: String?,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<TemplateCourse>

    /**
     * Get all template courses
     */
    suspend fun getAllTemplateCourses(): Result<List<TemplateCourse>>

    /**
     * Get a template course by ID
     */
    suspend fun getTemplateCourseById(id: String): Result<TemplateCourse?>

    /**
     * Update a template course
     */
    suspend fun updateTemplateCourse(
        id: String,
        title: String?,
        description: String?,
        instructorName: String?,
        startTime: LocalTime?,
        endTime: LocalTime?,
        location: String?,
        level: CourseLevel?,
        maxParticipants: Int
    ): Result<TemplateCourse>

    /**
     * Delete a template course
     */
    suspend fun deleteTemplateCourse(id: String): Result<Unit>

    // ==================== ASSOCIATION METHODS ====================

    /**
     * Add a course to a day template
     */
    suspend fun addCourseToDayTemplate(
        templateCourseId: String,
        dayTemplateId: String
    ): Result<Unit>

    /**
     * Remove a course from a day template
     */
    suspend fun removeCourseFromDayTemplate(
        templateCourseId: String,
        dayTemplateId: String
    ): Result<Unit>
}
