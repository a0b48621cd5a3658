/*
 * Backs TemplateRepository with three mutable lists: day templates, template courses, and
 * course-to-day id pairs that link them. Most calls first suspend with delay, then report missing
 * ids or duplicate day names as Result failures instead of throwing. Deletes also purge the
 * matching pairs, so no link outlives its day or its course. getDayTemplateDetail joins the lists
 * back into one day with its courses. New ids for both kinds come from one shared counter.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.data.exceptions.BadRequestException
import ch.inti.jiujitsu.shared.data.exceptions.NotFoundException
import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.DayTemplate
import ch.inti.jiujitsu.shared.domain.entities.DayTemplateDetail
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import kotlinx.coroutines.delay
import kotlinx.datetime.LocalTime

/**
 * Demo implementation of [TemplateRepository].
 * Keeps day templates, template courses and their associations in memory.
 * dayOfWeek follows ISO numbering: 1 = lundi … 7 = dimanche.
 */
class DemoTemplateRepository : TemplateRepository {
    /**
     * Index i holds the default name for dayOfWeek i + 1, and createAllWeekDays relies on this
     * order. For example, index 5 gives "Samedi" with dayOfWeek 6.
     */
    private val weekDays = listOf("Lundi", "Mardi", "Mercredi", "Jeudi", "Vendredi", "Samedi", "Dimanche")
    /**
     * Days and courses share this counter, and it is incremented before use. On a fresh instance,
     * a course created first gets "template-course-1", and a day created next gets
     * "day-template-2".
     */
    private var lastId = 0

    /**
     * The three seed days use a "demo-day-" prefix, so they can never collide with generated
     * "day-template-" ids.
     */
    private val dayTemplates = mutableListOf(
        DayTemplate("demo-day-1", "Lundi", 1, "Cours du lundi soir", true),
        DayTemplate("demo-day-2", "Mercredi", 3, "Cours du mercredi soir", true),
        DayTemplate("demo-day-3", "Samedi", 6, "Open mat du samedi matin", true)
    )

    /**
     * The seed courses use "demo-template-" ids, and only the open mat has no description.
     */
    private val templateCourses = mutableListOf(
        TemplateCourse("demo-template-1", "Jiu-Jitsu Débutants", "Cours d'initiation au Jiu-Jitsu Brésilien.", "Claire Dubois",
            LocalTime(18, 0), LocalTime(19, 30), "Dojo principal", CourseLevel.BEGINNER, 20),
        TemplateCourse("demo-template-2", "Jiu-Jitsu Tous Niveaux", "Travail technique et sparring adapté.", "Claire Dubois",
            LocalTime(18, 30), LocalTime(20, 0), "Dojo principal", CourseLevel.ALL_LEVELS, 25),
        TemplateCourse("demo-template-3", "Technique Avancée - Garde", "Passages de garde et sweeps avancés.", "Luc Fontaine",
            LocalTime(19, 0), LocalTime(20, 30), "Dojo principal", CourseLevel.ADVANCED, 15),
        TemplateCourse("demo-template-4", "Open Mat - Sparring Libre", null, "Tous les instructeurs",
            LocalTime(10, 0), LocalTime(12, 0), "Dojo principal", CourseLevel.ALL_LEVELS, 30)
    )

    // templateCourseId to dayTemplateId
    private val associations = mutableListOf(
        "demo-template-1" to "demo-day-1",
        "demo-template-3" to "demo-day-1",
        "demo-template-2" to "demo-day-2",
        "demo-template-4" to "demo-day-3"
    )

    /**
     * Compares names without regard to case across all day templates. exceptId lets an update
     * ignore the template being renamed, so renaming "Lundi" to "lundi" on that same template
     * passes.
     */
    private fun nameTaken(name: String, exceptId: String? = null) =
        dayTemplates.any { it.id != exceptId && it.name.equals(name, ignoreCase = true) }

    /**
     * Builds the failure for a name that is already taken; callers return it in a Result and never
     * throw it.
     */
    private fun duplicate(name: String) = BadRequestException("Un template de jour nommé '$name' existe déjà")

    override suspend fun createDayTemplate(name: String, dayOfWeek: Int, description: String?): Result<DayTemplate> {
        delay(200)
        // The name check runs before an id is drawn, so a rejected create leaves lastId unchanged.
        // Templates created here always start active.
        if (nameTaken(name)) return Result.failure(duplicate(name))
        val template = DayTemplate("day-template-${++lastId}", name, dayOfWeek, description, true)
        dayTemplates.add(template)
        return Result.success(template)
    }

    override suspend fun getAllDayTemplates(): Result<List<DayTemplate>> {
        delay(200)
        // Returns a sorted copy, so callers cannot change the backing list. sortedBy is stable, so
        // days sharing a number keep their insertion order.
        return Result.success(dayTemplates.sortedBy { it.dayOfWeek })
    }

    override suspend fun getDayTemplateById(id: String): Result<DayTemplate?> {
        // Answers without the simulated delay. An unknown id becomes a failure even though the
        // success type allows null.
        val template = dayTemplates.find { it.id == id }
            ?: return Result.failure(NotFoundException("Template de jour introuvable"))
        return Result.success(template)
    }

