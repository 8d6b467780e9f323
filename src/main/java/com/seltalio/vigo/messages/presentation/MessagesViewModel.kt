/*
 * Presents the user's messages as LiveData and handles taps on single messages. Work is started
 * through the inherited launch. The init block refreshes the provider once. It then loops over
 * messagesDataProvider.messagesData, pushing each item into the LiveData as a success state.
 * Clicks and deletes call the use case and, when it succeeds, refresh the provider.
 */
package com.seltalio.vigo.messages.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.domain.model.Message
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.messages.domain.MarkMessageAsReadUseCase
import com.seltalio.vigo.messages.domain.MessagesDataProvider
import com.seltalio.vigo.messages.model.MessagesData
import com.seltalio.vigo.messages.presentation.list.MessageListAdapter
import kotlinx.coroutines.launch

class MessagesViewModel(
    private val messagesDataProvider: MessagesDataProvider,
    private val markMessageAsReadUseCase: MarkMessageAsReadUseCase
) : CoroutineViewModel() {

    /**
     * The error type is Nothing, so this stream can carry no error payload.
     */
    private val mutableMessagesData = MutableLiveData<ViewData<List<Message>, Nothing>>()
    val messageData: LiveData<ViewData<List<Message>, Nothing>>
        get() = mutableMessagesData

    init {
        launch {
            messagesDataProvider.refreshMessages()
            // Each item received replaces the whole list shown. The loop runs only inside the init
            // coroutine.
            for (messagesData in messagesDataProvider.messagesData) {
                showMessagesData(messagesData)
            }
        }
    }

    private fun showMessagesData(messagesData: MessagesData) {
        mutableMessagesData.value = ViewData.Success(messagesData.messages)
    }

    fun onMessageClicked(adapter: MessageListAdapter, message: Message, position: Int) {
        // The expanded flag is changed on the shared Message object in place, so position must
        // point at this message's row.
        message.expanded = !message.expanded
        adapter.notifyItemChanged(position)
        launch {
            // Only an expansion of an unread message makes a network call. Collapsing, or opening
            // an already-read message, only redraws the row.
            if (message.expanded && message.readAt == null) {
                val result = markMessageAsReadUseCase.markMessageAsRead(message.id)
                if (result is Result.Success) {
                    messagesDataProvider.refreshMessages()
                }
            }
        }
    }

    fun onDeleteMessageClicked(message: Message) {
        launch {
            // Deletion also goes through markMessageAsReadUseCase. If the result is not a success,
            // nothing is refreshed.
            val result = markMessageAsReadUseCase.deleteUserMessage(message.id)
            if (result is Result.Success) {
                messagesDataProvider.refreshMessages()
            }
        }
    }
}
