package com.seltalio.vigo.data.api

import com.seltalio.vigo.data.auth.TokenLocalDataSource
import com.seltalio.vigo.data.auth.model.RefreshTokenRequest
import com.seltalio.vigo.data.auth.model.TokenResponse
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * When a request is rejected, refreshes the access token
 * and repeats the request with the new access token.
 */
class AccessTokenAuthenticator(
    private val vigoAuthService: VigoAuthService,
    private val tokenDataSource: TokenLocalDataSource,
    private val credentialsExpiredCallback: CredentialsExpiredCallback,
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val failedAuthHeader = response.request().header("Authorization") ?: return null
        val failedAccessToken = failedAuthHeader.removePrefix("Bearer ")

        // One lock per authenticator means concurrent 401s refresh the token once; later threads
        // see the new token and retry without calling the refresh endpoint.
        return synchronized(this) {
            // get the current access token
            val currentAccessToken = tokenDataSource.accessToken
            // No stored token means the user is signed out, so nothing is retried.
            if (currentAccessToken == null) {
                return@synchronized null
            }

            // this call may originate from two separate requests/responses at the same time,
            // so it will refresh access token only once and the second call will reuse the refreshed token
            if (currentAccessToken == failedAccessToken) {
                val res = getNewAccessToken()
                val freshTokens = res.body()

                return@synchronized if (res.isSuccessful && freshTokens != null) {
                    tokenDataSource.accessToken = freshTokens.accessToken
                    tokenDataSource.refreshToken = freshTokens.refreshToken
                    // Persist both tokens before retrying so a restart uses the rotated refresh
                    // token.
                    tokenDataSource.store()

                    response.request().newBuilder()
                        .removeHeader("Authorization")
                        .addHeader("Authorization", "Bearer ${freshTokens.accessToken}")
                        .build()
                } else if (res.code() in 400..499) {
                    tokenDataSource.clear()
                    credentialsExpiredCallback.onCredentialsExpired()

                    null // we no longer can reauth, return null and propagate the error
                } else null
            } else {
                // it is another thread with another access token, quick retry
                response.request().newBuilder()
                    .removeHeader("Authorization")
                    .addHeader("Authorization", "Bearer $currentAccessToken")
                    .build()
            }
        }
    }

    /**
     * Runs synchronously on the OkHttp thread while the lock is held; with no stored refresh token
     * it sends an empty one instead of failing here.
     */
    private fun getNewAccessToken(): retrofit2.Response<TokenResponse> {
        val currentRefreshToken = tokenDataSource.refreshToken
        val refreshTokenRequest = RefreshTokenRequest(refreshToken = currentRefreshToken ?: "")

        return vigoAuthService.refreshToken(refreshTokenRequest).execute()
    }
}
