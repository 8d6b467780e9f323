package com.seltalio.vigo

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.seltalio.vigo.server.VigoServer
import java.net.URL
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper.shadowMainLooper

/**
 * What Android gives a new process and Robolectric leaves out, for a test of VigoApp: the stand-in
 * server on the port that the build points the app at (vigo.api.url), the manifest's content
 * providers, an Android id, the process name (unset by Robolectric when the manifest holds
 * meta-data; WorkManager runs work only in the app's own process), and the process lifecycle from
 * the background (under Robolectric it lives on from the tests before).
 */
fun newProcess(): VigoServer {
    val app: Application = RuntimeEnvironment.getApplication()
    app.applicationInfo.processName = app.packageName
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.seltalio.vigo.firebaseinitprovider")
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.seltalio.vigo.androidx-startup")
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.seltalio.vigo.lifecycle-process")
    val owner = ProcessLifecycleOwner.get()
    // These private fields keep their counts from earlier tests. Resetting them makes the next
    // started activity count as the process's first.
    listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
        ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
    }
    (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
    // The server listens on the port from the same vigo.api.url the app calls. Without that
    // property this call fails before any server starts.
    return VigoServer().apply { start(URL(System.getProperty("vigo.api.url")).port) }
}

/** Runs the main looper until [done], for at most 10 s, while other threads work. */
fun until(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        // The limit is wall-clock time, not looper time, because the awaited work runs on other
        // threads.
        check(System.currentTimeMillis() < end) { "timed out" }
        // The condition is checked before each idle, so a condition already true returns without
        // running the looper.
        shadowMainLooper().idle()
        // idle() returns at once on an empty queue, so this sleep is what gives the other threads
        // time.
        Thread.sleep(10)
    }
}

/** Runs [block] off the main thread, which runs its looper meanwhile. */
fun <T> awaiting(block: suspend () -> T): T {
    // The block runs on a GlobalScope worker, which leaves this thread free to run the main
    // looper.
    val result = GlobalScope.async { block() }
    until { result.isCompleted }
    // The result is complete by now. runBlocking only unwraps it, and rethrows the block's
    // exception if there is one.
    return runBlocking { result.await() }
}
