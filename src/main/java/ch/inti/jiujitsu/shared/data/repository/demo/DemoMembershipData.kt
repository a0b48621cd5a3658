/*
 * Serves fixed membership, drop-in history, attendance, recent-class and belt-progress data for
 * three named demo users, plus a default for any other user id. Membership dates are written as
 * October 2024 values and passed through day(), which shifts them by the number of months between
 * October 2024 and the current month so that payment and renewal dates stay near today.
 * Memberships passed to save are kept in memory and take precedence in getMembership.
 * findMembership searches the current memberships and histories of every user DemoUserData lists.
 * Recent-class times and belt promotion dates are constant and not shifted.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.domain.entities.AttendanceStats
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.BeltPromotion
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.GraduationProgress
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.PaymentDate
import ch.inti.jiujitsu.shared.utils.swissTimeZone
import kotlin.time.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.number
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

/**
 * Provides demo membership and attendance data for different user scenarios
 */
object DemoMembershipData {
    // Memberships created or changed during this run, latest last
    private val saved = mutableListOf<Membership>()

    // Demo dates are written for October 2024, moved to the current month
    private val monthsShift = Clock.System.now().toLocalDateTime(swissTimeZone).date
        .let { it.year * 12 + it.month.number - (2024 * 12 + 10) }

    /**
     * Parses an ISO date and adds monthsShift months to it. If the current Swiss date is in March
     * 2025, monthsShift is (2025*12+3) - (2024*12+10) = 5, so "2024-10-07" becomes 2025-03-07 and
     * "2025-01-07" becomes 2025-06-07. Before October 2024 the shift is negative and dates move
     * back. monthsShift is computed once, when the object initializes, so a process running across
     * a month boundary keeps the old shift. A malformed string makes LocalDate.parse throw.
     */
    private fun day(iso: String): LocalDate = LocalDate.parse(iso).plus(DatePeriod(months = monthsShift))

    /**
     * Records a membership for the rest of this run. Any earlier entry with the same id is removed
     * first, so each id appears at most once in saved.
     */
    fun save(membership: Membership) {
        saved.removeAll { it.id == membership.id }
        // Appending puts the most recent save last, which is the entry lastOrNull picks in
        // getMembership.
        saved.add(membership)
    }

    /**
     * Finds a membership by id across all demo users. For each user in DemoUserData it gathers the
     * current membership (saved or built in) and the drop-in history, then returns the first match
     * or null. A saved membership whose userId is not in that user list is not found. Neither is
     * one superseded by a later save for the same user, since getMembership returns only that
     * user's latest. Every call rebuilds all memberships and runs day() for each date.
     */
    fun findMembership(membershipId: String): Membership? = DemoUserData.getAllUsers()
        .flatMap { listOfNotNull(getMembership(it.id)) + getMembershipHistory(it.id) }
        .find { it.id == membershipId }
    
