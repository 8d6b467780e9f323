/*
 * Shows the user's messages in a list and lets them be deleted by swiping. onCreate creates the
 * adapter, whose clicks go to the view model, attaches it to the RecyclerView, then observes the
 * view model's message data. Each successful update rebuilds the items, keeps expanded state,
 * toggles the empty-state text and stores the items in messageList. A swipe shows a delete button
 * that opens a confirmation dialog. Confirming looks the message up in messageList by position and
 * asks the view model to delete it.
 */
package com.seltalio.vigo.messages.presentation

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.domain.model.Message
import com.seltalio.vigo.messages.R
import com.seltalio.vigo.messages.presentation.extension.SwipeHelper
import com.seltalio.vigo.messages.presentation.list.MessageItem
import com.seltalio.vigo.messages.presentation.list.MessageListAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class MessageActivity : AppCompatActivity() {

    private val viewModel: MessagesViewModel by viewModel()
    private lateinit var adapter: MessageListAdapter
    /**
     * Last items handed to the adapter. The delete dialog indexes it by position, so it has to
     * match what the adapter shows.
     */
    private var messageList : List<MessageItem> = mutableListOf()




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

            // Must be assigned before initializeRecyclerView runs, because that method reads this
            // lateinit adapter and would throw if it were unset.
            adapter = MessageListAdapter { listAdapter, message, position ->
                viewModel.onMessageClicked(listAdapter, message, position)
            }

        initializeRecyclerView()
        // The Error and Progress branches are empty, so only a Success changes the screen.
        viewModel.messageData.observe(this, Observer { viewData ->
            if (viewData is ViewData.Error) {
            } else if (viewData is ViewData.Progress) {
            } else if (viewData is ViewData.Success) {
                val items = viewData.value.map {
                    // Keep the expanded state of messages already shown in the list
                    val messageItem = adapter.getMessageItemById(it.id)
                   if(messageItem != null) {
                       // The incoming message takes the expanded flag of the shown item with the
                       // same id. For example, a message opened before a refresh is still open
                       // after it, while a new id keeps its own flag.
                       it.expanded = (messageItem as MessageItem.Notification).message.expanded
                   }
                   MessageItem.Notification(it)
                }
                // An empty result shows the empty-state text beside the emptied list.
                if(items.isEmpty()){
                    val messagesTitle = findViewById<TextView>(R.id.tvNoMessages)
                    messagesTitle.visibility = View.VISIBLE

                }else{
                    val messagesTitle = findViewById<TextView>(R.id.tvNoMessages)
                    messagesTitle.visibility = View.GONE
                }
                // messageList is set right after the adapter, so position lookups in the dialog
                // read the same items that are shown.
                adapter.setList(items)
                messageList = items
            }
        })
    }

    private fun initializeRecyclerView() {
        findViewById<RecyclerView>(R.id.messagesRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.messagesRecyclerView).adapter = adapter

        // Swiping a message reveals a delete button
        val swipeHelper = object : SwipeHelper(this, findViewById<RecyclerView>(R.id.messagesRecyclerView)) {
            override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder,
                                                   underlayButtons: MutableList<UnderlayButton>) {
                val deleteColor = this@MessageActivity.resources.getColor(R.color.negative)

                // Each swiped row gets one button, whose click receives that row's adapter
                // position.
                val deleteButton = UnderlayButton(
                        this@MessageActivity,
                        "Delete",
                         0,
                        deleteColor,
                        object : UnderlayButtonClickListener {
                            override fun onClick(pos: Int) {
                                this@MessageActivity.openConfirmationDialog(pos)
                                // The row is redrawn as soon as the dialog opens, before the user
                                // has chosen anything. Nothing is deleted unless the dialog's
                                // delete button is pressed.
                                findViewById<RecyclerView>(R.id.messagesRecyclerView).adapter!!.notifyItemChanged(pos)
                            }
                        }
                )
                underlayButtons.add(deleteButton)

            }
        }
    }


    /**
     * Builds a title-less, full-width, centred dialog. The position is only read when delete is
     * pressed, so it indexes whatever messageList holds at that moment.
     */
    internal fun openConfirmationDialog(position: Int) {

        val dialog = Dialog(this)
        val layoutParams = WindowManager.LayoutParams()
        dialog.apply {
            // Android requires window features to be requested before setContentView adds the
            // content, so this call has to come first.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.setBackgroundDrawableResource(R.color.text_black_transparent)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            setContentView(R.layout.delete_dialog)
            // The window's attributes are replaced by a fresh LayoutParams whose only change is a
            // match-parent width.
            window!!.attributes = layoutParams
            window!!.setGravity(Gravity.CENTER)
            findViewById<TextView>(R.id.MessageText).apply {
                text = "Are you sure you wish to delete the\nride from vigo?"
            }
            findViewById<ImageView>(R.id.CloseImage).apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Closing dismisses the dialog without deleting anything.
                        dialog.cancel()
                    }
                })
            }
            findViewById<Button>(R.id.deleteButton).apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                    val messageItem = messageList[position] as MessageItem.Notification
                    val message = messageItem.message
                    // Deletion goes through the view model. messageList is not edited here and
                    // only changes on the next Success update.
                    viewModel.onDeleteMessageClicked(message)
                    dialog.cancel()
                    }
                })
            }
        }.show()
    }
}
