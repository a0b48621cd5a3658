/*
 * Holds the signed-in session in memory as state flows for the current user, logged-in flag,
 * initializing flag, permissions and network error, and drives them from the remote auth source
 * and token storage. At construction it loads the user if tokens are stored and then clears the
 * initializing flag, while a second coroutine logs out whenever token storage reports a clear.
 * Login, register and refresh save the returned tokens with a fresh 30-day expiry, publish the
 * user, then make a separate getCurrentUser call only to fill permissions. Logout resets the
 * flows, the tokens and the course and ranking repositories.
 */
package ch.inti.jiujitsu.shared.data.repository

import ch.inti.jiujitsu.shared.data.datasource.AuthRemoteDataSource
import ch.inti.jiujitsu.shared.data.exceptions.NetworkException
import ch.inti.jiujitsu.shared.data.mappers.toDomain
import ch.inti.jiujitsu.shared.data.models.LoginRequest
import ch.inti.jiujitsu.shared.data.models.RegisterRequest
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.domain.entities.Belt
import ch.inti.jiujitsu.shared.domain.entities.RolePermissionsConfig
import ch.inti.jiujitsu.shared.domain.entities.User
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserRepositoryImpl(
    private val authRemoteDataSource: AuthRemoteDataSource,
    private val tokenStorage: TokenStorage,
    private val courseRepository: CourseRepository,
    private val rankingRepository: RankingRepository
) : UserRepository {
    /**
     * Each public flow is a read-only view of its private MutableStateFlow, so only this class can
     * change session state.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    override val currentUser: Flow<User?> = _currentUser.asStateFlow()

    private val _isLoggedIn = MutableStateFlow(false)
    override val isLoggedIn: Flow<Boolean> = _isLoggedIn.asStateFlow()

    /**
     * Starts true and is set false only after the startup coroutine finishes, so observers can
     * wait before deciding between the login screen and the app.
     */
    private val _isInitializing = MutableStateFlow(true)
    override val isInitializing: Flow<Boolean> = _isInitializing.asStateFlow()

    private val _permissions = MutableStateFlow<RolePermissionsConfig?>(null)
    override val permissions: Flow<RolePermissionsConfig?> = _permissions.asStateFlow()

    /**
     * Becomes true only when fetchUser fails with a NetworkException; every other outcome of
     * fetchUser resets it to false.
     */
    private val _networkError = MutableStateFlow(false)
    override val networkError: Flow<Boolean> = _networkError.asStateFlow()

    init {
        // The scope is created here and tied to no lifecycle. fetchUser runs to completion before
        // _isInitializing is cleared, so the flag drops only once the user, permissions and error
        // state are settled.
        CoroutineScope(Dispatchers.Default).launch {
            if (tokenStorage.isAuthenticated()) {
                fetchUser()
            } else {
                _isLoggedIn.value = false
                _networkError.value = false
            }
            _isInitializing.value = false
        }
        // Session effacée ailleurs (refresh de token échoué) : se déconnecter
        CoroutineScope(Dispatchers.Default).launch {
            // Logout sets _isLoggedIn to false before clearing tokens, so a clear caused by logout
            // itself finds the flag false and does not start logout again.
            tokenStorage.cleared.collect { if (_isLoggedIn.value) logout() }
        }
    }

    override suspend fun fetchUser() {
        authRemoteDataSource.getCurrentUser()
            .onSuccess { meResponse ->
                val user = meResponse.user.toDomain()
                val permConfig = meResponse.permissions.toDomain()

                // An inactive account is treated as signed out: its tokens are removed and every
                // state flow is reset.
                if (user.isActive.not()) {
                    tokenStorage.clearTokens()
                    _currentUser.value = null
                    _permissions.value = null
                    _isLoggedIn.value = false
                    _networkError.value = false
                } else {
                    _currentUser.value = user
                    _permissions.value = permConfig
                    _isLoggedIn.value = true
                    _networkError.value = false
                }
            }.onFailure { error ->
                when (error) {
                    is NetworkException -> {
                        _currentUser.value = null
                        _permissions.value = null
                        _isLoggedIn.value = false
                        _networkError.value = true
                    }
                    else -> {
                        tokenStorage.clearTokens()
                        _currentUser.value = null
                        _permissions.value = null
                        _isLoggedIn.value = false
                        _networkError.value = false
                    }
                }
            }
    }

    override suspend fun login(email: String, password: String): Result<User> {
        // getOrElse returns the failure straight out of login, so nothing below runs and no state
        // changes.
        val loginResponse = authRemoteDataSource.login(LoginRequest(email, password))
            .getOrElse { return Result.failure(it) }

        val user = loginResponse.user.toDomain()

        // An inactive user still yields success with that user, but no tokens are saved and the
        // session stays signed out. Callers must check isActive themselves.
        if (user.isActive.not()) {
            _currentUser.value = null
            _permissions.value = null
            _isLoggedIn.value = false
            return Result.success(user)
        }

        // Tokens are stored with a 30-day expiry
        tokenStorage.saveTokens(
            loginResponse.token,
            loginResponse.refreshToken,
            (Clock.System.now() + 30.days).toEpochMilliseconds()
        )
        // The user is published before permissions are loaded, so for a short time observers can
        // see a logged-in user with null permissions.
        _currentUser.value = user
        _isLoggedIn.value = true

        // Permissions come only from this second request. If it fails, the login still succeeds
        // and permissions stay null.
        authRemoteDataSource.getCurrentUser()
            .onSuccess { meResponse ->
                _permissions.value = meResponse.permissions.toDomain()
            }
            .onFailure { _permissions.value = null }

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
        // The belt is sent as its lowercase enum name, so a constant BLACK becomes "black".
        val registerResponse = authRemoteDataSource.register(
            RegisterRequest(
                email = email,
                password = password,
                firstName = firstName,
                lastName = lastName,
                belt = belt.name.lowercase(),
                stripes = stripes,
                phoneNumber = phoneNumber
            )
        ).getOrElse { return Result.failure(it) }

        val user = registerResponse.user.toDomain()

        if (user.isActive.not()) {
            _currentUser.value = null
            _permissions.value = null
            _isLoggedIn.value = false
            return Result.success(user)
        }

        // The expiry is now plus 30 days in epoch milliseconds. For example, now = 1,000 gives
        // 1,000 + 2,592,000,000 = 2,592,001,000.
        tokenStorage.saveTokens(
            registerResponse.token,
            registerResponse.refreshToken,
            (Clock.System.now() + 30.days).toEpochMilliseconds()
        )
        _currentUser.value = user
        _isLoggedIn.value = true

        authRemoteDataSource.getCurrentUser()
            .onSuccess { meResponse ->
                _permissions.value = meResponse.permissions.toDomain()
            }
            .onFailure { _permissions.value = null }

        return Result.success(user)
    }

    /**
     * Only local state is cleared, and no server call is made. The flows are reset first, then the
     * tokens, then the data held by the course and ranking repositories.
     */
    override suspend fun logout() {
        _currentUser.value = null
        _isLoggedIn.value = false
        _permissions.value = null
        tokenStorage.clearTokens()
        courseRepository.clear()
        rankingRepository.clear()
    }

    override suspend fun refreshToken(): Result<User> {
        val refreshResponse = authRemoteDataSource.refreshToken()
            .getOrElse { return Result.failure(it) }

        val user = refreshResponse.user.toDomain()

        // A successful refresh replaces both tokens and restarts the 30-day expiry. It does not
        // check isActive and does not touch networkError.
        tokenStorage.saveTokens(
            refreshResponse.token,
            refreshResponse.refreshToken,
            (Clock.System.now() + 30.days).toEpochMilliseconds()
        )
        _currentUser.value = user
        _isLoggedIn.value = true

        authRemoteDataSource.getCurrentUser()
            .onSuccess { meResponse ->
                _permissions.value = meResponse.permissions.toDomain()
            }
            .onFailure { _permissions.value = null }

        return Result.success(user)
    }
}