    /**
     * Returns a membership for a given user based on their scenario
     */
    fun getMembership(userId: String): Membership? {
        // A saved membership for this user wins over the built-in scenario. If several were saved
        // for the user, the most recently saved one is returned.
        saved.lastOrNull { it.userId == userId }?.let { return it }
        // Every branch below builds a membership, so with the code shown this function never
        // returns null. Any user id other than the three demo ids gets the default monthly plan,
        // with an id derived from the user id, e.g. "membership-u42" for "u42".
        return when (userId) {
            "demo-user-1" -> {
                // Monthly plan at 99.0 with three upcoming payments, all flagged false. Before
                // shifting it runs from 2024-04-07 to 2025-01-07, was last paid on 2024-10-07 and
                // renews on 2024-11-07, one month after that payment. The last payment date equals
                // the end date.
                Membership(
                    id = "membership-1",
                    userId = userId,
                    planType = "MONTH",
                    planDisplayName = "1 mois",
                    price = 99.0,
                    startDate = day("2024-04-07"),
                    endDate = day("2025-01-07"),
                    paymentDates = listOf(
                        PaymentDate(day("2024-11-07").toString(), false),
                        PaymentDate(day("2024-12-07").toString(), false),
                        PaymentDate(day("2025-01-07").toString(), false)
                    ),
                    renewalDate = day("2024-11-07").toString(),
                    purchaseDate = day("2024-04-07").toString(),
                    lastPaymentDate = day("2024-10-07").toString()
                )
            }
            "demo-user-2" -> {
                // Annual plan with no scheduled payments. The single payment falls on the start
                // date, and renewal falls on the end date, one year after the start.
                Membership(
                    id = "membership-2",
                    userId = userId,
                    planType = "ANNUAL",
                    planDisplayName = "Annuel",
                    price = 990.0,
                    startDate = day("2024-01-15"),
                    endDate = day("2025-01-15"),
                    paymentDates = emptyList(),
                    renewalDate = day("2025-01-15").toString(),
                    purchaseDate = day("2024-01-15").toString(),
                    lastPaymentDate = day("2024-01-15").toString()
                )
            }
            "demo-user-3" -> {
                // Reduced monthly plan starting on 2024-09-01 before shifting. Its two pending
                // payments fall on the renewal date and on the end date, 2024-12-01.
                Membership(
                    id = "membership-3",
                    userId = userId,
                    planType = "MONTH_REDUCED",
                    planDisplayName = "Réduit 1 mois",
                    price = 69.0,
                    startDate = day("2024-09-01"),
                    endDate = day("2024-12-01"),
                    paymentDates = listOf(
                        PaymentDate(day("2024-11-01").toString(), false),
                        PaymentDate(day("2024-12-01").toString(), false)
                    ),
                    renewalDate = day("2024-11-01").toString(),
                    purchaseDate = day("2024-09-01").toString(),
                    lastPaymentDate = day("2024-10-01").toString()
                )
            }
            else -> {
                // Default active membership
                Membership(
                    id = "membership-$userId",
                    userId = userId,
                    planType = "MONTH",
                    planDisplayName = "1 mois",
                    price = 99.0,
                    startDate = day("2024-04-07"),
                    endDate = day("2024-12-07"),
                    paymentDates = listOf(
                        PaymentDate(day("2024-11-07").toString(), false),
                        PaymentDate(day("2024-12-07").toString(), false)
                    ),
                    renewalDate = day("2024-11-07").toString(),
                    purchaseDate = day("2024-04-07").toString(),
                    lastPaymentDate = day("2024-10-07").toString()
                )
            }
        }
    }
    
    /**
     * Returns membership history for a given user
     */
    fun getMembershipHistory(userId: String): List<Membership> {
        // History holds only drop-in entries, with ids different from those getMembership builds,
        // while the current plan comes from getMembership. Each drop-in starts and ends on the
        // same day, has no renewal date and no scheduled payments, and its dates also pass through
        // day(). Any other user id gets an empty list.
        return when (userId) {
            "demo-user-1" -> {
                // Has the current membership, returned in getMembership
                emptyList()
            }
            "demo-user-2" -> {
                // Has the current annual membership (returned in getMembership)
                // PLUS history of 2 drop-in entries
                listOf(
                    Membership(
                        id = "dropin-1",
                        userId = userId,
                        planType = "DROP_IN",
                        planDisplayName = "Séance unique",
                        price = 25.0,
                        startDate = day("2024-09-12"),
                        endDate = day("2024-09-12"),
                        paymentDates = emptyList(),
                        renewalDate = null,
                        purchaseDate = day("2024-09-12").toString(),
                        lastPaymentDate = day("2024-09-12").toString()
                    ),
                    Membership(
                        id = "dropin-2",
                        userId = userId,
                        planType = "DROP_IN",
                        planDisplayName = "Séance unique",
                        price = 25.0,
                        startDate = day("2024-09-20"),
                        endDate = day("2024-09-20"),
                        paymentDates = emptyList(),
                        renewalDate = null,
                        purchaseDate = day("2024-09-20").toString(),
                        lastPaymentDate = day("2024-09-20").toString()
                    )
                )
            }
            "demo-user-3" -> {
                // Drop-in only entry
                listOf(
                    Membership(
                        id = "dropin-3",
                        userId = userId,
                        planType = "DROP_IN",
                        planDisplayName = "Séance unique",
                        price = 25.0,
                        startDate = day("2024-10-05"),
                        endDate = day("2024-10-05"),
                        paymentDates = emptyList(),
                        renewalDate = null,
                        purchaseDate = day("2024-10-05").toString(),
                        lastPaymentDate = day("2024-10-05").toString()
                    )
                )
            }
            else -> emptyList()
        }
    }
    
    /**
     * Returns constant counters chosen by user id; nothing is derived from getRecentClasses.
     * demo-user-3's yearCount and totalCount are both 45, matching the totalClasses that
     * getGraduationProgress gives that user. demo-user-2's totalCount of 856 matches in the same
     * way. Any other id gets demo-user-1's numbers.
     */
    fun getAttendanceStats(userId: String): AttendanceStats {
        return when (userId) {
            "demo-user-1" -> AttendanceStats(
                weekCount = 4,
                monthCount = 25,
                yearCount = 284,
                totalCount = 328
            )
            "demo-user-2" -> AttendanceStats(
                weekCount = 5,
                monthCount = 32,
                yearCount = 412,
                totalCount = 856
            )
            "demo-user-3" -> AttendanceStats(
                weekCount = 2,
                monthCount = 8,
                yearCount = 45,
                totalCount = 45
            )
            else -> AttendanceStats(
                weekCount = 4,
                monthCount = 25,
                yearCount = 284,
                totalCount = 328
            )
        }
    }
    
