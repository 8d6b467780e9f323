package com.seltalio.vigo.messages.presentation.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.seltalio.vigo.common.presentation.extensions.insertDateAndTime
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.Message
import com.seltalio.vigo.messages.R
import com.seltalio.vigo.messages.presentation.extension.inflate

/**
 * The inbox rows: a message shows its text and image only while expanded; a tap on a row calls
 * [onMessageClick] with the row's message and position.
 */
class MessageListAdapter(
    private val onMessageClick: (MessageListAdapter, Message, Int) -> Unit
) : RecyclerView.Adapter<MessageListAdapter.MessageViewHolder>() {

    private var items: List<MessageItem> = listOf()

    fun setList(items: List<MessageItem>) {
        this.items = items
        // Every row is rebound, without change animations. Toggling one message's expanded flag
        // shows only after a new list or a notify call.
        notifyDataSetChanged()
    }

    /**
     * Returns null when no row has that id. If ids repeat, the first matching row wins.
     */
    fun getMessageItemById(id: Id): MessageItem? =
        items.firstOrNull { it is MessageItem.Notification && it.message.id == id }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MessageViewHolder(parent.inflate(R.layout.item_message))

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        when (val item = items[position]) {
            is MessageItem.Notification -> holder.bind(item)
        }
    }

    inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: MessageItem.Notification) {
            val message = item.message
            itemView.findViewById<TextView>(R.id.messageAuthor).text = message.authorName
            itemView.findViewById<TextView>(R.id.messageTitle).text = message.title
            itemView.findViewById<TextView>(R.id.messageDate).insertDateAndTime(message.publishedAt)
            itemView.findViewById<View>(R.id.messageUnread).visibility = if (message.readAt == null) View.VISIBLE else View.GONE
            // The placeholder also shows when authorImage is null.
            Glide.with(itemView).load(message.authorImage).placeholder(R.drawable.vigo_logo).circleCrop()
                .into(itemView.findViewById<ImageView>(R.id.messageAuthorImage))

            val content = itemView.findViewById<TextView>(R.id.messageContent)
            content.text = message.content
            // Every branch sets visibility because rows are recycled and would otherwise keep the
            // previous message's state.
            content.visibility = if (message.expanded) View.VISIBLE else View.GONE
            val image = itemView.findViewById<ImageView>(R.id.messageContentImage)
            if (message.expanded && message.contentImage != null) {
                image.visibility = View.VISIBLE
                Glide.with(itemView).load(message.contentImage).into(image)
            } else {
                image.visibility = View.GONE
            }
            // adapterPosition is read when the tap happens, so it follows later moves. It is -1
            // while the row is being removed.
            itemView.setOnClickListener { onMessageClick(this@MessageListAdapter, message, adapterPosition) }
        }
    }
}
