package com.seltalio.vigo.messages

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.messages.presentation.MessageActivity
import com.seltalio.vigo.rides.LoggedIn
import com.seltalio.vigo.rides.swipeOpenAndTapButton
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The inbox with the demo user's welcome message on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class InboxScreenTest {
    /**
     * Logs the demo user in, whose inbox holds one welcome message.
     */
    private val rig = LoggedIn()

    @After
    fun stop() = rig.stop()

    private fun messages() = runBlocking { rig.users.getMessages(rig.userId()).getOrNull()!! }

    @Test
    fun aMessageIsMarkedReadWhenOpenedAndDeletedAfterConfirming() {
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.messagesRecyclerView)
        // Waits for row 0 to be bound, not just for the adapter to be set.
        rig.await { list.findViewHolderForAdapterPosition(0) != null }
        list.getChildAt(0).performClick()
        // Opening marks the message read on the server. The row must then expand and drop its
        // unread mark.
        rig.await { messages().single().readAt != null }
        rig.await { list.getChildAt(0).let { it.findViewById<View>(R.id.messageContent).isShown && !it.findViewById<View>(R.id.messageUnread).isShown } }

        swipeOpenAndTapButton(list, 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteButton).performClick()
        // All three must hold at once: the server holds no messages, the empty text shows, and the
        // adapter is empty.
        rig.await { messages().isEmpty() && activity.findViewById<View>(R.id.tvNoMessages).isShown && list.adapter!!.itemCount == 0 }
    }
}
