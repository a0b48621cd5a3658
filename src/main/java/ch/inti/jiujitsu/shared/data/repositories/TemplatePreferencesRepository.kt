package ch.inti.jiujitsu.shared.data.repositories

import ch.inti.jiujitsu.shared.domain.entities.CourseLevel

/**
 * Repository for managing template preferences.
 * Stores user's preferred default values for course template creation.
 */
interface TemplatePreferencesRepository {
    /**
     * Gets the default start time hour.
     */
    suspend fun getDefaultStartHour(): Int

    /**
     * Gets the default start time minute.
     */
    suspend fun getDefaultStartMinute(): Int

    /**
     * Gets the default end time hour.
     */
    suspend fun getDefaultEndHour(): Int

    /**
     * Gets the default end time minute.
     */
    suspend fun getDefaultEndMinute(): Int

    /**
     * Gets the default instructor name.
     */
    suspend fun getDefaultInstructor(): String

    /**
     * Gets the default course level.
     */
    suspend fun getDefaultLevel(): CourseLevel

    /**
     * Gets the default maximum participants.
     */
    suspend fun getDefaultMaxParticipants(): Int

    /**
     * Sets the default start time hour.
     */
    suspend fun setDefaultStartHour(hour: Int)

    /**
     * Sets the default start time minute.
     */
    suspend fun setDefaultStartMinute(minute: Int)

    /**
     * Sets the default end time hour.
     */
    suspend fun setDefaultEndHour(hour: Int)

    /**
     * Sets the default end time minute.
     */
    suspend fun setDefaultEndMinute(minute: Int)

    /**
     * Sets the default instructor name.
     */
    suspend fun setDefaultInstructor(instructor: String)

    /**
     * Sets the default course level.
     */
    suspend fun setDefaultLevel(level: CourseLevel)

    /**
     * Sets the default maximum participants.
     */
    suspend fun setDefaultMaxParticipants(max: Int)
}
