package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.models.AuthResponse
import ch.inti.jiujitsu.shared.data.models.LoginRequest
import ch.inti.jiujitsu.shared.data.models.MeResponse
import ch.inti.jiujitsu.shared.data.models.RegisterRequest

interface AuthRemoteDataSource {
    /**
     * Login
     */
    suspend fun login(request: LoginRequest): Result<AuthResponse>
    
    /**
     * Register a new user
     */
    suspend fun register(request: RegisterRequest): Result<AuthResponse>
    
    /**
     * Refresh the authentication token
     */
    suspend fun refreshToken(): Result<AuthResponse>
    
    /**
     * Get current authenticated user information
     */
    suspend fun getCurrentUser(): Result<MeResponse>
}
