/*
 * Serves demo-mode course data from memory behind the CourseRepository interface. Course dates
 * come from fixed calendar days that are shifted relative to today, so upcoming courses always
 * fall after the current date and past ones before it. The mutable lists demoCourses and
 * demoPastCourses hold the data. The two StateFlows start empty and are filled only by
 * fetchUpcomingCourses, fetchPastCourses and createCourse, then kept in step by the mutating
 * methods. Check-in, cancel, add and remove look courses up in the upcoming flow, so
 * fetchUpcomingCourses or createCourse must run first or those calls fail with NotFoundException.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.data.exceptions.NotFoundException
import ch.inti.jiujitsu.shared.data.models.CheckInResponse
import ch.inti.jiujitsu.shared.data.models.GenerateCoursesResponse
import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseDetail
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.CourseParticipant
import ch.inti.jiujitsu.shared.domain.entities.CourseResource
import ch.inti.jiujitsu.shared.domain.entities.ResourceType
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import ch.inti.jiujitsu.shared.utils.swissTimeZone
import kotlin.time.Clock
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

/**
 * templateRepository defaults to DemoTemplateRepository and is read only by generateCourses, which
 * loads day templates from it.
 */
class DemoCourseRepository(
    private val templateRepository: TemplateRepository = DemoTemplateRepository()
) : CourseRepository {

    /**
     * Holds the last fetchUpcomingCourses result plus later edits. It stays empty until the first
     * fetch or createCourse.
     */
    private val _upcomingCourses = MutableStateFlow<List<Course>>(emptyList())
    override val upcomingCourses: Flow<List<Course>> = _upcomingCourses.asStateFlow()

    /**
     * Holds the courses of the last month passed to fetchPastCourses. A fetch replaces it whole,
     * and updateCourse and updateCourseInLists patch single entries.
     */
    private val _pastCourses = MutableStateFlow<List<Course>>(emptyList())
    override val pastCourses: Flow<List<Course>> = _pastCourses.asStateFlow()

    /**
     * Dates come from getNextMonday and its siblings, so at construction every course starts on or
     * after the coming Monday. createCourse also adds to this list, and it is the only list whose
     * counts updateCourseInLists rewrites. course-7 is seeded at 12 of 12, so a check-in on it
     * fails as full.
     */
    private val demoCourses = mutableListOf(
        Course(
            id = "course-1",
            title = "Jiu-Jitsu Débutants",
            description = "Cours d'initiation au Jiu-Jitsu Brésilien. " +
                    "Apprentissage des positions de base et techniques fondamentales.",
            instructor = "Claire Dubois",
            startTime = getNextMonday(18, 0),
            endTime = getNextMonday(19, 30),
            maxParticipants = 20,
            currentParticipants = 12,
            level = CourseLevel.BEGINNER,
            isActive = true,
            userCheckedIn = true
        ),
        Course(
            id = "course-2",
            title = "Technique Avancée - Garde",
            description = "Perfectionnement des techniques de garde. " +
                    "Passages de garde et sweeps avancés.",
            instructor = "Luc Fontaine",
            startTime = getNextTuesday(19, 0),
            endTime = getNextTuesday(20, 30),
            maxParticipants = 15,
            currentParticipants = 8,
            level = CourseLevel.ADVANCED,
            isActive = true,
            userCheckedIn = false
        ),
        Course(
            id = "course-3",
            title = "Jiu-Jitsu Tous Niveaux",
            description = "Cours ouvert à tous les niveaux. " +
                    "Travail technique et sparring adapté.",
            instructor = "Claire Dubois",
            startTime = getNextWednesday(18, 30),
            endTime = getNextWednesday(20, 0),
            maxParticipants = 25,
            currentParticipants = 18,
            level = CourseLevel.ALL_LEVELS,
            isActive = true,
            userCheckedIn = false
        ),
        Course(
            id = "course-4",
            title = "No-Gi Intermédiaire",
            description = "Jiu-Jitsu sans kimono. " +
                    "Techniques adaptées au grappling moderne.",
            instructor = "Lukas Weber",
            startTime = getNextThursday(19, 0),
            endTime = getNextThursday(20, 30),
            maxParticipants = 20,
            currentParticipants = 15,
            level = CourseLevel.INTERMEDIATE,
            isActive = true,
            userCheckedIn = true
        ),
        Course(
            id = "course-5",
            title = "Open Mat - Sparring Libre",
            description = "Session de sparring libre et drilling. " +
                    "Amenez vos questions techniques!",
            instructor = "Tous les instructeurs",
            startTime = getNextSaturday(10, 0),
            endTime = getNextSaturday(12, 0),
            maxParticipants = 30,
            currentParticipants = 22,
            level = CourseLevel.ALL_LEVELS,
            isActive = true,
            userCheckedIn = false
        ),
        Course(
            id = "course-6",
            title = "Technique du Lundi",
            description = "Focus sur une technique spécifique chaque semaine.",
            instructor = "Claire Dubois",
            startTime = getNextMonday(20, 0),
            endTime = getNextMonday(21, 0),
            maxParticipants = 15,
            currentParticipants = 10,
            level = CourseLevel.INTERMEDIATE,
            isActive = true,
            userCheckedIn = false
        ),
        Course(
            id = "course-7",
            title = "Competition Training",
            description = "Préparation intensive pour les compétitions. " +
                    "Stratégies et conditionnement physique.",
            instructor = "Luc Fontaine",
            startTime = getNextFriday(18, 0),
            endTime = getNextFriday(20, 0),
            maxParticipants = 12,
            currentParticipants = 12,
            level = CourseLevel.ADVANCED,
            isActive = true,
            userCheckedIn = false
        )
    )

    /**
     * These dates lie in the weeks before the anchor Monday, and shifted moves each one an extra
     * week back. On a Monday, nextMonday is seven days ahead. The latest entry, four days before
     * the anchor, then lands at nextMonday minus 11, which is four days ago. Every entry therefore
     * stays at least four days before today.
     */
    private val demoPastCourses = mutableListOf(
        Course(
            id = "past-course-1",
            title = "Jiu-Jitsu Débutants",
            description = "Cours d'initiation au Jiu-Jitsu Brésilien. " +
                    "Apprentissage des positions de base et techniques fondamentales.",
            instructor = "Claire Dubois",
            startTime = shifted(2025, 10, 6, 18, 0),
            endTime = shifted(2025, 10, 6, 19, 30),
            maxParticipants = 20,
            currentParticipants = 15,
            level = CourseLevel.BEGINNER,
            isActive = true,
            userCheckedIn = true
        ),
        Course(
            id = "past-course-2",
            title = "Technique Avancée - Garde",
            description = "Perfectionnement des techniques de garde. " +
                    "Passages de garde et sweeps avancés.",
            instructor = "Luc Fontaine",
            startTime = shifted(2025, 10, 7, 19, 0),
            endTime = shifted(2025, 10, 7, 20, 30),
            maxParticipants = 15,
            currentParticipants = 12,
            level = CourseLevel.ADVANCED,
            isActive = true,
            userCheckedIn = true
        ),
        Course(
            id = "past-course-3",
            title = "Jiu-Jitsu Tous Niveaux",
            description = "Cours ouvert à tous les niveaux. " +
                    "Travail technique et sparring adapté.",
            instructor = "Claire Dubois",
            startTime = shifted(2025, 10, 8, 18, 30),
            endTime = shifted(2025, 10, 8, 20, 0),
            maxParticipants = 25,
            currentParticipants = 20,
            level = CourseLevel.ALL_LEVELS,
            isActive = true,
            userCheckedIn = false
        ),
        Course(
            id = "past-course-4",
            title = "No-Gi Intermédiaire",
            description = "Jiu-Jitsu sans kimono. " +
                    "Techniques adaptées au grappling moderne.",
            instructor = "Lukas Weber",
            startTime = shifted(2025, 10, 9, 19, 0),
            endTime = shifted(2025, 10, 9, 20, 30),
            maxParticipants = 20,
            currentParticipants = 18,
            level = CourseLevel.INTERMEDIATE,
            isActive = true,
            userCheckedIn = true
        ),
        Course(
            id = "past-course-5",
            title = "Open Mat - Sparring Libre",
            description = "Session de sparring libre et drilling. " +
                    "Amenez vos questions techniques!",
            instructor = "Tous les instructeurs",
            startTime = shifted(2025, 10, 5, 10, 0),
            endTime = shifted(2025, 10, 5, 12, 0),
            maxParticipants = 30,
            currentParticipants = 25,
            level = CourseLevel.ALL_LEVELS,
            isActive = true,
            userCheckedIn = true
        ),
        Course(
            id = "past-course-6",
            title = "Technique du Lundi",
            description = "Focus sur une technique spécifique chaque semaine.",
            instructor = "Claire Dubois",
            startTime = shifted(2025, 9, 30, 20, 0),
            endTime = shifted(2025, 9, 30, 21, 0),
            maxParticipants = 15,
            currentParticipants = 12,
            level = CourseLevel.INTERMEDIATE,
            isActive = true,
            userCheckedIn = false
        ),
        Course(
            id = "past-course-7",
            title = "Competition Training",
            description = "Préparation intensive pour les compétitions. " +
                    "Stratégies et conditionnement physique.",
            instructor = "Luc Fontaine",
            startTime = shifted(2025, 10, 4, 18, 0),
            endTime = shifted(2025, 10, 4, 20, 0),
            maxParticipants = 12,
            currentParticipants = 10,
            level = CourseLevel.ADVANCED,
            isActive = true,
            userCheckedIn = true
        ),
        Course(
            id = "past-course-8",
            title = "Jiu-Jitsu Débutants",
            description = "Cours d'initiation au Jiu-Jitsu Brésilien.",
            instructor = "Claire Dubois",
            startTime = shifted(2025, 9, 29, 18, 0),
            endTime = shifted(2025, 9, 29, 19, 30),
            maxParticipants = 20,
            currentParticipants = 16,
            level = CourseLevel.BEGINNER,
            isActive = true,
            userCheckedIn = true
        )
    )

    /**
     * Maps a course id to its notes and resources, written only by updateCourse. Both halves are
     * stored together, so getCourseDetail uses its demo defaults only for ids that were never
     * updated.
     */
    private val courseNotes = mutableMapOf<String, Pair<String, List<CourseResource>>>()
    /**
     * Participant lists per course id, filled lazily by participantsOf. createCourse stores an
     * empty list, so created courses never pull the seeded demo participants.
     */
    private val participants = mutableMapOf<String, MutableList<CourseParticipant>>()

    /**
     * getOrPut loads the seed list from DemoCourseParticipants once per id and keeps a mutable
     * copy. Later add and remove calls change that copy, and the changes persist between calls.
     */
    private suspend fun participantsOf(courseId: String) =
        participants.getOrPut(courseId) { DemoCourseParticipants.getParticipantsForCourse(courseId).toMutableList() }

    /**
     * Rebuilds from demoCourses on every call rather than from the flow, so changes kept there by
     * updateCourseInLists and createCourse carry over. The flow is then replaced with the new
     * list.
     */
    override suspend fun fetchUpcomingCourses(): Result<List<Course>> {
        // Start times are zoneless LocalDateTime values, so they are compared with wall-clock time
        // in the same zone that shifted uses.
        val now = Clock.System.now().toLocalDateTime(swissTimeZone)
        // A course starting exactly now fails both this strict filter and the one in
        // fetchPastCourses, so it appears in neither list. Ordering is left to the comparator
        // DemoCourseRepositoryClosure2.
        val upcoming = demoCourses
            .filter { it.startTime > now }
            .sortedWith(DemoCourseRepositoryClosure2())

        _upcomingCourses.value = upcoming
        return Result.success(upcoming)
    }

    /**
     * A null month or year means the current one in Swiss time.
     */
    override suspend fun fetchPastCourses(month: Int?, year: Int?): Result<List<Course>> {
        val now = Clock.System.now().toLocalDateTime(swissTimeZone)
        // Month ordinals count from zero, so adding one gives the 1..12 number callers pass. For
        // example, October has ordinal 9 and becomes 10.
        val targetMonth = month ?: (now.month.ordinal + 1)
        val targetYear = year ?: now.year

        // Upcoming courses are searched too, so a demoCourses entry appears here once its start is
        // before now, including a course createCourse made with a date already gone. All three
        // conditions must hold. With month 10 and year null, only courses started before now in
        // October of the current year are kept.
        val past = (demoCourses + demoPastCourses)
            .filter {
                it.startTime < now &&
                it.startTime.month.ordinal + 1 == targetMonth &&
                it.startTime.year == targetYear
            }
            .sortedWith(DemoCourseRepositoryClosure())

        // Collectors see only the month fetched most recently.
        _pastCourses.value = past
        return Result.success(past)
    }

    /**
     * Searches both demo lists first, then the recent classes DemoMembershipData returns for every
     * demo user, so a class from a member's history can still be opened. It fails only when all
     * three searches miss.
     */
    override suspend fun getCourseDetail(courseId: String): Result<CourseDetail> {
        val allCourses = demoCourses + demoPastCourses
        val course = allCourses.find { it.id == courseId }
            ?: DemoUserData.getAllUsers().flatMap { DemoMembershipData.getRecentClasses(it.id) }.find { it.id == courseId }
            ?: return Result.failure(NotFoundException("Course not found"))

        // toList hands back a snapshot, so later add or remove calls do not change a detail
        // already returned.
        val participants = participantsOf(courseId).toList()

        // Notes and resources fall back to demo content until updateCourse stores a pair for this
        // id.
        return Result.success(
            CourseDetail(
                course = course,
                participants = participants,
                instructorNotes = courseNotes[courseId]?.first ?: "Demo mode - nice work on your techniques!",
                resources = courseNotes[courseId]?.second ?: listOf(
                    CourseResource(
                        "Chokes Encyclopedia - PDF complet",
                        "https://dojo.example/resources/chokes-encyclopedia.pdf",
                        ResourceType.DOCUMENT
                    ),
                    CourseResource(
                        "Playlist - Étranglements techniques",
                        "https://youtube.com/playlist?list=chokes-tutorial",
                        ResourceType.VIDEO
                    )
                )
            )
        )
    }

    /**
     * Checks in the current user. It changes only the counter and the userCheckedIn flag; the
     * participant list stays as it is.
     */
    override suspend fun checkInToCourse(courseId: String): Result<CheckInResponse> {
        val course = _upcomingCourses.value.find { it.id == courseId }
            ?: return Result.failure(NotFoundException("Course not found"))

        // This check runs before the capacity check, so a user already checked in to a full course
        // gets "Already checked in".
        if (course.userCheckedIn) {
            return Result.failure(Exception("Already checked in"))
        }

        // A course at its limit, such as 12 of 12, is rejected; >= also rejects counts above the
        // limit.
        if (course.currentParticipants >= course.maxParticipants) {
            return Result.failure(Exception("Course is full"))
        }

        val newCount = course.currentParticipants + 1
        // Writes the new count and flag to demoCourses and both flows. demoPastCourses is left
        // unchanged.
        updateCourseInLists(courseId, newCount, true)

        return Result.success(
            CheckInResponse(
                success = true,
                currentParticipants = newCount,
                message = "Successfully checked in"
            )
        )
    }

    /**
     * Undoes checkInToCourse. It fails unless the flag is set, so a second cancel returns an
     * error.
     */
    override suspend fun cancelCheckIn(courseId: String): Result<CheckInResponse> {
        val course = _upcomingCourses.value.find { it.id == courseId }
            ?: return Result.failure(NotFoundException("Course not found"))

        if (!course.userCheckedIn) {
            return Result.failure(Exception("Not checked in to this course"))
        }

        // maxOf keeps the counter from going below zero: a count of 0 with the flag set stays 0.
        val newCount = maxOf(0, course.currentParticipants - 1)
        updateCourseInLists(courseId, newCount, false)

        return Result.success(
            CheckInResponse(
                success = true,
                currentParticipants = newCount,
                message = "Successfully cancelled"
            )
        )
    }

    /**
     * Swaps in the passed Course wherever the id matches, in all four places. No fields are merged
     * from the old entry. Notes and resources are stored even when no list holds the id.
     */
    override suspend fun updateCourse(
        courseId: String,
        course: Course,
        instructorNotes: String,
        resources: List<CourseResource>
    ): Result<Unit> {
        // replaceAll edits the backing lists in place, so the next fetch rebuilds the flows from
        // the edited data.
        demoCourses.replaceAll { if (it.id == courseId) course else it }
        demoPastCourses.replaceAll { if (it.id == courseId) course else it }
        // The flows are patched as well, so collectors see the change without a refetch.
        _upcomingCourses.value = _upcomingCourses.value.map { if (it.id == courseId) course else it }
        _pastCourses.value = _pastCourses.value.map { if (it.id == courseId) course else it }
        courseNotes[courseId] = instructorNotes to resources
        return Result.success(Unit)
    }

    /**
     * Adds a named user to the participant list and raises the counter. The current user's
     * userCheckedIn flag is kept as it was.
     */
    override suspend fun addParticipantToCourse(
        courseId: String,
        userId: String
    ): Result<CheckInResponse> {
        val course = _upcomingCourses.value.find { it.id == courseId }
            ?: return Result.failure(NotFoundException("Course not found"))

        // Capacity is checked before the user lookup, so a full course fails with "Course is full"
        // even for an unknown user id.
        if (course.currentParticipants >= course.maxParticipants) {
            return Result.failure(Exception("Course is full"))
        }

        // An unknown user returns here, before anything is changed.
        val user = DemoUserData.getUser(userId) ?: return Result.failure(NotFoundException("User not found"))
        // This method does not check whether the user is already listed. getAvailableUsers is what
        // leaves existing participants out of the choices.
        participantsOf(courseId).add(CourseParticipant(user = user))
        // The counter comes from currentParticipants, not from the list size, so the two can
        // differ.
        val newCount = course.currentParticipants + 1
        updateCourseInLists(courseId, newCount, course.userCheckedIn)

        return Result.success(
            CheckInResponse(
                success = true,
                currentParticipants = newCount,
                message = "Participant added successfully"
            )
        )
    }

    /**
     * There is no capacity check and no user lookup here.
     */
    override suspend fun removeParticipantFromCourse(
        courseId: String,
        userId: String
    ): Result<CheckInResponse> {
        val course = _upcomingCourses.value.find { it.id == courseId }
            ?: return Result.failure(NotFoundException("Course not found"))

        // removeAll drops every entry with this user id, which is none if the user was not listed.
        participantsOf(courseId).removeAll { it.user.id == userId }
        // The counter drops by one from currentParticipants, floored at zero, whatever removeAll
        // took out.
        val newCount = maxOf(0, course.currentParticipants - 1)
        updateCourseInLists(courseId, newCount, course.userCheckedIn)

        return Result.success(
            CheckInResponse(
                success = true,
                currentParticipants = newCount,
                message = "Participant removed successfully"
            )
        )
    }

    override suspend fun getAvailableUsers(courseId: String): Result<List<User>> {
        // Demo mode: return the active demo students
        val activeUsers = DemoUserData.getAllUsers().filter {
            // participantsOf, a suspend call, works inside filter because filter is inline. Thanks
            // to getOrPut, the seed list is loaded only once, on the first user checked.
            it.isActive && it.role == UserRole.STUDENT && participantsOf(courseId).none { p -> p.user.id == it.id }
        }
        return Result.success(activeUsers)
    }

    /**
     * Builds a course on one date between two times, then adds it to demoCourses and to the end of
     * the upcoming flow.
     */
    override suspend fun createCourse(
        title: String,
        description: String,
        instructor: String,
        date: kotlinx.datetime.LocalDate,
        startTime: kotlinx.datetime.LocalTime,
        endTime: kotlinx.datetime.LocalTime,
        level: CourseLevel,
        maxParticipants: Int
    ): Result<Course> {
        // Ids count both lists. With 7 upcoming and 8 past courses, the first created course is
        // course-16 and the next course-17, since each call grows demoCourses by one. Only the
        // hour and minute of the two times are kept.
        val newCourse = Course(
            id = "course-${demoCourses.size + demoPastCourses.size + 1}",
            title = title,
            description = description,
            instructor = instructor,
            startTime = kotlinx.datetime.LocalDateTime(
                date.year,
                date.month,
                date.day,
                startTime.hour,
                startTime.minute
            ),
            endTime = kotlinx.datetime.LocalDateTime(
                date.year,
                date.month,
                date.day,
                endTime.hour,
                endTime.minute
            ),
            maxParticipants = maxParticipants,
            currentParticipants = 0,
            level = level,
            isActive = true,
            userCheckedIn = false
        )

        // The course is added whatever its date, so one dated in the past will later appear in
        // fetchPastCourses.
        demoCourses.add(newCourse)
        // This empty list stops participantsOf from seeding the new id from
        // DemoCourseParticipants.
        participants[newCourse.id] = mutableListOf()
        val currentUpcoming = _upcomingCourses.value
        // The course is appended unfiltered and unsorted, so the flow can be out of order until
        // the next fetchUpcomingCourses.
        _upcomingCourses.value = currentUpcoming + newCourse

        return Result.success(newCourse)
    }

    /**
     * Shared by check-in, cancel, add and remove. It sets the count and flag on the matching
     * course and leaves every other field alone.
     */
    private fun updateCourseInLists(courseId: String, newParticipantCount: Int, checkedIn: Boolean) {
        demoCourses.replaceAll {
            if (it.id == courseId) it.copy(currentParticipants = newParticipantCount, userCheckedIn = checkedIn) else it
        }
        // Patching the flows as well as demoCourses lets collectors see the new count at once, and
        // a later fetch reads the same value back.
        _upcomingCourses.value = _upcomingCourses.value.map { course ->
            if (course.id == courseId) {
                course.copy(
                    currentParticipants = newParticipantCount,
                    userCheckedIn = checkedIn
                )
            } else {
                course
            }
        }

        // The past flow can hold a demoCourses entry whose start has passed, so it gets the same
        // patch.
        _pastCourses.value = _pastCourses.value.map { course ->
            if (course.id == courseId) {
                course.copy(
                    currentParticipants = newParticipantCount,
                    userCheckedIn = checkedIn
                )
            } else {
                course
            }
        }
    }

    // Demo dates are written for the week of Monday 13 Oct 2025, moved to the next Monday from today;
    // the past courses, written for the weeks before, move one more week back so they stay before today
    private fun shifted(year: Int, month: Int, day: Int, hour: Int, minute: Int): kotlinx.datetime.LocalDateTime {
        val today = Clock.System.now().toLocalDateTime(swissTimeZone).date
        // isoDayNumber runs from 1 for Monday to 7 for Sunday, so the shift is 1..7 days and
        // nextMonday is always after today. On a Monday it is seven days ahead; on a Sunday it is
        // tomorrow.
        val nextMonday = today.plus(DatePeriod(days = 8 - today.dayOfWeek.isoDayNumber))
        val anchor = LocalDate(2025, 10, 13)
        // Dates before the anchor are shifted seven days less than the others.
        val weekBack = if (LocalDate(year, month, day) < anchor) 7 else 0
        // Example: today is the Wednesday nine days after the anchor, so nextMonday is the anchor
        // plus 14 days. The anchor's Tuesday moves 14 days, to the day after nextMonday. A date
        // three days before the anchor moves 14 - 7 = 7 days, to the Friday five days before
        // today.
        val date = LocalDate(year, month, day).plus(DatePeriod(days = anchor.daysUntil(nextMonday) - weekBack))
        return kotlinx.datetime.LocalDateTime(date.year, date.month, date.day, hour, minute)
    }

    /**
     * Passes the anchor day itself, so the result is always nextMonday at the given time. The
     * sibling functions below add one to five days to it.
     */
    private fun getNextMonday(hour: Int, minute: Int): kotlinx.datetime.LocalDateTime {
        return shifted(2025, 10, 13, hour, minute)
    }

    private fun getNextTuesday(hour: Int, minute: Int): kotlinx.datetime.LocalDateTime {
        return shifted(2025, 10, 14, hour, minute)
    }

    private fun getNextWednesday(hour: Int, minute: Int): kotlinx.datetime.LocalDateTime {
        return shifted(2025, 10, 15, hour, minute)
    }

    private fun getNextThursday(hour: Int, minute: Int): kotlinx.datetime.LocalDateTime {
        return shifted(2025, 10, 16, hour, minute)
    }

    private fun getNextFriday(hour: Int, minute: Int): kotlinx.datetime.LocalDateTime {
        return shifted(2025, 10, 17, hour, minute)
    }

    /**
     * Five days after the anchor, so this is the Saturday after nextMonday.
     */
    private fun getNextSaturday(hour: Int, minute: Int): kotlinx.datetime.LocalDateTime {
        return shifted(2025, 10, 18, hour, minute)
    }

    /**
     * Turns day templates into concrete courses, one createCourse call for each template id, each
     * week from 0 to numberOfWeeks - 1, and each course in the template.
     */
    override suspend fun generateCourses(
        dayTemplateIds: List<String>,
        startDate: kotlinx.datetime.LocalDate,
        numberOfWeeks: Int
    ): Result<GenerateCoursesResponse> {
        var totalCourses = 0
        // A fixed one-second pause runs before any work.
        delay(1000)
        for (dayTemplateId in dayTemplateIds) {
            // A template that fails to load ends the call with its error. Courses already created
            // from earlier ids stay in demoCourses.
            val day = templateRepository.getDayTemplateDetail(dayTemplateId).getOrElse { return Result.failure(it) }
            // Both day numbers are on the 1..7 scale, and adding 7 before % 7 keeps the offset in
            // 0..6. Example: startDate on a Wednesday (3) and template day 1 gives (1 - 3 + 7) % 7
            // = 5, the following Monday. The same weekday gives 0.
            val firstDate = startDate.plus(DatePeriod(days = (day.dayOfWeek - startDate.dayOfWeek.isoDayNumber + 7) % 7))
            // A numberOfWeeks of zero or less creates nothing and still returns success with a
            // count of 0.
            for (week in 0 until numberOfWeeks) for (tc in day.courses) {
                val date = firstDate.plus(DatePeriod(days = 7 * week))
                // A null description becomes empty. The result is not checked, since createCourse
                // here always returns success.
                createCourse(tc.title, tc.description ?: "", tc.instructorName, date, tc.startTime, tc.endTime, tc.level, tc.maxParticipants)
                totalCourses++
            }
        }
        return Result.success(
            GenerateCoursesResponse(
                success = true,
                coursesCreated = totalCourses,
                message = "Successfully generated $totalCourses courses in demo mode"
            )
        )
    }

    /**
     * Empties only the flows. The lists, notes and participants keep their edits, so the next
     * fetch shows them again, and check-in calls fail with NotFoundException until then.
     */
    override fun clear() {
        _upcomingCourses.value = emptyList()
        _pastCourses.value = emptyList()
    }
}
