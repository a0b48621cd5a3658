/*
 * Calls the membership REST endpoints under baseUrl with Ktor and turns each reply into a Kotlin
 * Result rather than letting exceptions escape. Every request gets its auth header from
 * tokenStorage through addAuthHeader before it is sent, and the write calls also mark the body as
 * JSON and serialize a request object. Three methods pass the response to handleHttpErrors before
 * decoding it, while createMembership and getMembershipPlans branch on the status code themselves.
 * Any exception thrown while sending, checking or decoding is printed to stdout and returned as
 * Result.failure. The methods share no state beyond the injected client, base URL and token
 * storage, so they can be called in any order.
 */
package ch.inti.jiujitsu.shared.data.datasource

import ch.inti.jiujitsu.shared.data.models.CreateMembershipRequest
import ch.inti.jiujitsu.shared.data.models.MarkPaymentRequest
import ch.inti.jiujitsu.shared.data.models.MembershipDto
import ch.inti.jiujitsu.shared.data.models.MembershipPlanDto
import ch.inti.jiujitsu.shared.data.models.UserWithMembershipDto
import ch.inti.jiujitsu.shared.data.storage.TokenStorage
import ch.inti.jiujitsu.shared.utils.handleHttpErrors

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.Serializable

/**
 * Paths are joined to baseUrl by plain string interpolation, so a baseUrl ending in a slash would
 * give URLs with a double slash.
 */
class MembershipRemoteDataSourceImpl(
    private val httpClient: HttpClient,
    private val baseUrl: String,
    private val tokenStorage: TokenStorage
) : MembershipRemoteDataSource {

    override suspend fun getUsersWithMemberships(): Result<List<UserWithMembershipDto>> {
        return try {
            println("🔍 Fetching users with memberships from: $baseUrl/memberships")

            val response = httpClient.get("$baseUrl/memberships") {
                addAuthHeader(tokenStorage)
            }

            // Status checking is left to handleHttpErrors. If it throws, the catch below returns
            // that exception as the failure, so the body is decoded only after it returns
            // normally.
            handleHttpErrors(response)

            // A body that doesn't match the expected list shape makes decoding throw, which also
            // ends in Result.failure.
            val users = response.body<List<UserWithMembershipDto>>()
            println("✅ Users with memberships response received: ${users.size} users")
            Result.success(users)
        } catch (e: Exception) {
            println("❌ Error fetching memberships: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }

    override suspend fun createMembership(request: CreateMembershipRequest): Result<MembershipDto> {
        try {
            println("🔍 Creating membership for user ${request.userId}")

            val response = httpClient.post("$baseUrl/memberships/create") {
                addAuthHeader(tokenStorage)
                contentType(ContentType.Application.Json)
                setBody(request)
            }

            // Both 201 and 200 count as success, and 401 gets its own short message. Any other
            // code, such as 409, yields "Failed to create membership: 409 Conflict" without the
            // body being read.
            return when (response.status) {
                HttpStatusCode.Created, HttpStatusCode.OK -> {
                    val membership = response.body<MembershipDto>()
                    println("✅ Membership created successfully: ${membership.id}")
                    Result.success(membership)
                }

                HttpStatusCode.Unauthorized -> {
                    println("❌ Unauthorized to create membership")
                    Result.failure(Exception("Unauthorized"))
                }

                else -> {
                    println("❌ Error creating membership: ${response.status}")
                    Result.failure(Exception("Failed to create membership: ${response.status}"))
                }
            }
        } catch (e: Exception) {
            println("❌ Error creating membership: ${e.message}")
            e.printStackTrace()
            return Result.failure(e)
        }
    }

    override suspend fun getMembershipPlans(): Result<List<MembershipPlanDto>> {
        try {
            println("🔍 Fetching membership plans from: $baseUrl/memberships/prices")

            val response = httpClient.get("$baseUrl/memberships/prices") {
                addAuthHeader(tokenStorage)
            }

            // Only 200 counts as success here, so even a 204 falls to the else branch instead of
            // being decoded.
            return when (response.status) {
                HttpStatusCode.OK -> {
                    val plans = response.body<List<MembershipPlanDto>>()
                    println("✅ Membership plans received: ${plans.size} plans")
                    Result.success(plans)
                }

                HttpStatusCode.Unauthorized -> {
                    println("❌ Unauthorized to fetch plans")
                    Result.failure(Exception("Unauthorized"))
                }

                else -> {
                    println("❌ Error fetching plans: ${response.status}")
                    Result.failure(Exception("Failed to fetch plans: ${response.status}"))
                }
            }
        } catch (e: Exception) {
            println("❌ Error fetching membership plans: ${e.message}")
            e.printStackTrace()
            return Result.failure(e)
        }
    }

    /**
     * Posts MarkPaymentRequest(membershipId, note) as JSON, with a null note passed through
     * unchanged, and returns the updated membership that the server sends back.
     */
    override suspend fun markNextPaymentAsPaid(
        membershipId: String,
        note: String?
    ): Result<MembershipDto> = try {
        println("🔍 Marking next payment as paid for membership ID: $membershipId")

        val response = httpClient.post("$baseUrl/memberships/mark-payment") {
            addAuthHeader(tokenStorage)
            contentType(ContentType.Application.Json)
            setBody(MarkPaymentRequest(membershipId, note))
        }

        handleHttpErrors(response)

        val updatedMembership = response.body<MembershipDto>()
        println("✅ Next payment marked as paid for membership ID: ${updatedMembership.id}")
        Result.success(updatedMembership)
    } catch (e: Exception) {
        println("❌ Error marking next payment as paid: ${e.message}")
        e.printStackTrace()
        Result.failure(e)
    }

    /**
     * Posts only the membership id, wrapped in a local serializable class, and returns the
     * membership as the server reports it after cancelling.
     */
    override suspend fun cancelMembership(membershipId: String): Result<MembershipDto> = try {
        // JSON body sent to the cancel endpoint
        @Serializable
        data class CancelMembershipRequestBody(val membershipId: String)

        println("🔍 Cancelling membership ID: $membershipId")

        val response = httpClient.post("$baseUrl/memberships/cancel") {
            addAuthHeader(tokenStorage)
            contentType(ContentType.Application.Json)
            setBody(CancelMembershipRequestBody(membershipId = membershipId))
        }

        handleHttpErrors(response)

        val updatedMembership = response.body<MembershipDto>()
        println("✅ Membership cancelled successfully: ${updatedMembership.id}")
        Result.success(updatedMembership)
    } catch (e: Exception) {
        println("❌ Error cancelling membership: ${e.message}")
        e.printStackTrace()
        Result.failure(e)
    }
}
