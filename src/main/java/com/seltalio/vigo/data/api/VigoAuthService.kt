/*
 * Declares the Retrofit calls of the auth API, each a POST with a JSON request body.
 * forgotPassword returns no usable body, and every other call returns a TokenResponse.
 */
package com.seltalio.vigo.data.api

import com.seltalio.vigo.data.auth.model.EmailViewRequest
import com.seltalio.vigo.data.auth.model.ForgotPasswordRequest
import com.seltalio.vigo.data.auth.model.GetTokenRequest
import com.seltalio.vigo.data.auth.model.LoginRequest
import com.seltalio.vigo.data.auth.model.RefreshTokenRequest
import com.seltalio.vigo.data.auth.model.RegisterRequest
import com.seltalio.vigo.data.auth.model.TokenResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface VigoAuthService {
  @POST("auth/demo")
  fun demoLogin(@Body emailViewRequest: EmailViewRequest): Call<TokenResponse>

  @POST("auth/token")
  fun getToken(@Body getTokenRequest: GetTokenRequest): Call<TokenResponse>

  @POST("auth/login")
  fun login(@Body loginRequest: LoginRequest): Call<TokenResponse>

  @POST("auth/register")
  fun register(@Body registerRequest: RegisterRequest): Call<TokenResponse>

  /**
   * Posts to the same path as getToken, but with a RefreshTokenRequest body.
   */
  @POST("auth/token")
  fun refreshToken(@Body refreshTokenRequest: RefreshTokenRequest): Call<TokenResponse>

  /**
   * The Unit result means the response body is not used.
   */
  @POST("auth/forgot-password")
  fun forgotPassword(@Body forgotPasswordRequest: ForgotPasswordRequest): Call<Unit>
}
