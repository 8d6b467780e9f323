package com.seltalio.vigo.common.presentation.view

import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.common.presentation.widget.BlockedCursorEditText
import io.michaelrocks.callmemaybe.PhoneEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The submit button is enabled only while every field of the form holds a valid value. */
@RunWith(RobolectricTestRunner::class)
class FormTest {
    /**
     * One kind per view passed to Form, in the same order.
     */
    private enum class Field { NAME, PHONE, BIRTH_DATE }

    private lateinit var button: ActionButton
    private lateinit var name: EditText
    private lateinit var phone: PhoneEditText
    private lateinit var birthDate: BlockedCursorEditText
    private var submitted = 0

    @Before
    fun showForm() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        button = ActionButton(activity)
        name = EditText(activity)
        phone = PhoneEditText(activity)
        birthDate = BlockedCursorEditText(activity)
        val error = TextView(activity)
        activity.setContentView(LinearLayout(activity).apply {
            listOf(name, phone, birthDate, error, button).forEach { addView(it) }
        })
        // Form keeps the button in step with the fields; submitted counts the submissions.
        Form(button, error, listOf(name, phone, birthDate), Field.values().toList()) { submitted++ }
        name.setText("Ann")
        phone.setText("+49 170 1234567")
        // The date is typed key by key, as a keyboard sends it, so the field formats it as it
        // would on a phone.
        type(birthDate, "07031987")
    }

    /** Key presses into the focused field, as the keyboard sends them ('<' is backspace). */
    private fun type(field: EditText, keys: String) {
        field.requestFocus()
        keys.forEach {
            // A digit maps onto KEYCODE_0 to KEYCODE_9 by its offset from '0'; any character other
            // than '<' or a digit gives a wrong code.
            val code = if (it == '<') KeyEvent.KEYCODE_DEL else KeyEvent.KEYCODE_0 + (it - '0')
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
    }

    @Test
    fun validFieldsEnableTheButtonAndAClickSubmitsAndDisablesIt() {
        assertTrue(button.isEnabled)
        button.getChildAt(0).performClick()
        assertEquals(1, submitted)
        // After one submission the button is disabled.
        assertFalse(button.isEnabled)
    }

    @Test
    fun aBlankFieldDisablesTheButton() {
        name.setText("  ")
        assertFalse(button.isEnabled)
    }

    @Test
    fun aPhoneNumberWithoutItsPlusDisablesTheButton() {
        // The same number without its leading plus is rejected.
        phone.setText("0170 1234567")
        assertFalse(button.isEnabled)
    }

    @Test
    fun aMalformedDateDisablesTheButton() {
        type(birthDate, "<<")
        // "07031987" shows as "07.03.1987"; two backspaces remove "87", leaving YY placeholders
        // and an incomplete date.
        assertEquals("07.03.19YY", birthDate.text.toString())
        assertFalse(button.isEnabled)
    }
}
