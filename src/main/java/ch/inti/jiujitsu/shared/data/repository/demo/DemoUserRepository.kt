/*
 * Stands in for a user backend by keeping session state in memory and exposing it as read-only
 * state flows. Login and registration pick or create a user through DemoUserData, grant a
 * permission set that lists every role for every action, and mark the session as logged in. Logout
 * resets that state and clears the injected course and ranking repositories. Token refresh and
 * user fetch make no network call; they wait briefly and answer from the stored state.
 */
package ch.inti.jiujitsu.shared.data.repository.demo

import ch.inti.jiujitsu.shared.data.repository.CourseRepository
import ch.inti.jiujitsu.shared.data.repository.RankingRepository
import ch.inti.jiujitsu.shared.data.repository.UserRepository
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.domain.entities.UserRole
import kotlin.time.Clock
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Demo implementation of [UserRepository].
 * Simulates authentication with local data instead of calling a remote API.
 *
 * All logins succeed immediately after a short simulated delay.
 * Use [DemoUserData.getAllUsers] to select which user to simulate via email.
 */
class DemoUserRepository(
    private val courseRepository: CourseRepository,
    private val rankingRepository: RankingRepository
) : UserRepository {

    /**
     * Null means no session; login and register set it, and logout resets it.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    override val currentUser: Flow<User?> = _currentUser.asStateFlow()

    private val _isLoggedIn = MutableStateFlow(false)
    override val isLoggedIn: Flow<Boolean> = _isLoggedIn.asStateFlow()

    private val _isInitializing = MutableStateFlow(false)
    override val isInitializing: Flow<Boolean> = _isInitializing.asStateFlow()

    private val _permissions = MutableStateFlow<RolePermissionsConfig?>(null)
    override val permissions: Flow<RolePermissionsConfig?> = _permissions.asStateFlow()

    /**
     * Only fetchUser writes this flag, and only ever to false.
     */
    private val _networkError = MutableStateFlow(false)
    override val networkError: Flow<Boolean> = _networkError.asStateFlow()

    // Demo mode: every role may use every screen
    private val demoPermissions = UserRole.entries.toSet().let { all ->
        RolePermissionsConfig(
            memberships = RolePermissionsConfig.MembershipPermissions(allActions = all),
            users = RolePermissionsConfig.UserPermissions(viewProfile = all, editProfile = all, deleteUser = all),
            courses = RolePermissionsConfig.CoursePermissions(create = all, edit = all, canSeeUserHasPayed = all),
            templates = RolePermissionsConfig.TemplatePermissions(view = all, create = all, edit = all, delete = all)
        )
    }

    /**
     * The password is never checked, and an unknown email falls back to the first demo user, so
     * any email logs in; first() throws NoSuchElementException if the demo list is empty.
     */
    override suspend fun login(email: String, password: String): Result<User> {
        delay(500) // simulate network latency
        val user = DemoUserData.getAllUsers().find { it.email == email }
            ?: DemoUserData.getAllUsers().first()
        // User and permissions are set before isLoggedIn turns true, so a collector reacting to
        // the login flag can already read both.
        _currentUser.value = user
        _permissions.value = demoPermissions
        _isLoggedIn.value = true
        return Result.success(user)
    }

    override suspend fun register(
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        belt: Belt,
        stripes: Int,
        phoneNumber: String
    ): Result<User> {
        delay(500)
        // The id is built from the current epoch milliseconds, and every new account gets the
        // STUDENT role whatever the caller passes.
        val newUser = User(
            id = "demo-user-${Clock.System.now().toEpochMilliseconds()}",
            email = email,
            firstName = firstName,
            lastName = lastName,
            belt = belt,
            stripes = stripes,
            role = UserRole.STUDENT,
            isActive = true
        )
        DemoUserData.addUser(newUser)
        _currentUser.value = newUser
        _permissions.value = demoPermissions
        _isLoggedIn.value = true
        return Result.success(newUser)
    }

    override suspend fun logout() {
        delay(200)
        _currentUser.value = null
        _isLoggedIn.value = false
        _permissions.value = null
        // The session flows are reset before clear() is called on both injected repositories.
        courseRepository.clear()
        rankingRepository.clear()
    }

    /**
     * Succeeds with the stored user while a session exists and fails with "No user logged in"
     * otherwise; the user is not reloaded.
     */
    override suspend fun refreshToken(): Result<User> {
        delay(300)
        val user = _currentUser.value ?: return Result.failure(Exception("No user logged in"))
        return Result.success(user)
    }

    /**
     * Leaves the current user unchanged and only resets the network error flag after the delay.
     */
    override suspend fun fetchUser() {
        delay(300)
        _networkError.value = false
    }
}
