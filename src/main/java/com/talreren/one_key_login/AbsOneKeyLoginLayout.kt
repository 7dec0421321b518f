/*
 * Abstract base layout for a one-key login screen. Subclasses supply the login button and optional
 * text views. After inflation, a tap on the button calls OneKeyLogin.loginAuth.
 * OneKeyLogin.fillView calls the IOneKeyLoginView setters here to fill in the phone number, the
 * two-part protocol text and the operator slogan. Protocol names get spans made by the subclass.
 * TextViewClickMethod turns a short tap on a TextSpan into onProtocolClick with that span's name
 * and URL.
 */
package com.talreren.one_key_login

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

abstract class AbsOneKeyLoginLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
),
    IOneKeyLoginView,
    View.OnClickListener {
    /**
     * Stays 0 until onFinishInflate runs. While it is 0, the protocol tap check accepts only a
     * release at exactly the press position.
     */
    private var touchSlop: Int = 0

    /**
     *
     * This is called when the user taps the login button.
     */
    open fun startLogin() {
        // The token result does not come back to this view. It arrives through
        // OneKeyLoginAuthListener as stage 3 and goes to OneKeyLogin's listeners.
        OneKeyLogin.loginAuth()
    }

    /**
     * Read in onFinishInflate, so it must resolve to a view by the time inflation finishes.
     */
    abstract val loginButton: View
    abstract val phoneNumberTextView: TextView?
    abstract val operatorSloganTextView: TextView?
    abstract val userProtocolTextView: TextView?

    override fun onClick(v: View) {
        if (v == loginButton) {
            startLogin()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after the children are inflated, so loginButton can refer to an inflated child
        // view.
        loginButton.setOnClickListener(this)
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
    }

    override fun setPhoneNumber(phoneNumber: String) {
        phoneNumberTextView?.let {
            // Bolds the view's paint, so all text later shown in this view is bold, not just the
            // number.
            it.paint?.apply {
                isFakeBoldText = true
            }
            it.text = phoneNumber
        }
    }

    override fun setUserProtocol(
        start: String,
        appProtocolName: String,
        appProtocolUrl: String,
        middle: String,
        operatorProtocolName: String,
        operatorProtocolUrl: String,
        end: String,
    ) {
        // Builds start + 《app name》 + middle + 《operator name》 + end. For example, with start
        // "同意", names "A" and "B", middle "和" and end "", the text is "同意《A》和《B》". The first span
        // covers [2,5) and the second covers [6,9), so the brackets are part of the clickable
        // range.
        userProtocolTextView?.let {
            val protocolName1 = "《$appProtocolName》"
            val protocolName2 = "《$operatorProtocolName》"
            val allText = "$start$protocolName1$middle$protocolName2$end"
            val clickSpan1 = createProtocolSpan(appProtocolName, appProtocolUrl)
            val clickSpan2 = createProtocolSpan(operatorProtocolName, operatorProtocolUrl)
            // With no spans at all, plain text is set and the movement method is not replaced.
            if (clickSpan1 == null && clickSpan2 == null) {
                it.text = allText
            } else {
                val spannableString = SpannableString(allText)
                val clickSpan1 = createProtocolSpan(appProtocolName, appProtocolUrl)
                spannableString.setSpan(
                    clickSpan1,
                    start.length,
                    start.length + protocolName1.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val clickSpan2 = createProtocolSpan(operatorProtocolName, operatorProtocolUrl)
                // The end offset is the total length minus end.length. This equals the start
                // offset plus the length of 《operator name》, so the span ends just before end.
                spannableString.setSpan(
                    clickSpan2,
                    start.length + protocolName1.length + middle.length,
                    spannableString.length - end.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                it.text = spannableString
                // Without this movement method, taps on TextSpan ranges would never reach
                // onProtocolClick.
                it.movementMethod = TextViewClickMethod()
            }
        }
    }

    override fun setOperatorSlogan(slogan: String) {
        operatorSloganTextView?.text = slogan
    }

    /**
     * Creates the span applied to a protocol name in the user protocol text.
     */
    abstract fun createProtocolSpan(name: String, url: String): CharacterStyle?

    /**
     * Reports taps on [TextSpan] protocol texts to [onProtocolClick].
     */
    open inner class TextViewClickMethod : LinkMovementMethod() {
        // The press position is kept between the DOWN and UP events so the UP handler can measure
        // how far the finger moved.
        private var lastDownX = 0f
        private var lastDownY = 0f

        // Returns the first span of the given type found at the character offset, or null if there
        // is none.
        fun findSpan(
            spannable: Spannable,
            offset: Int,
            typeClass: Class<out CharacterStyle?>
        ): CharacterStyle? {
            val spans = spannable.getSpans(offset, offset, typeClass)
            return if (spans.isNullOrEmpty()) {
                null
            } else spans[0]
        }

        override fun onTouchEvent(
            textView: TextView,
            spannable: Spannable?,
            event: MotionEvent
        ): Boolean {
            // With no spannable there is nothing to hit-test, so the base movement method handles
            // the event.
            if (spannable == null) {
                return super.onTouchEvent(textView, spannable, event)
            }
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN) {
                lastDownX = event.x
                lastDownY = event.y
            } else if (action == MotionEvent.ACTION_UP) {
                //calc touch distance
                val distanceX = abs(event.x - lastDownX)
                val distanceY = abs(event.y - lastDownY)
                // A tap counts only if both axes moved at most touchSlop pixels. For example, with
                // a slop of 24, a 10 px drift still clicks and a 30 px drift does not.
                if (distanceX <= touchSlop && distanceY <= touchSlop) {
                    // Converts view coordinates to text-layout coordinates by removing the padding
                    // and adding the scroll, so offsets stay right when the view is scrolled.
                    val x =
                        event.x - textView.totalPaddingLeft + textView.scrollX
                    val y =
                        event.y - textView.totalPaddingTop + textView.scrollY
                    val layout = textView.layout
                    val line = layout.getLineForVertical(y.toInt())
                    // Gives the character offset nearest x on that line. A tap past a line's end
                    // maps to that line's last offset.
                    val offset = layout.getOffsetForHorizontal(line, x)
                    // Only TextSpan carries a name and URL. Other CharacterStyle spans from
                    // createProtocolSpan are drawn but never reported.
                    val span = findSpan(
                        spannable,
                        offset,
                        TextSpan::class.java
                    ) as? TextSpan

                    if (span != null) {
                        onProtocolClick(span.protocolName, span.protocolUrl)
                        // Consuming the UP event keeps LinkMovementMethod from also handling this
                        // tap.
                        return true
                    }
                }
            }
            // Moves, cancels, drags beyond the slop and taps outside a TextSpan all fall through
            // to LinkMovementMethod.
            return super.onTouchEvent(textView, spannable, event)
        }
    }

    /**
     * This is called when user protocol is clicked.
     */
    abstract fun onProtocolClick(name: String, url: String)

    /**
     * A style span that also carries the protocol name and URL reported on tap. Its fields are
     * meant to be filled in by createProtocolSpan.
     */
    open class TextSpan : CharacterStyle() {
        var color: Int = 0
        var textSize: Float = 0f
        var underline: Boolean = false
        var bold: Boolean = false
        var typeface: Typeface? = null

        var protocolName: String = ""
        var protocolUrl: String = ""

        override fun updateDrawState(tp: TextPaint) {
            // 0 means keep the paint's current color. That means fully transparent black cannot be
            // set through this span.
            if (color != 0) {
                tp.color = color
            }
            // 0 means keep the paint's current text size.
            if (textSize != 0f) {
                tp.textSize = textSize
            }
            // Underline and bold are always written, so false clears any underline or bold already
            // on the paint.
            tp.isUnderlineText = underline
            tp.isFakeBoldText = bold
            // A null typeface leaves the paint's typeface unchanged.
            typeface?.let {
                tp.typeface = it ?: Typeface.DEFAULT
            }
        }
    }
}
