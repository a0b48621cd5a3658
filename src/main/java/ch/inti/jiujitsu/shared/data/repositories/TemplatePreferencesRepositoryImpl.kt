/*
 * Each template default is saved as a string under its own key in SecureStorage, with numbers
 * written by toString and read back by toIntOrNull. Each getter falls back to a built-in value
 * when its key is missing or the stored text does not parse, so callers get a usable default
 * before any setter has run. The getters and setters are independent of one another, and nothing
 * checks that the end time comes after the start time.
 */
package ch.inti.jiujitsu.shared.data.repositories

import ch.inti.jiujitsu.shared.data.storage.SecureStorage
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel

/**
 * Implementation of TemplatePreferencesRepository using secure storage.
 * Stores user's preferred default values for course templates with sensible defaults.
 */
class TemplatePreferencesRepositoryImpl(
    private val secureStorage: SecureStorage
) : TemplatePreferencesRepository {
    /**
     * The storage keys pair with the fallback values below; together the fallbacks give a session
     * from 18:00 to 19:30 for 20 participants.
     */
    companion object {
        private const val KEY_DEFAULT_START_HOUR = "template_default_start_hour"
        private const val KEY_DEFAULT_START_MINUTE = "template_default_start_minute"
        private const val KEY_DEFAULT_END_HOUR = "template_default_end_hour"
        private const val KEY_DEFAULT_END_MINUTE = "template_default_end_minute"
        private const val KEY_DEFAULT_INSTRUCTOR = "template_default_instructor"
        private const val KEY_DEFAULT_LEVEL = "template_default_level"
        private const val KEY_DEFAULT_MAX_PARTICIPANTS = "template_default_max_participants"

        private const val DEFAULT_START_HOUR = 18
        private const val DEFAULT_START_MINUTE = 0
        private const val DEFAULT_END_HOUR = 19
        private const val DEFAULT_END_MINUTE = 30
        private const val DEFAULT_INSTRUCTOR = ""
        /**
         * If this name matched no CourseLevel constant, getDefaultLevel would still return
         * ALL_LEVELS through its catch branch.
         */
        private const val DEFAULT_LEVEL = "ALL_LEVELS" // Will be parsed to CourseLevel enum
        private const val DEFAULT_MAX_PARTICIPANTS = 20
    }

    override suspend fun getDefaultStartHour(): Int {
        val value = secureStorage.getString(KEY_DEFAULT_START_HOUR)
        // A stored "7" gives 7, while a missing key or a stored "abc" gives 18.
        return value?.toIntOrNull() ?: DEFAULT_START_HOUR
    }

    override suspend fun getDefaultStartMinute(): Int {
        val value = secureStorage.getString(KEY_DEFAULT_START_MINUTE)
        return value?.toIntOrNull() ?: DEFAULT_START_MINUTE
    }

    override suspend fun getDefaultEndHour(): Int {
        val value = secureStorage.getString(KEY_DEFAULT_END_HOUR)
        return value?.toIntOrNull() ?: DEFAULT_END_HOUR
    }

    override suspend fun getDefaultEndMinute(): Int {
        val value = secureStorage.getString(KEY_DEFAULT_END_MINUTE)
        return value?.toIntOrNull() ?: DEFAULT_END_MINUTE
    }

    override suspend fun getDefaultInstructor(): String {
        // Only a missing key falls back; a stored empty string is returned as it is.
        return secureStorage.getString(KEY_DEFAULT_INSTRUCTOR) ?: DEFAULT_INSTRUCTOR
    }

    override suspend fun getDefaultLevel(): CourseLevel {
        val value = secureStorage.getString(KEY_DEFAULT_LEVEL) ?: DEFAULT_LEVEL
        return try {
            // valueOf needs the exact, case-sensitive constant name, so a stored "all_levels"
            // throws and falls back to ALL_LEVELS.
            CourseLevel.valueOf(value)
        } catch (e: IllegalArgumentException) {
            CourseLevel.ALL_LEVELS
        }
    }

    override suspend fun getDefaultMaxParticipants(): Int {
        val value = secureStorage.getString(KEY_DEFAULT_MAX_PARTICIPANTS)
        return value?.toIntOrNull() ?: DEFAULT_MAX_PARTICIPANTS
    }

    override suspend fun setDefaultStartHour(hour: Int) {
        // There is no range check, so a stored 25 is read back as 25.
        secureStorage.saveString(KEY_DEFAULT_START_HOUR, hour.toString())
    }

    override suspend fun setDefaultStartMinute(minute: Int) {
        secureStorage.saveString(KEY_DEFAULT_START_MINUTE, minute.toString())
    }

    override suspend fun setDefaultEndHour(hour: Int) {
        secureStorage.saveString(KEY_DEFAULT_END_HOUR, hour.toString())
    }

    override suspend fun setDefaultEndMinute(minute: Int) {
        secureStorage.saveString(KEY_DEFAULT_END_MINUTE, minute.toString())
    }

    override suspend fun setDefaultInstructor(instructor: String) {
        secureStorage.saveString(KEY_DEFAULT_INSTRUCTOR, instructor)
    }

    override suspend fun setDefaultLevel(level: CourseLevel) {
        // Storing the name, not the ordinal, lets valueOf in getDefaultLevel read the value back.
        secureStorage.saveString(KEY_DEFAULT_LEVEL, level.name)
    }

    override suspend fun setDefaultMaxParticipants(max: Int) {
        secureStorage.saveString(KEY_DEFAULT_MAX_PARTICIPANTS, max.toString())
    }
}
