package com.seltalio.vigo.authentication

import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.seltalio.vigo.R
import com.seltalio.vigo.common.presentation.widget.ActionButton
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The stand-in server's address, which the build gives the app. */
object Server {
    /**
     * Paths are appended as they are, so this address must end with a slash.
     */
    val url: String = System.getProperty("vigo.api.url")
    private val http = OkHttpClient()

    fun call(method: String, path: String, body: String? = null, token: String? = null): JSONObject {
        val request = Request.Builder().url(url + path)
            .method(method, body?.let { RequestBody.create(MediaType.get("application/json"), it) })
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
        // An empty reply reads as {}, so calls that answer nothing still parse. A reply that is
        // not a JSON object throws.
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

/** Lets the main thread run, with time for the screens' animations. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/**
 * Only the fragment in R.id.content counts as the screen. Dialogs are not seen.
 */
fun AppCompatActivity.screen() = supportFragmentManager.findFragmentById(R.id.content)

/** A view of the screen in front. */
fun <V : View> AppCompatActivity.find(id: Int): V = screen()!!.requireView().findViewById(id)

/** Types into the field key by key, as a keyboard does. */
fun AppCompatActivity.type(id: Int, text: String) {
    find<EditText>(id).run {
        requestFocus()
        editableText.clear()
        // Each character goes in at the cursor as a separate edit, so text watchers see every key.
        // A cursor of -1 before focus counts as 0.
        text.forEach { editableText.insert(selectionStart.coerceAtLeast(0), "$it") }
    }
    idle()
}

/** Taps the field as a finger does, then presses [keys] on a keyboard: digits, and '<' for delete. */
fun EditText.tapAndPress(keys: String) {
    // A full down and up at the centre goes through the view's own touch handling, which is what
    // gives it focus.
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { dispatchTouchEvent(MotionEvent.obtain(0, 0, it, width / 2f, height / 2f, 0)) }
    check(isFocused) { "${resources.getResourceEntryName(id)} takes no focus from a tap" }
    // '5' becomes KEYCODE_0 + 5, that is KEYCODE_5. '<' becomes delete.
    keys.map { if (it == '<') KeyEvent.KEYCODE_DEL else KeyEvent.KEYCODE_0 + (it - '0') }.forEach {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
    }
    idle()
}

/** Taps the view, or the button inside an ActionButton, as a finger can: only when it is enabled. */
fun AppCompatActivity.tap(id: Int) {
    // An ActionButton's first child is the view that takes the click and carries the enabled
    // state.
    val view = find<View>(id).let { (it as? ActionButton)?.getChildAt(0) ?: it }
    // This fails where a user could not tap, instead of clicking a hidden or disabled view.
    check(view.isShown && view.isEnabled) { "${resources.getResourceEntryName(id)} cannot be tapped" }
    view.performClick()
    idle()
}

fun AppCompatActivity.text(id: Int) = find<TextView>(id).text.toString()
