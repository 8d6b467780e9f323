package com.seltalio.vigo.data.api

import com.seltalio.vigo.data.bike.model.ApiBike
import com.seltalio.vigo.data.bike.model.ApiRide
import com.seltalio.vigo.data.bike.model.ApiSubscription
import com.seltalio.vigo.data.bike.model.UpdateBikeRequest
import com.seltalio.vigo.data.bike.model.ValidateVinRequest
import com.seltalio.vigo.data.bike.model.ValidateVoucherRequest
import com.seltalio.vigo.data.box.model.ApiBox
import com.seltalio.vigo.data.box.model.ValidateImeiRequest
import com.seltalio.vigo.data.common.model.ApiValid
import com.seltalio.vigo.data.event.model.ApiEvent
import com.seltalio.vigo.data.event.model.ApiEventDetails
import com.seltalio.vigo.data.event.model.ConfirmEventRequest
import com.seltalio.vigo.data.event.model.DismissEventRequest
import com.seltalio.vigo.data.push_notification.PushNotificationReceivedRequest
import com.seltalio.vigo.data.user.model.AccidentRequest
import com.seltalio.vigo.data.user.model.ApiContact
import com.seltalio.vigo.data.user.model.ApiLeaderBoard
import com.seltalio.vigo.data.user.model.ApiMessage
import com.seltalio.vigo.data.user.model.ApiReferDataResponse
import com.seltalio.vigo.data.user.model.ApiShareRideResponse
import com.seltalio.vigo.data.user.model.ApiSharedBike
import com.seltalio.vigo.data.user.model.ApiTelemetryConfiguration
import com.seltalio.vigo.data.user.model.ApiUser
import com.seltalio.vigo.data.user.model.ApiUserConsent
import com.seltalio.vigo.data.user.model.BeaconRequest
import com.seltalio.vigo.data.user.model.ContactRequest
import com.seltalio.vigo.data.user.model.DeviceRequest
import com.seltalio.vigo.data.user.model.LocationRequest
import com.seltalio.vigo.data.user.model.RegisterBikeAndBoxRequest
import com.seltalio.vigo.data.user.model.UpdateNickNameRequest
import com.seltalio.vigo.data.user.model.UserRequest
import com.seltalio.vigo.data.wizard.ApiStepMarkdown
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The Vigo API behind the bearer token, relative to the base URL. Most payloads come wrapped in
 * [Data]; calls answered with no body return Unit.
 */
interface VigoService {
  @POST("auth/logout")
  fun logout(): Call<Unit>

  /**
   * Takes no id. The user is the one the bearer token belongs to.
   */
  @GET("user")
  fun getUser(): Call<Data<ApiUser>>

  /**
   * These paths take userId as a String, while registerBikeAndBox and verifyRegistration take a
   * Long. Both become the same path text.
   */
  @PATCH("users/{userId}")
  fun patchUser(@Path("userId") userId: String, @Body userRequest: UserRequest): Call<Data<ApiUser>>

  @PATCH("users/{userId}/nickname")
  fun updateNickName(@Path("userId") userId: String, @Body updateNickNameRequest: UpdateNickNameRequest): Call<Data<ApiUser>>

  /**
   * Needs the id from getUser, so the user has to be loaded first.
   */
  @GET("users/{userId}/consents")
  fun getConsents(@Path("userId") userId: String): Call<Data<List<ApiUserConsent>>>

  @PUT("users/{userId}/consents")
  fun updateConsent(@Path("userId") userId: String, @Body apiUserConsent: ApiUserConsent): Call<Data<ApiUserConsent>>

  @PUT("users/{userId}/devices")
  fun updateDevice(@Path("userId") userId: String, @Body deviceRequest: DeviceRequest): Call<Unit>

  @PUT("users/{userId}/devices/{uuid}/beacon")
  fun updateBeacon(@Path("userId") userId: String, @Path("uuid") uuid: String, @Body beaconRequest: BeaconRequest): Call<Unit>

  @DELETE("users/{userId}/devices/{uuid}")
  fun deactivateDevice(@Path("userId") userId: String, @Path("uuid") uuid: String): Call<Unit>

  @GET("users/{userId}/bikes")
  fun getBikes(@Path("userId") userId: String): Call<Data<List<ApiBike>>>

  @GET("users/{userId}/events")
  fun getEvents(@Path("userId") userId: String): Call<Data<List<ApiEvent>>>

  /**
   * Here userId is a Long, unlike the String ids of the other user paths.
   */
  @POST("users/{userId}/bikes")
  fun registerBikeAndBox(@Path("userId") userId: Long, @Body request: RegisterBikeAndBoxRequest): Call<Unit>

  /** Checks the same body as [registerBikeAndBox] without registering anything. */
  @POST("users/{userId}/bikes/verify")
  fun verifyRegistration(@Path("userId") userId: Long, @Body request: RegisterBikeAndBoxRequest): Call<Unit>

  /**
   * Raw bytes, not JSON, so no converter is used and the caller must close the body.
   */
  @GET("users/{userId}/picture")
  fun getProfilePicture(@Path("userId") userId: String): Call<ResponseBody>

  @Multipart
  @POST("users/{userId}/picture")
  fun uploadProfilePicture(@Path("userId") userId: String, @Part photo: MultipartBody.Part): Call<Unit>

