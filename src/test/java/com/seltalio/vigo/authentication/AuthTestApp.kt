package com.seltalio.vigo.authentication

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.firebase.provider.FirebaseInitProvider
import com.seltalio.vigo.R
import com.seltalio.vigo.appModule
import com.seltalio.vigo.cloudmessages.cloudMessagesModule
import com.seltalio.vigo.common.commonModule
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.data.dataModule
import com.seltalio.vigo.events.domain.CheckActiveEventsUseCase
import com.seltalio.vigo.lifecycle.AppLifecycleObserver
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

/**
 * The stand-in server's address. DataModuleKt reads vigo.api.url once per run, so every test's
 * server takes the port the first one chose.
 */
object Server {
    val url: String = System.getProperty("vigo.api.url")
        ?: "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/".also { System.setProperty("vigo.api.url", it) }
    private val http = OkHttpClient()

    fun call(method: String, path: String, body: String? = null, token: String? = null): JSONObject {
        val request = Request.Builder().url(url + path)
            .method(method, body?.let { RequestBody.create(MediaType.get("application/json"), it) })
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
        return http.newCall(request).execute().use { JSONObject(it.body()!!.string().ifEmpty { "{}" }) }
    }

    /** Signs up [email] with the password secret123 and gives it a profile, a phone number and the terms as asked. */
    fun account(email: String, profile: Boolean = true, phone: Boolean = true, terms: Boolean = true) {
        val token = call("POST", "auth/register", """{"email":"$email","password":"secret123","password_confirmation":"secret123"}""")
            .getString("access_token")
        val id = call("GET", "user", token = token).getJSONObject("data").getString("id")
        if (profile) call("PATCH", "users/$id", """{"first_name":"Ann","last_name":"Rider","birth_date":"1990-02-01"}""", token)
        if (phone) call("PATCH", "users/$id", """{"phone_number":"+4915123456789"}""", token)
        if (terms) call("PUT", "users/$id/consents", """{"type":"terms_of_service","value":true}""", token)
    }
}

/** The events check as eventsModule declares it, less the event screen, which is not built yet. */
private val eventsCheck = module { factory { CheckActiveEventsUseCase(get(), get()) {} } }

/** The app as VigoApp starts it, with the modules the start and authentication jobs use. */
class AuthTestApp : Application() {
    private val appLifecycleObserver by inject<AppLifecycleObserver>()

    override fun onCreate() {
        super.onCreate()
        System.setProperty("vigo.api.url", Server.url)
        // Firebase's own hosts (the push token lookup) are not rebuilt here: HTTPS goes to a
        // closed local port, so the lookup fails as with no server answering.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "${ServerSocket(0).use { it.localPort }}")
        // What Android does at start from the manifest.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.seltalio.vigo.firebaseinitprovider")
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.seltalio.vigo.lifecycle-process")
        startKoin(this, listOf(appModule, dataModule, commonModule, cloudMessagesModule, authenticationModule, eventsCheck))
        freshProcess()
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
        registerActivityLifecycleCallbacks(appLifecycleObserver)
    }
}

/**
 * Each test is a new process on Android; under Robolectric the process lifecycle lives on from the
 * tests before, with their activities counted as started, so it starts again from the background.
 */
fun freshProcess() {
    val owner = ProcessLifecycleOwner.get()
    listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
        ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
    }
    (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
}

/** Runs the main thread until [done], while the server answers on its own. */
fun await(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < until) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Lets the main thread run, with time for the screens' animations. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

fun AppCompatActivity.screen() = supportFragmentManager.findFragmentById(R.id.content)

/** A view of the screen in front. */
fun <V : View> AppCompatActivity.find(id: Int): V = screen()!!.requireView().findViewById(id)

/** Types into the field key by key, as a keyboard does. */
fun AppCompatActivity.type(id: Int, text: String) {
    find<EditText>(id).run {
        requestFocus()
        editableText.clear()
        text.forEach { editableText.insert(selectionStart.coerceAtLeast(0), "$it") }
    }
    idle()
}

/** Taps the view, or the button inside an ActionButton, as a finger can: only when it is enabled. */
fun AppCompatActivity.tap(id: Int) {
    val view = find<View>(id).let { (it as? ActionButton)?.getChildAt(0) ?: it }
    check(view.isShown && view.isEnabled) { "${resources.getResourceEntryName(id)} cannot be tapped" }
    view.performClick()
    idle()
}

fun AppCompatActivity.text(id: Int) = find<TextView>(id).text.toString()
