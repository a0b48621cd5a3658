package ch.inti.jiujitsu.shared.data.mappers

import ch.inti.jiujitsu.shared.data.models.AttendanceStatsDto
import ch.inti.jiujitsu.shared.data.models.CourseDto
import ch.inti.jiujitsu.shared.data.models.MembershipActionDto
import ch.inti.jiujitsu.shared.data.models.MembershipDto
import ch.inti.jiujitsu.shared.data.models.MembershipPlanDto
import ch.inti.jiujitsu.shared.data.models.RolePermissionsConfigDto
import ch.inti.jiujitsu.shared.data.models.UpdateUserRequest
import ch.inti.jiujitsu.shared.data.models.UserDto
import ch.inti.jiujitsu.shared.data.models.UserProfileResponse
import ch.inti.jiujitsu.shared.data.models.UserWithMembershipDto
import ch.inti.jiujitsu.shared.domain.entities.AttendanceStats
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.Course
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.Membership
import ch.inti.jiujitsu.shared.domain.entities.MembershipAction
import ch.inti.jiujitsu.shared.domain.entities.MembershipActionType
import ch.inti.jiujitsu.shared.domain.entities.MembershipPlan
import ch.inti.jiujitsu.shared.domain.entities.PaymentDate
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserProfile
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import ch.inti.jiujitsu.shared.domain.entities.UserWithMembership

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * The belt lookup upper-cases the string, so lowercase and mixed-case input both match. A belt
 * string with no matching constant throws IllegalArgumentException out of this call, while a
 * failed role lookup is caught.
 */
fun UserDto.toDomain(): User {
    return User(
        id = id,
        email = email,
        firstName = firstName,
        lastName = lastName,
        belt = Belt.valueOf(belt.uppercase()),
        stripes = stripes,
        role = try {
            UserRole.valueOf(role.uppercase())
        } catch (e: Exception) {
            // Any exception from the role lookup, including an unrecognized role string, maps the
            // user to STUDENT instead of failing the whole conversion.
            UserRole.STUDENT
        },
        isActive = isActive,
        phoneNumber = phoneNumber
    )
}

fun User.toDto(): UserDto {
    return UserDto(
        id = id,
        email = email,
        firstName = firstName,
        lastName = lastName,
        belt = belt.name.lowercase(),
        stripes = stripes,
        role = role.name.lowercase(),
        isActive = isActive,
        phoneNumber = phoneNumber
    )
}

/**
 * Builds the update payload from the same fields as toDto without the id, lowercasing belt and
 * role the same way.
 */
fun User.toUpdateRequest(): UpdateUserRequest {
    return UpdateUserRequest(
        firstName = firstName,
        lastName = lastName,
        email = email,
        phoneNumber = phoneNumber,
        belt = belt.name.lowercase(),
        stripes = stripes,
        role = role.name.lowercase(),
        isActive = isActive
    )
}

/**
 * Every missing section or set in the config becomes an empty set. A role absent from the response
 * therefore holds no permission, and callers never see null.
 */
fun RolePermissionsConfigDto.toDomain(): RolePermissionsConfig {
    return RolePermissionsConfig(
        memberships = RolePermissionsConfig.MembershipPermissions(
            allActions = memberships?.allActions ?: emptySet()
        ),
        users = RolePermissionsConfig.UserPermissions(
            viewProfile = users?.viewProfile ?: emptySet(),
            editProfile = users?.editProfile ?: emptySet(),
            deleteUser = users?.deleteUser ?: emptySet()
        ),
        courses = RolePermissionsConfig.CoursePermissions(
            create = courses?.create ?: emptySet(),
            edit = courses?.edit ?: emptySet(),
            canSeeUserHasPayed = courses?.canSeeUserHasPayed ?: emptySet()
        ),
        templates = RolePermissionsConfig.TemplatePermissions(
            view = templates?.view ?: emptySet(),
            create = templates?.create ?: emptySet(),
            edit = templates?.edit ?: emptySet(),
            delete = templates?.delete ?: emptySet()
        )
    )
}

/**
 * Times are parsed after removing every "Z" and everything from the first "+" on. For example,
 * "T10:00:00Z" and "T10:00:00+02:00" both become T10:00:00, with the offset dropped rather than
 * applied. The level uses the same upper-case lookup as the belt and throws on an unknown value.
 */
