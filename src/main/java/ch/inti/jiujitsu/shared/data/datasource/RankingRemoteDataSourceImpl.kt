/*
 * Fetches ranking lists for three periods and a single user over HTTP, returning each outcome as a
 * Kotlin Result instead of throwing. Every method follows one path: log the URL, send a GET built
 * from baseUrl with addAuthHeader applied using tokenStorage, pass the response to
 * handleHttpErrors, decode the body, log it, and wrap it in Result.success. The class keeps only
 * its three constructor values, so its methods need no particular call order.
 */
package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.domain.entities.RankingEntry
import ch.inti.jiujitsu.shared.domain.entities.User
import ch.inti.jiujitsu.shared.utils.handleHttpErrors
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

/**
 * Each path is appended to baseUrl after a slash, so a baseUrl that already ends in a slash gives
 * a double slash in every URL.
 */
class RankingRemoteDataSourceImpl(
        private val httpClient: HttpClient,
        private val baseUrl: String,
        private val tokenStorage: TokenStorage
) : RankingRemoteDataSource {

    override suspend fun getMonthRanking(): Result<List<RankingEntry>> {
        return try {
            println("🔍 Fetching month ranking from: ${baseUrl}/ranking/month")
            val response =
                    httpClient.get("$baseUrl/ranking/month") {
                        addAuthHeader(tokenStorage)
                    }
            // This runs before the body is decoded, so anything it throws skips deserialization
            // and becomes a failure in the catch block.
            handleHttpErrors(response)
            // This decoded copy is only logged; the returned value is decoded again from the same
            // response.
            val data: List<RankingEntry> = response.body()
            println("✅ Month ranking response received: $data")
            Result.success(response.body())
        } catch (e: Exception) {
            // If e.message is null, the log prints "null", but the original exception is still
            // returned.
            println("❌ Error fetching month ranking: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * Same flow as getMonthRanking, using the year path.
     */
    override suspend fun getYearRanking(): Result<List<RankingEntry>> {
        return try {
            println("🔍 Fetching year ranking from: ${baseUrl}/ranking/year")
            val response =
                    httpClient.get("$baseUrl/ranking/year") {
                        addAuthHeader(tokenStorage)
                    }
            handleHttpErrors(response)
            val data: List<RankingEntry> = response.body()
            println("✅ Year ranking response received: $data")
            Result.success(response.body())
        } catch (e: Exception) {
            println("❌ Error fetching year ranking: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * Same flow again, using the overall path.
     */
    override suspend fun getOverallRanking(): Result<List<RankingEntry>> {
        return try {
            println("🔍 Fetching overall ranking from: ${baseUrl}/ranking/overall")
            val response =
                    httpClient.get("$baseUrl/ranking/overall") {
                        addAuthHeader(tokenStorage)
                    }
            handleHttpErrors(response)
            val data: List<RankingEntry> = response.body()
            println("✅ Overall ranking response received: $data")
            Result.success(response.body())
        } catch (e: Exception) {
            println("❌ Error fetching overall ranking: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * userId is placed into the path as given, so "42" requests baseUrl + "/users/42", and the
     * body is decoded as a single User.
     */
    override suspend fun getUserById(userId: String): Result<User> {
        return try {
            println("🔍 Fetching user from: ${baseUrl}/users/$userId")
            val response =
                    httpClient.get("$baseUrl/users/$userId") {
                        addAuthHeader(tokenStorage)
                    }
            handleHttpErrors(response)
            val data: User = response.body()
            println("✅ User response received: $data")
            Result.success(response.body())
        } catch (e: Exception) {
            println("❌ Error fetching user: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }
}
