/*
 * Subclasses the platform TextView to add tappable links; the shop test finds these ClickableSpans
 * by their text.
 */
package com.dordanix.frogcam.base

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View

class TextView(context: Context, attrs: AttributeSet?) : android.widget.TextView(context, attrs) {
    /**
     * Makes the first occurrence of [linkText] in the text a link that calls [listener]. Links set
     * before are kept.
     */
    fun setLink(linkText: String, listener: TextLinks.TextLinkListener) {
        val start = text.indexOf(linkText)
        // A label that is not in the text leaves the text and its click handling unchanged.
        if (start < 0) return
        // SpannableString copies the current text together with its spans, which is how earlier
        // links survive.
        val linked = SpannableString(text)
        linked.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = listener.onClick()
        }, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = linked
        // Without LinkMovementMethod, taps would not reach the span's onClick.
        movementMethod = LinkMovementMethod.getInstance()
    }
}
