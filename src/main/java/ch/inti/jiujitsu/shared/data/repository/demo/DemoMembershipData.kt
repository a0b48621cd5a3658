package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.domain.entities.AttendanceStats
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.BeltPromotion
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.GraduationProgress
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.PaymentDate

import kotlinx.datetime.LocalDateTime

/**
 * Provides demo membership and attendance data for different user scenarios
 */
object DemoMembershipData {
    
    /**
     * Returns a membership for a given user based on their scenario
     */
    fun getMembership(userId: String): Membership? {
        return when (userId) {
            "demo-user-1" -> {
                Membership(
                    id = "membership-1",
                    userId = userId,
                    planName = "MONTHLY",
                    planDisplayName = "1 mois",
                    amount = 99.0,
                    startDate = "07 avr. 2024",
                    endDate = "07 oct. 2024",
                    upcomingPayments = listOf(
                        PaymentDate("07 nov. 2024", false),
                        PaymentDate("07 déc. 2024", false),
                        PaymentDate("07 jan. 2025", false)
                    ),
                    nextBillingDate = "07 nov. 2024",
                    paymentReminderDays = 17,
                    daysUntilExpiration = null
                )
            }
            "demo-user-2" -> {
                Membership(
                    id = "membership-2",
                    userId = userId,
                    planName = "ANNUAL",
                    planDisplayName = "Annuel",
                    amount = 990.0,
                    startDate = "15 jan. 2024",
                    endDate = "15 jan. 2024",
                    upcomingPayments = emptyList(),
                    nextBillingDate = "15 jan. 2025",
                    paymentReminderDays = 156,
                    daysUntilExpiration = null
                )
            }
            "demo-user-3" -> {
                Membership(
                    id = "membership-3",
                    userId = userId,
                    planName = "REDUCED_MONTHLY",
                    planDisplayName = "Réduit 1 mois",
                    amount = 69.0,
                    startDate = "01 sep. 2024",
                    endDate = "01 oct. 2024",
                    upcomingPayments = listOf(
                        PaymentDate("01 nov. 2024", false),
                        PaymentDate("01 déc. 2024", false)
                    ),
                    nextBillingDate = "01 nov. 2024",
                    paymentReminderDays = 8,
                    daysUntilExpiration = 8
                )
            }
            else -> {
                // Default active membership
                Membership(
                    id = "membership-default",
                    userId = userId,
                    planName = "MONTHLY",
                    planDisplayName = "1 mois",
                    amount = 99.0,
                    startDate = "07 avr. 2024",
                    endDate = "07 oct. 2024",
                    upcomingPayments = listOf(
                        PaymentDate("07 nov. 2024", false),
                        PaymentDate("07 déc. 2024", false)
                    ),
                    nextBillingDate = "07 nov. 2024",
                    paymentReminderDays = 17,
                    daysUntilExpiration = null
                )
            }
        }
    }
    
