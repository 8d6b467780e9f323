/*
 * Shows wizard steps as Markdown. Each time the activity starts, it fetches the current step in a
 * background coroutine. The skip and confirm handlers fetch the next step with the matching flag.
 * Rendering moves to the UI thread, builds the layout and renderer on first use, then fills in the
 * title and content. A null step closes the activity.
 */
package com.seltalio.vigo.wizard.presentation

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.seltalio.vigo.domain.model.WizardStep
import com.seltalio.vigo.wizard.R
import com.seltalio.vigo.wizard.presentation.markdown.MarkdownTheme
import com.seltalio.vigo.wizard.presentation.markdown.MarkwonLinkResolver

import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.glide.GlideImagesPlugin

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class WizardActivity : AppCompatActivity() {
    private val displayStepUseCase: DisplayStepUseCase by inject()

    /**
     * Guards showView so the layout and renderer are built only once. The lateinit fields below
     * are only valid after that first call.
     */
    private var viewShown = false
    private lateinit var markwon: Markwon
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView

    private fun prepareMarkwon() {
        // The same theme object serves as a plugin and supplies the table theme.
        val theme = MarkdownTheme(this)
        this.markwon = Markwon.builder(this)
            .usePlugin(theme)
            .usePlugin(MarkwonLinkResolver(this))
            .usePlugin(GlideImagesPlugin.create(this))
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(TablePlugin.create(theme.makeTableTheme()))
            .usePlugin(HtmlPlugin.create())
            .build()
    }

    private fun showView() {
        if(!viewShown) {
            prepareMarkwon()
            setContentView(R.layout.activity_wizard)

            this.titleView = findViewById(R.id.wizardStepTitle)
            this.contentView = findViewById(R.id.wizardStepContent)
        }
        viewShown = true
    }

    override fun onStart() {
        super.onStart()


        GlobalScope.launch {
            val step = displayStepUseCase.step()

            render(step)

        }
    }

    /**
     * Called from background coroutines, so all view work is posted to the UI thread. A null step
     * finishes the activity instead.
     */
    private fun render(step: WizardStep?) {
        step?.let {
            runOnUiThread {
                showView()

                markwon.setMarkdown(titleView, it.title)
                markwon.setMarkdown(contentView, it.content)
            }
        } ?: finish()
    }

    /**
     * Takes a View so it can serve as a layout click handler. Exceptions from the use case are
     * ignored, which leaves the current step on screen.
     */
    fun skip(view: View) {

        GlobalScope.launch {
            try {
                val step = displayStepUseCase.next(true)

                render(step)
            }catch (e: Exception) {}

        }

    }

    fun confirm(view: View) {

        GlobalScope.launch {
            try {
                val step = displayStepUseCase.next(false)

                render(step)
            }catch (e: Exception) {}

        }

    }

}
