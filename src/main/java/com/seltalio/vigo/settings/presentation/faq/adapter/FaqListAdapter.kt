package com.seltalio.vigo.settings.presentation.faq.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.seltalio.vigo.settings.R
import com.seltalio.vigo.settings.presentation.faq.model.VigoFaq

/**
 * One group per question, its answer the group's only child.
 */
class FaqListAdapter(private val context: Context, private val vigoFaq: VigoFaq) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = vigoFaq.faq.size

    override fun getChildrenCount(groupPosition: Int): Int = 1

    override fun getGroup(groupPosition: Int): Any = vigoFaq.faq[groupPosition].q

    override fun getChild(groupPosition: Int, childPosition: Int): Any = vigoFaq.faq[groupPosition].a

    /**
     * The position is the id, so ids are stable only while the FAQ list stays unchanged.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Always 0, since each group has one answer. ExpandableListView combines it with the group id.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = true

    /**
     * Answers are plain text, and tapping one does nothing.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View =
        text(R.layout.item_faq_question, convertView, parent, getGroup(groupPosition) as String)

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View =
        text(R.layout.item_faq_answer, convertView, parent, getChild(groupPosition, childPosition) as String)

    /**
     * A reused convertView is cast without checking, so both layouts need a TextView root, or the
     * cast throws.
     */
    private fun text(layout: Int, convertView: View?, parent: ViewGroup, text: String): View =
        ((convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)) as TextView).also { it.text = text }
}