fun CourseDto.toDomain(): Course {
    return Course(
        id = id,
        title = title,
        description = description,
        instructor = instructor,
        startTime = LocalDateTime.parse(startTime.replace("Z", "").substringBefore("+")),
        endTime = LocalDateTime.parse(endTime.replace("Z", "").substringBefore("+")),
        maxParticipants = maxParticipants,
        currentParticipants = currentParticipants,
        level = CourseLevel.valueOf(level.uppercase()),
        isActive = isActive,
        userCheckedIn = userCheckedIn
    )
}

/**
 * Copies every field one to one, with no conversion.
 */
fun MembershipPlanDto.toDomain(): MembershipPlan {
    return MembershipPlan(
        name = name,
        displayName = displayName,
        duration = duration,
        durationUnit = durationUnit,
        price = price,
        isReduced = isReduced,
        editableDuation = editableDuation,
        expectedPayments = expectedPayments,
        description = description,
        useEndDate = useEndDate,
        isActive = isActive
    )
}

/**
 * Start and end dates are ISO date strings parsed only when present. validationDate goes through
 * parseToLocalDateTime, and payment dates and actions are mapped element by element in list order.
 */
fun MembershipDto.toDomain(): Membership {
    return Membership(
        id = id,
        userId = userId,
        planType = planType,
        planDisplayName = planDisplayName,
        price = price,
        purchaseDate = purchaseDate,
        lastPaymentDate = lastPaymentDate,
        paymentDates = paymentDates.map { PaymentDate(it.date, it.isPaid) },
        renewalDate = renewalDate,
        consumedClasses = consumedClasses,
        totalClasses = totalClasses,
        startDate = startDate?.let { LocalDate.parse(it) },
        endDate = endDate?.let { LocalDate.parse(it) },
        validatedBy = validatedBy,
        validationDate = validationDate?.let { parseToLocalDateTime(it) },
        note = note,
        actions = actions.map { it.toDomain() }
    )
}

// Drops zone suffixes; on failure retries without fractional seconds.
private fun parseToLocalDateTime(dateTimeString: String): LocalDateTime {
    // Cuts the string at the first occurrence of the given character, then at "+", then at "[",
    // and trims surrounding whitespace. For example, "T10:15:30+01:00[Europe/Zurich]" ends as
    // "T10:15:30".
    val cleaned = dateTimeString
        .substringBefore(Char(0x5a))
        .substringBefore('+')
        .substringBefore('[')
        .trim()
    return try {
        LocalDateTime.parse(cleaned)
    } catch (e: Exception) {
        // Runs only when the first parse rejects the string. Splitting on "T" must give exactly a
        // date part and a time part, and the time loses everything from its first ".", so
        // "T10:15:30.5" is retried as "T10:15:30". Any other shape rethrows the original
        // exception.
        val parts = cleaned.split('T')
        if (parts.size == 2) {
            val datePart = parts[0]
            val timePart = parts[1].substringBefore('.')
            LocalDateTime.parse("${datePart}T$timePart")
        } else {
            throw e
        }
    }
}

/**
 * Action types use the upper-case lookup and throw on unknown names. The timestamp uses the same
 * fallback parser as validationDate.
 */
fun MembershipActionDto.toDomain(): MembershipAction {
    return MembershipAction(
        id = id,
        membershipId = membershipId,
        actorId = actorId,
        actorName = actorName,
        actionType = MembershipActionType.valueOf(actionType.uppercase()),
        timestamp = parseToLocalDateTime(timestamp),
        comment = comment
    )
}

/**
 * Copies the four counts unchanged.
 */
fun AttendanceStatsDto.toDomain(): AttendanceStats {
    return AttendanceStats(
        weekCount = weekCount,
        monthCount = monthCount,
        yearCount = yearCount,
        totalCount = totalCount
    )
}

/**
 * Delegates to the other mappers, and membership stays null when absent. A failure in any nested
 * mapping, such as an unknown belt or course level, fails the whole profile conversion.
 */
fun UserProfileResponse.toDomain(): UserProfile {
    return UserProfile(
        user = user.toDomain(),
        membership = membership?.toDomain(),
        membershipHistory = membershipHistory.map { it.toDomain() },
        attendanceStats = attendanceStats.toDomain(),
        recentClasses = recentClasses.map { it.toDomain() }
    )
}

/**
 * daysUntilRenewal passes through unchanged, and a null membership stays null.
 */
fun UserWithMembershipDto.toDomain(): UserWithMembership {
    return UserWithMembership(
        user = user.toDomain(),
        membership = membership?.toDomain(),
        daysUntilRenewal = daysUntilRenewal
    )
}
