package com.seltalio.vigo.data.api

import com.seltalio.vigo.data.auth.TokenLocalDataSource
import com.seltalio.vigo.domain.locale.AppLocale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor that sets the request headers by adding the necessary information to the request:
 *
 * - Accept:application/json
 * - Vigo-Language:<language-code>
 * - (If authorization parameters are provided) Authorization:Bearer <access-token>
 *
 * @property appLocale A provider of information related to the app's language
 * @property tokenDataSource Data source for retrieving the token to include as the authorization header
 */
class HeaderInterceptor private constructor(
  private val appLocale: AppLocale,
  private val withAuthorization: Boolean,
  private val tokenDataSource: TokenLocalDataSource?,
) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    // newBuilder copies the original request, so headers added here come on top of any the call
    // already set.
    return with(chain.request().newBuilder()) {
      this.addHeader("Accept", "application/json")
      this.addHeader("Vigo-Language", appLocale.currentAppLanguage)
      if (withAuthorization) {
        // A null token is skipped rather than failing, so the request goes out without
        // Authorization and a 401 reply can then reach the authenticator.
        tokenDataSource?.accessToken?.let {
          this.addHeader("Authorization", "Bearer $it")
        }
      }
      // Only the rebuilt request is sent on; proceeding with chain.request() would drop every
      // header added above.
      chain.proceed(this.build())
    }
  }

  /**
   * The private constructor makes these factories the only way in, so withAuthorization always has
   * a token source and withoutAuthorization never does.
   */
  companion object {
    /**
     * Create a header interceptor that includes the authorization header.
     *
     * @param appLocale A provider of information related to the app's language
     * @param tokenDataSource Data source for retrieving the token to include as the authorization header
     *
     * @return  A header interceptor that includes the authorization header.
     */
    fun withAuthorization(
      appLocale: AppLocale,
      tokenDataSource: TokenLocalDataSource,
    ): HeaderInterceptor = HeaderInterceptor(appLocale, true, tokenDataSource)

    /**
     * Create a header interceptor that does NOT include the authorization header.
     *
     * @param appLocale A provider of information related to the app's language
     *
     * @return  A header interceptor that does NOT include the authorization header.
     */
    fun withoutAuthorization(appLocale: AppLocale): HeaderInterceptor =
      HeaderInterceptor(appLocale, false, null)
  }
}