    override suspend fun updateDayTemplate(id: String, name: String?, dayOfWeek: Int, description: String?): Result<DayTemplate> {
        delay(200)
        // The not-found check comes before the name check, so an unknown id reports
        // NotFoundException even when its name would clash.
        val index = dayTemplates.indexOfFirst { it.id == id }
        if (index == -1) return Result.failure(NotFoundException("Template de jour introuvable"))
        // A null name keeps the current name and skips the duplicate check. dayOfWeek and
        // description are always overwritten, so a null description clears the stored one.
        if (name != null && nameTaken(name, id)) return Result.failure(duplicate(name))
        val updated = dayTemplates[index].copy(name = name ?: dayTemplates[index].name, dayOfWeek = dayOfWeek, description = description)
        dayTemplates[index] = updated
        return Result.success(updated)
    }

    override suspend fun deleteDayTemplate(id: String): Result<Unit> {
        delay(200)
        // removeAll returns false when nothing matched, and that becomes a NotFoundException. Only
        // after a real removal are the day's links dropped; the linked courses themselves are
        // kept.
        if (!dayTemplates.removeAll { it.id == id }) return Result.failure(NotFoundException("Template de jour introuvable"))
        associations.removeAll { it.second == id }
        return Result.success(Unit)
    }

    override suspend fun getDayTemplateDetail(id: String): Result<DayTemplateDetail> {
        val day = dayTemplates.find { it.id == id }
            ?: return Result.failure(NotFoundException("Template de jour introuvable"))
        // Keeps the courses whose course-id and day-id pair is linked, ordered by start time. For
        // demo-day-1 this gives the 18:00 beginners course before the 19:00 advanced one.
        val courses = templateCourses.filter { course -> (course.id to id) in associations }.sortedBy { it.startTime }
        return Result.success(
            DayTemplateDetail(
                id = day.id,
                name = day.name,
                dayOfWeek = day.dayOfWeek,
                description = day.description,
                isActive = day.isActive,
                courses = courses
            )
        )
    }

    override suspend fun createAllWeekDays(): Result<List<DayTemplate>> {
        delay(300)
        // Adds a day only when no template already uses that number and its default name is free.
        // With the seed data, days 1, 3 and 6 exist, so Mardi, Jeudi, Vendredi and Dimanche are
        // added and the result lists seven days. A second call adds nothing.
        weekDays.forEachIndexed { index, name ->
            if (dayTemplates.none { it.dayOfWeek == index + 1 } && !nameTaken(name)) {
                dayTemplates.add(DayTemplate("day-template-${++lastId}", name, index + 1, null, true))
            }
        }
        return Result.success(dayTemplates.sortedBy { it.dayOfWeek })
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
        delay(200)
        // A null instructor or location is stored as an empty string, because TemplateCourse needs
        // non-null values.
        val course = TemplateCourse("template-course-${++lastId}", title, description, instructorName ?: "",
            startTime, endTime, location ?: "", level, maxParticipants)
        templateCourses.add(course)
        return Result.success(course)
    }

    override suspend fun getAllTemplateCourses(): Result<List<TemplateCourse>> {
        delay(200)
        // Returns an unsorted snapshot copy in insertion order.
        return Result.success(templateCourses.toList())
    }

    override suspend fun getTemplateCourseById(id: String): Result<TemplateCourse?> {
        val course = templateCourses.find { it.id == id }
            ?: return Result.failure(NotFoundException("Cours template introuvable"))
        return Result.success(course)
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
        delay(200)
        val index = templateCourses.indexOfFirst { it.id == id }
        if (index == -1) return Result.failure(NotFoundException("Cours template introuvable"))
        val old = templateCourses[index]
        // Each nullable argument falls back to the stored value, so a null description can never
        // clear an existing one here. maxParticipants is always replaced. For example, passing
        // only a level and a capacity changes just those two fields.
        val updated = old.copy(
            title = title ?: old.title,
            description = description ?: old.description,
            instructorName = instructorName ?: old.instructorName,
            startTime = startTime ?: old.startTime,
            endTime = endTime ?: old.endTime,
            location = location ?: old.location,
            level = level ?: old.level,
            maxParticipants = maxParticipants
        )
        templateCourses[index] = updated
        return Result.success(updated)
    }

    override suspend fun deleteTemplateCourse(id: String): Result<Unit> {
        delay(200)
        // Removing a course also drops every link to it, so day details stop listing that course.
        if (!templateCourses.removeAll { it.id == id }) return Result.failure(NotFoundException("Cours template introuvable"))
        associations.removeAll { it.first == id }
        return Result.success(Unit)
    }

    override suspend fun addCourseToDayTemplate(templateCourseId: String, dayTemplateId: String): Result<Unit> {
        delay(200)
        // Both ids must exist. One generic NotFoundException covers a missing course and a missing
        // day alike.
        if (templateCourses.none { it.id == templateCourseId } || dayTemplates.none { it.id == dayTemplateId }) {
            return Result.failure(NotFoundException("Template introuvable"))
        }
        // This check keeps the link list free of duplicate pairs, so adding the same link twice
        // still succeeds but changes nothing.
        if ((templateCourseId to dayTemplateId) !in associations) associations.add(templateCourseId to dayTemplateId)
        return Result.success(Unit)
    }

    override suspend fun removeCourseFromDayTemplate(templateCourseId: String, dayTemplateId: String): Result<Unit> {
        delay(200)
        // Removes the matching pair if there is one. It succeeds whether or not the pair existed,
        // and it does not check that either id exists.
        associations.remove(templateCourseId to dayTemplateId)
        return Result.success(Unit)
    }
}
