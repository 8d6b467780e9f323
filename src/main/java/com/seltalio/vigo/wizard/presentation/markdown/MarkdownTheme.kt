/*
 * Styles Markdown rendered by Markwon. When the theme is built, configureTheme applies heading,
 * quote, code, break, link and list styles plus the block margin, and most sizes come from
 * getFontSize so they scale together with the text_size_m dimension. configureConfiguration
 * installs an image size resolver that stretches each image to the canvas width and keeps its
 * aspect ratio. makeTableTheme is not called by either hook; it returns a TableTheme for the
 * tables extension, with table colours taken from resources.
 */
package com.seltalio.vigo.wizard.presentation.markdown

import android.content.Context
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.seltalio.vigo.wizard.R
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.tables.TableTheme
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolver

/**
 * The context is used for every resource lookup, so each style call resolves colours, fonts and
 * sizes against the current resources.
 */
class MarkdownTheme(val context: Context) : AbstractMarkwonPlugin() {

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        headingStyle(builder)
        quoteStyle(builder)
        codeStyle(builder)
        thematicBreakStyle(builder)
        linkStyle(builder)
        listStyle(builder)

        // The margin is twice the base text size, so with text_size_m at 16px blocks indent by
        // 32px.
        builder.blockMargin(getFontSize() * 2)
    }

    private fun quoteStyle(builder: MarkwonTheme.Builder) {
        // The quote bar width is a third of the text size, using integer division, so 16px gives a
        // 5px bar.
        builder.blockQuoteColor(getColor(R.color.light_gray))
            .blockQuoteWidth(getFontSize() / 3)
    }

    private fun headingStyle(builder: MarkwonTheme.Builder) {
        // The six multipliers apply to heading levels one to six in order, so level six renders
        // slightly smaller than body text; a break height of 0 draws no rule beneath headings.
        builder.headingTypeface(getTypeface(R.font.bebasneue_bold))
            .headingTextSizeMultipliers(floatArrayOf(2.25f, 2f, 1.75f, 1.5f, 1.25f, 0.9166667f))
            .headingBreakHeight(0)
    }

    private fun codeStyle(builder: MarkwonTheme.Builder) {
        builder.codeTextColor(getColor(R.color.black_gray))
            .codeBackgroundColor(getColor(R.color.light_gray))
            .codeTypeface(getTypeface(R.font.roboto_mono))
    }

    private fun thematicBreakStyle(builder: MarkwonTheme.Builder) {
        // Integer division again, so a 16px base gives a 5px horizontal rule.
        builder.thematicBreakHeight(getFontSize() / 3)
            .thematicBreakColor(getColor(R.color.light_gray))
    }

    private fun linkStyle(builder: MarkwonTheme.Builder) {
        builder.linkColor(getColor(R.color.accent))
            .isLinkUnderlined(true)
    }

    private fun listStyle(builder: MarkwonTheme.Builder) {
        builder.listItemColor(getColor(R.color.black_gray))
            .bulletListItemStrokeWidth(getFontSize())
    }

    /**
     * getFont returns a nullable typeface, and the !! makes a missing font throw here rather than
     * fall back silently.
     */
    private fun getTypeface(id: Int) = ResourcesCompat.getFont(context, id)!!
    private fun getColor(id: Int) = ContextCompat.getColor(context, id)
    /**
     * The default id makes every size in this class follow text_size_m unless another dimension is
     * passed, as the table padding does; getDimensionPixelSize rounds to whole pixels.
     */
    private fun getFontSize(id: Int = R.dimen.text_size_m) = context.resources.getDimensionPixelSize(id)

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
         // The resolver ignores any size given in the Markdown and sets only the height from the
         // image proportions.
         builder.imageSizeResolver(object : ImageSizeResolver() {
            override fun resolveImageSize(drawable: AsyncDrawable): Rect {
                // NB all calculations happen in pixels (including bounds of drawable)

                val imageBounds = drawable.result.bounds

                // For a 600x300px image on a 480px canvas, 300 * 480 / 600 gives a height of
                // 240px; multiplying before dividing keeps integer precision.
                val canvasWidth = drawable.lastKnownCanvasWidth

                // if canvas width is 480px
                // image bounds are 200x200px -> dst would be 480x480px (with 2.4f scale factor)
                val scaleFactor = imageBounds.bottom * canvasWidth / imageBounds.right

                // NB width is controlled by canvas itself, we can control here only height
                return Rect(0, 0, canvasWidth, scaleFactor)
            }
        })
    }

    /**
     * Header, odd and even rows each get their own background, and cell padding uses text_size_s
     * rather than the default size.
     */
    fun makeTableTheme(): TableTheme = TableTheme.emptyBuilder()
        .tableBorderColor(getColor(R.color.white))
        .tableBorderWidth(4)
        .tableCellPadding(getFontSize(R.dimen.text_size_s))
        .tableHeaderRowBackgroundColor(getColor(R.color.accent))
        .tableOddRowBackgroundColor(getColor(R.color.light_gray))
        .tableEvenRowBackgroundColor(getColor(R.color.silver_light))
        .build()
}