    /**
     * Each list is ordered newest first by startTime, and every entry is marked userCheckedIn.
     * Times are parsed as fixed October 2024 values without day(), so they do not move with the
     * current month. demo-user-1 gets eight classes from 14 down to 7 October, and demo-user-2 and
     * demo-user-3 get three each. Any other id gets three entries that copy demo-user-1's first
     * three under their own ids.
     */
    fun getRecentClasses(userId: String): List<Course> {
        return when (userId) {
            "demo-user-1" -> listOf(
                Course(
                    id = "attended-1",
                    title = "Lucha - Grappling",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Carlos Silva",
                    startTime = LocalDateTime.parse("2024-10-14T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-14T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 15,
                    level = CourseLevel.ALL_LEVELS,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-2",
                    title = "Intermedio",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-13T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-13T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 18,
                    level = CourseLevel.INTERMEDIATE,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-3",
                    title = "Grappling",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Jean-Claude Bernard",
                    startTime = LocalDateTime.parse("2024-10-12T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-12T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 12,
                    level = CourseLevel.ALL_LEVELS,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-4",
                    title = "Technique Avancée",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Thomas Müller",
                    startTime = LocalDateTime.parse("2024-10-11T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-11T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 10,
                    level = CourseLevel.ADVANCED,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-5",
                    title = "Jiu-Jitsu Tous Niveaux",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-10T18:30:00"),
                    endTime = LocalDateTime.parse("2024-10-10T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 16,
                    level = CourseLevel.ALL_LEVELS,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-6",
                    title = "No-Gi Intermédiaire",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Carlos Silva",
                    startTime = LocalDateTime.parse("2024-10-09T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-09T20:30:00"),
                    maxParticipants = 20,
                    currentParticipants = 14,
                    level = CourseLevel.INTERMEDIATE,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-7",
                    title = "Open Mat",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Tous les instructeurs",
                    startTime = LocalDateTime.parse("2024-10-08T10:00:00"),
                    endTime = LocalDateTime.parse("2024-10-08T12:00:00"),
                    maxParticipants = 30,
                    currentParticipants = 22,
                    level = CourseLevel.ALL_LEVELS,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-8",
                    title = "Technique du Lundi",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-07T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-07T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 17,
                    level = CourseLevel.ALL_LEVELS,
                    isActive = true,
                    userCheckedIn = true
                )
            )
            "demo-user-2" -> listOf(
                Course(
                    id = "attended-9",
                    title = "Technique Avancée",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-14T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-14T20:30:00"),
                    maxParticipants = 20,
                    currentParticipants = 11,
                    level = CourseLevel.ADVANCED,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-10",
                    title = "Competition Training",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Jean-Claude Bernard",
                    startTime = LocalDateTime.parse("2024-10-13T18:00:00"),
                    endTime = LocalDateTime.parse("2024-10-13T19:30:00"),
                    maxParticipants = 15,
                    currentParticipants = 12,
                    level = CourseLevel.ADVANCED,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-11",
                    title = "Sparring Avancé",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Carlos Silva",
                    startTime = LocalDateTime.parse("2024-10-12T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-12T20:30:00"),
                    maxParticipants = 20,
                    currentParticipants = 13,
                    level = CourseLevel.ADVANCED,
                    isActive = true,
                    userCheckedIn = true
                )
            )
            "demo-user-3" -> listOf(
                Course(
                    id = "attended-13",
                    title = "Jiu-Jitsu Débutants",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-14T18:00:00"),
                    endTime = LocalDateTime.parse("2024-10-14T19:30:00"),
                    maxParticipants = 20,
                    currentParticipants = 10,
                    level = CourseLevel.BEGINNER,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-14",
                    title = "Jiu-Jitsu Tous Niveaux",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Thomas Müller",
                    startTime = LocalDateTime.parse("2024-10-12T18:30:00"),
                    endTime = LocalDateTime.parse("2024-10-12T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 15,
                    level = CourseLevel.ALL_LEVELS,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-15",
                    title = "Fondamentaux",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-10T18:00:00"),
                    endTime = LocalDateTime.parse("2024-10-10T19:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 18,
                    level = CourseLevel.BEGINNER,
                    isActive = true,
                    userCheckedIn = true
                )
            )
            else -> listOf(
                Course(
                    id = "attended-default-1",
                    title = "Lucha - Grappling",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Carlos Silva",
                    startTime = LocalDateTime.parse("2024-10-14T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-14T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 15,
                    level = CourseLevel.ALL_LEVELS,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-default-2",
                    title = "Intermedio",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-13T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-13T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 18,
                    level = CourseLevel.INTERMEDIATE,
                    isActive = true,
                    userCheckedIn = true
                ),
                Course(
                    id = "attended-default-3",
                    title = "Grappling",
                    description = "Brazilian Jiu-Jitsu",
                    instructor = "Jean-Claude Bernard",
                    startTime = LocalDateTime.parse("2024-10-12T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-12T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 12,
                    level = CourseLevel.ALL_LEVELS,
                    isActive = true,
                    userCheckedIn = true
                )
            )
        }
    }
    
    /**
     * Returns graduation progress data for different user scenarios
     */
    fun getGraduationProgress(userId: String, currentBelt: Belt, currentStripes: Int): GraduationProgress {
        // For the three named demo users, the currentBelt and currentStripes arguments are ignored
        // and a fixed profile is returned. Only the default branch uses them, taking nextBelt from
        // getNextBelt. beltHistory is ordered newest promotion first, and its dates are
        // preformatted French strings that day() does not shift. Example: an unknown user on
        // PURPLE with 1 stripe gets nextBelt BROWN, 1 stripe, and a history of PURPLE, then WHITE.
        return when (userId) {
            "demo-user-1" -> {
                // Blue belt, 2 stripes
                GraduationProgress(
                    currentBelt = Belt.BLUE,
                    nextBelt = Belt.PURPLE,
                    totalClasses = 107,
                    classesRequired = 200,
                    isReadyForPromotion = true,
                    currentStripes = 2,
                    beltHistory = listOf(
                        BeltPromotion(
                            belt = Belt.BLUE,
                            date = "14 juin 2024"
                        ),
                        BeltPromotion(
                            belt = Belt.WHITE,
                            date = "15 janvier 2023"
                        )
                    )
                )
            }
            "demo-user-2" -> {
                // Black belt (no next promotion)
                GraduationProgress(
                    currentBelt = Belt.BLACK,
                    nextBelt = null,
                    totalClasses = 856,
                    classesRequired = 0,
                    isReadyForPromotion = false,
                    currentStripes = 0,
                    beltHistory = listOf(
                        BeltPromotion(
                            belt = Belt.BLACK,
                            date = "12 mars 2020"
                        ),
                        BeltPromotion(
                            belt = Belt.BROWN,
                            date = "05 août 2018"
                        ),
                        BeltPromotion(
                            belt = Belt.PURPLE,
                            date = "18 juin 2016"
                        ),
                        BeltPromotion(
                            belt = Belt.BLUE,
                            date = "22 avril 2014"
                        ),
                        BeltPromotion(
                            belt = Belt.WHITE,
                            date = "10 janvier 2013"
                        )
                    )
                )
            }
            "demo-user-3" -> {
                // White belt, 3 stripes
                GraduationProgress(
                    currentBelt = Belt.WHITE,
                    nextBelt = Belt.BLUE,
                    totalClasses = 45,
                    classesRequired = 100,
                    isReadyForPromotion = true,
                    currentStripes = 3,
                    beltHistory = listOf(
                        BeltPromotion(
                            belt = Belt.WHITE,
                            date = "01 sep. 2024"
                        )
                    )
                )
            }
            else -> {
                // Default
                GraduationProgress(
                    currentBelt = currentBelt,
                    nextBelt = getNextBelt(currentBelt),
                    totalClasses = 107,
                    classesRequired = 200,
                    isReadyForPromotion = true,
                    currentStripes = currentStripes,
                    beltHistory = listOf(
                        BeltPromotion(
                            belt = currentBelt,
                            date = "14 juin 2024"
                        ),
                        BeltPromotion(
                            belt = Belt.WHITE,
                            date = "15 janvier 2023"
                        )
                    )
                )
            }
        }
    }
    
    /**
     * Maps each belt to the next one in the order white, blue, purple, brown, black. The when has
     * no else branch, so adding a value to Belt makes this fail to compile until the new value is
     * handled here.
     */
    private fun getNextBelt(currentBelt: Belt): Belt? {
        return when (currentBelt) {
            Belt.WHITE -> Belt.BLUE
            Belt.BLUE -> Belt.PURPLE
            Belt.PURPLE -> Belt.BROWN
            Belt.BROWN -> Belt.BLACK
            // A null next belt means no further promotion; demo-user-2's profile sets nextBelt to
            // null the same way.
            Belt.BLACK -> null // No next belt after black
        }
    }
}
