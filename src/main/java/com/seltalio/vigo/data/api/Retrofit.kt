/*
 * Builds the Retrofit services for the Vigo API: an authenticated service and an auth service. The
 * authenticated client sends the bearer token and has a token authenticator, while the auth client
 * sends the same headers without authorization. Both decode JSON with the same lenient kotlinx
 * serialization settings. An optional Chuck interceptor is added after the header interceptor when
 * one is given.
 */
package com.seltalio.vigo.data.api

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.readystatesoftware.chuck.ChuckInterceptor
import com.seltalio.vigo.data.auth.TokenLocalDataSource
import com.seltalio.vigo.domain.locale.AppLocale
import kotlinx.serialization.json.Json
import okhttp3.MediaType
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Seconds, applied only as the read timeout of the authenticated client.
 */
private const val DEFAULT_HTTP_TIMEOUT = 30L

fun createVigoService(
  baseUrl: String,
  vigoAuthService: VigoAuthService,
  tokenLocalDataSource: TokenLocalDataSource,
  credentialsExpiredCallback: CredentialsExpiredCallback,
  appLocale: AppLocale,
  chuckInterceptor: ChuckInterceptor?
): VigoService {
  val client: OkHttpClient = with(OkHttpClient.Builder()) {
    // OkHttp consults the authenticator when a response demands authentication; it receives the
    // auth service, the token store and the expiry callback.
    this.authenticator(
      AccessTokenAuthenticator(
        vigoAuthService,
        tokenLocalDataSource,
        credentialsExpiredCallback
      )
    )
    this.addInterceptor(HeaderInterceptor.withAuthorization(appLocale, tokenLocalDataSource))
    this.readTimeout(DEFAULT_HTTP_TIMEOUT, TimeUnit.SECONDS)
    if (chuckInterceptor != null) {
      this.addInterceptor(chuckInterceptor)
    }
    this.build()
  }

  return with(Retrofit.Builder()) {
    this.baseUrl(baseUrl)
    this.client(client)
    this.addConverterFactory(createSerializationConverterFactory())
    this.build()
  }.create(VigoService::class.java)
}

fun createVigoOAuthService(
  baseUrl: String,
  appLocale: AppLocale,
  chuckInterceptor: ChuckInterceptor?
): VigoAuthService {
  val client: OkHttpClient = with(OkHttpClient.Builder()) {
    this.addInterceptor(HeaderInterceptor.withoutAuthorization(appLocale))
    if (chuckInterceptor != null) {
      this.addInterceptor(chuckInterceptor)
    }
    this.build()
  }

  return with(Retrofit.Builder()) {
    this.baseUrl(baseUrl)
    this.client(client)
    this.addConverterFactory(createSerializationConverterFactory())
    build()
  }.create(VigoAuthService::class.java)
}

private fun createSerializationConverterFactory(): Converter.Factory {
  val contentType = MediaType.get("application/json")
  return Json {
    // Unknown keys are ignored so that extra server fields do not break decoding, and defaults are
    // not encoded, so request bodies omit fields left at their defaults.
    ignoreUnknownKeys = true
    isLenient = true
    allowSpecialFloatingPointValues = true
    encodeDefaults = false
  }.asConverterFactory(contentType)
}