    /**
     * Returns membership history for a given user
     */
    fun getMembershipHistory(userId: String): List<Membership> {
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
                        planName = "DROP_IN",
                        planDisplayName = "Séance unique",
                        amount = 25.0,
                        startDate = "12 sep. 2024",
                        endDate = "12 sep. 2024",
                        upcomingPayments = emptyList(),
                        nextBillingDate = null,
                        paymentReminderDays = 1,
                        daysUntilExpiration = 1
                    ),
                    Membership(
                        id = "dropin-2",
                        userId = userId,
                        planName = "DROP_IN",
                        planDisplayName = "Séance unique",
                        amount = 25.0,
                        startDate = "20 sep. 2024",
                        endDate = "20 sep. 2024",
                        upcomingPayments = emptyList(),
                        nextBillingDate = null,
                        paymentReminderDays = 0,
                        daysUntilExpiration = 1
                    )
                )
            }
            "demo-user-3" -> {
                // Drop-in only entry
                listOf(
                    Membership(
                        id = "dropin-3",
                        userId = userId,
                        planName = "DROP_IN",
                        planDisplayName = "Séance unique",
                        amount = 25.0,
                        startDate = "05 oct. 2024",
                        endDate = "05 oct. 2024",
                        upcomingPayments = emptyList(),
                        nextBillingDate = null,
                        paymentReminderDays = 0,
                        daysUntilExpiration = 1
                    )
                )
            }
            else -> emptyList()
        }
    }
    
    fun getAttendanceStats(userId: String): AttendanceStats {
        return when (userId) {
            "demo-user-1" -> AttendanceStats(
                current = 4,
                totalThisMonth = 25,
                totalThisYear = 284,
                allTime = 328
            )
            "demo-user-2" -> AttendanceStats(
                current = 5,
                totalThisMonth = 32,
                totalThisYear = 412,
                allTime = 856
            )
            "demo-user-3" -> AttendanceStats(
                current = 2,
                totalThisMonth = 8,
                totalThisYear = 45,
                allTime = 45
            )
            else -> AttendanceStats(
                current = 4,
                totalThisMonth = 25,
                totalThisYear = 284,
                allTime = 328
            )
        }
    }
    
    fun getRecentClasses(userId: String): List<Course> {
        return when (userId) {
            "demo-user-1" -> listOf(
                Course(
                    id = "attended-1",
                    title = "Lucha - Grappling",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Carlos Silva",
                    startTime = LocalDateTime.parse("2024-10-14T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-14T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 15,
                    level = CourseLevel.ALL_LEVELS,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-2",
                    title = "Intermedio",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-13T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-13T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 18,
                    level = CourseLevel.INTERMEDIATE,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-3",
                    title = "Grappling",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Jean-Claude Bernard",
                    startTime = LocalDateTime.parse("2024-10-12T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-12T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 12,
                    level = CourseLevel.ALL_LEVELS,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-4",
                    title = "Technique Avancée",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Thomas Müller",
                    startTime = LocalDateTime.parse("2024-10-11T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-11T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 10,
                    level = CourseLevel.ADVANCED,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-5",
                    title = "Jiu-Jitsu Tous Niveaux",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-10T18:30:00"),
                    endTime = LocalDateTime.parse("2024-10-10T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 16,
                    level = CourseLevel.ALL_LEVELS,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-6",
                    title = "No-Gi Intermédiaire",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Carlos Silva",
                    startTime = LocalDateTime.parse("2024-10-09T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-09T20:30:00"),
                    maxParticipants = 20,
                    currentParticipants = 14,
                    level = CourseLevel.INTERMEDIATE,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-7",
                    title = "Open Mat",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Tous les instructeurs",
                    startTime = LocalDateTime.parse("2024-10-08T10:00:00"),
                    endTime = LocalDateTime.parse("2024-10-08T12:00:00"),
                    maxParticipants = 30,
                    currentParticipants = 22,
                    level = CourseLevel.ALL_LEVELS,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-8",
                    title = "Technique du Lundi",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-07T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-07T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 17,
                    level = CourseLevel.ALL_LEVELS,
                    isEnabled = true,
                    allowsDropIn = true
                )
            )
            "demo-user-2" -> listOf(
                Course(
                    id = "attended-9",
                    title = "Technique Avancée",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-14T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-14T20:30:00"),
                    maxParticipants = 20,
                    currentParticipants = 11,
                    level = CourseLevel.ADVANCED,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-10",
                    title = "Competition Training",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Jean-Claude Bernard",
                    startTime = LocalDateTime.parse("2024-10-13T18:00:00"),
                    endTime = LocalDateTime.parse("2024-10-13T19:30:00"),
                    maxParticipants = 15,
                    currentParticipants = 12,
                    level = CourseLevel.ADVANCED,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-11",
                    title = "Sparring Avancé",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Carlos Silva",
                    startTime = LocalDateTime.parse("2024-10-12T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-12T20:30:00"),
                    maxParticipants = 20,
                    currentParticipants = 13,
                    level = CourseLevel.ADVANCED,
                    isEnabled = true,
                    allowsDropIn = true
                )
            )
            "demo-user-3" -> listOf(
                Course(
                    id = "attended-13",
                    title = "Jiu-Jitsu Débutants",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-14T18:00:00"),
                    endTime = LocalDateTime.parse("2024-10-14T19:30:00"),
                    maxParticipants = 20,
                    currentParticipants = 10,
                    level = CourseLevel.BEGINNER,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-14",
                    title = "Jiu-Jitsu Tous Niveaux",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Thomas Müller",
                    startTime = LocalDateTime.parse("2024-10-12T18:30:00"),
                    endTime = LocalDateTime.parse("2024-10-12T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 15,
                    level = CourseLevel.ALL_LEVELS,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-15",
                    title = "Fondamentaux",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-10T18:00:00"),
                    endTime = LocalDateTime.parse("2024-10-10T19:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 18,
                    level = CourseLevel.BEGINNER,
                    isEnabled = true,
                    allowsDropIn = true
                )
            )
            else -> listOf(
                Course(
                    id = "attended-default-1",
                    title = "Lucha - Grappling",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Carlos Silva",
                    startTime = LocalDateTime.parse("2024-10-14T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-14T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 15,
                    level = CourseLevel.ALL_LEVELS,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-default-2",
                    title = "Intermedio",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Marie Martin",
                    startTime = LocalDateTime.parse("2024-10-13T19:00:00"),
                    endTime = LocalDateTime.parse("2024-10-13T20:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 18,
                    level = CourseLevel.INTERMEDIATE,
                    isEnabled = true,
                    allowsDropIn = true
                ),
                Course(
                    id = "attended-default-3",
                    title = "Grappling",
                    disciplineName = "Brazilian Jiu-Jitsu",
                    instructorName = "Jean-Claude Bernard",
                    startTime = LocalDateTime.parse("2024-10-12T20:00:00"),
                    endTime = LocalDateTime.parse("2024-10-12T21:00:00"),
                    maxParticipants = 20,
                    currentParticipants = 12,
                    level = CourseLevel.ALL_LEVELS,
                    isEnabled = true,
                    allowsDropIn = true
                )
            )
        }
    }
    
    /**
     * Returns graduation progress data for different user scenarios
     */
    fun getGraduationProgress(userId: String, currentBelt: Belt, currentStripes: Int): GraduationProgress {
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
    
    private fun getNextBelt(currentBelt: Belt): Belt? {
        return when (currentBelt) {
            Belt.WHITE -> Belt.BLUE
            Belt.BLUE -> Belt.PURPLE
            Belt.PURPLE -> Belt.BROWN
            Belt.BROWN -> Belt.BLACK
            Belt.BLACK -> null // No next belt after black
        }
    }
}