  @GET("users/{userId}/contact")
  fun getUserContact(@Path("userId") userId: String): Call<Data<ApiContact>>

  @PUT("users/{userId}/contact")
  fun createUpdateUserContact(@Path("userId") userId: String, @Body contactRequest: ContactRequest): Call<Data<ApiContact>>

  @GET("users/{userId}/messages")
  fun getUserMessages(@Path("userId") userId: String): Call<Data<List<ApiMessage>>>

  @GET("users/{userId}/leaderboard")
  fun getUserLeaderBoard(@Path("userId") userId: String): Call<Data<List<ApiLeaderBoard>>>

  /**
   * Answered without the Data wrapper, unlike the user endpoints around it.
   */
  @GET("users/{userId}/refer")
  fun getReferData(@Path("userId") userId: String): Call<ApiReferDataResponse>

  @POST("messages/{messageId}/read")
  fun markMessageAsRead(@Path("messageId") messageId: String): Call<Unit>

  @DELETE("messages/{messageId}")
  fun deleteUserMessage(@Path("messageId") messageId: String): Call<Unit>

  /** Removes the bike that carries the box. */
  @DELETE("boxes/{boxId}")
  fun deleteMotorcycle(@Path("boxId") boxId: String): Call<Unit>

  @DELETE("rides/{rideId}")
  fun deleteRide(@Path("rideId") rideId: String): Call<Unit>

  /**
   * Also answered without the Data wrapper.
   */
  @POST("rides/{rideId}/share")
  fun shareRide(@Path("rideId") rideId: String): Call<ApiShareRideResponse>

  @GET("users/{userId}/shared-bikes")
  fun getSharedBikes(@Path("userId") userId: String): Call<Data<List<ApiSharedBike>>>

  @GET("bikes/{bikeId}/rides")
  fun getSingleRides(@Path("bikeId") bikeId: String): Call<Data<List<ApiRide>>>

  @POST("events/{eventId}/locations")
  fun sendLocation(@Path("eventId") eventId: String, @Body locationRequest: LocationRequest): Call<Unit>

  /**
   * The RequestBody is sent as the caller built it, with its own media type and no JSON
   * conversion.
   */
  @POST("users/{userId}/telemetry")
  fun uploadTelemetryFile(@Path("userId") userId: String, @Body telemetry: RequestBody): Call<Unit>

  @POST("users/{userId}/accidents")
  fun reportAccident(@Path("userId") userId: String, @Body accidentRequest: AccidentRequest): Call<Unit>

  @GET("users/{userId}/telemetry/configuration")
  fun getTelemetryConfiguration(@Path("userId") userId: String): Call<Data<ApiTelemetryConfiguration>>

  @PATCH("bikes/{id}")
  fun updateBike(@Path("id") id: String, @Body updateBikeRequest: UpdateBikeRequest): Call<Data<ApiBike>>

  @GET("bikes/{bikeId}/subscriptions")
  fun getSubscriptions(@Path("bikeId") bikeId: String): Call<Data<List<ApiSubscription>>>

  @POST("validate/voucher")
  fun validateVoucher(@Body validateVoucherRequest: ValidateVoucherRequest): Call<Data<ApiValid>>

  @POST("validate/vin")
  fun validateVin(@Body validateVinRequest: ValidateVinRequest): Call<Data<ApiValid>>

  @GET("users/{userId}/rides")
  fun getRides(@Path("userId") userId: String): Call<Data<List<ApiRide>>>

  @GET("boxes/{boxId}")
  fun getBox(@Path("boxId") boxId: String): Call<Data<ApiBox>>

  @POST("validate/imei")
  fun validateImei(@Body validateImeiRequest: ValidateImeiRequest): Call<Data<ApiValid>>

  @POST("boxes/{boxId}/setup")
  fun completeBoxSetup(@Path("boxId") boxId: String): Call<Unit>

  @POST("events/{eventId}/confirm")
  fun confirmEvent(@Path("eventId") eventId: String, @Body confirmEventRequest: ConfirmEventRequest): Call<Unit>

  @POST("events/{eventId}/dismiss")
  fun dismissEvent(@Path("eventId") eventId: String, @Body dismissEventRequest: DismissEventRequest): Call<Unit>

  @GET("events/{eventId}")
  fun getEventDetails(@Path("eventId") eventId: String): Call<Data<ApiEventDetails>>

  /**
   * Plain nested lists of numbers inside Data, parsed without a model type.
   */
  @GET("rides/{rideId}/locations")
  fun getRideLocations(@Path("rideId") rideId: String): Call<Data<List<List<List<Double>>>>>

  /** The ids of the wizard steps for this device, in order. */
  @GET("wizard/steps")
  fun getWizardSteps(@Query("uuid") uuid: String): Call<List<String>>

  /**
   * Answered without the Data wrapper, like the step id list.
   */
  @GET("wizard/steps/{stepId}")
  fun getWizardStep(@Path("stepId") stepId: String): Call<ApiStepMarkdown>

  /**
   * Takes the id in the path and a request body. The server answers with no body.
   */
  @POST("push-notifications/{pushNotificationId}/received")
  fun pushNotificationReceived(
    @Path("pushNotificationId") pushNotificationId: String,
    @Body request: PushNotificationReceivedRequest
  ): Call<Unit>
}
