package com.talreren.one_key_login;

import android.content.Context;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AbsOneKeyLoginLayoutTest {

    private static class Layout extends AbsOneKeyLoginLayout {
        final TextView protocol;
        final boolean withSpans;

        Layout(Context context, boolean withSpans) {
            super(context);
            protocol = new TextView(context);
            this.withSpans = withSpans;
        }

        @Override public View getLoginButton() { return protocol; }
        @Override public TextView getPhoneNumberTextView() { return null; }
        @Override public TextView getOperatorSloganTextView() { return null; }
        @Override public TextView getUserProtocolTextView() { return protocol; }

        @Override
        public CharacterStyle createProtocolSpan(String name, String url) {
            if (!withSpans) {
                return null;
            }
            TextSpan span = new TextSpan();
            span.setProtocolName(name);
            span.setProtocolUrl(url);
            return span;
        }

        @Override public void onProtocolClick(String name, String url) { }
    }

    @Test
    public void eachProtocolNameGetsItsSpanWithTheBrackets() {
        Layout layout = new Layout(RuntimeEnvironment.getApplication(), true);
        layout.setUserProtocol("Agree ", "A", "a-url", " and ", "B", "b-url", ".");

        Spanned text = (Spanned) layout.protocol.getText();
        assertEquals("Agree 《A》 and 《B》.", text.toString());
        AbsOneKeyLoginLayout.TextSpan[] spans = text.getSpans(0, text.length(), AbsOneKeyLoginLayout.TextSpan.class);
        assertEquals(2, spans.length);
        assertEquals(6, text.getSpanStart(spans[0]));
        assertEquals(9, text.getSpanEnd(spans[0]));
        assertEquals(14, text.getSpanStart(spans[1]));
        assertEquals(17, text.getSpanEnd(spans[1]));
    }

    @Test
    public void withoutSpansTheTextStaysPlain() {
        Layout layout = new Layout(RuntimeEnvironment.getApplication(), false);
        layout.setUserProtocol("Agree ", "A", "a-url", " and ", "B", "b-url", ".");

        assertEquals("Agree 《A》 and 《B》.", layout.protocol.getText().toString());
        assertFalse(layout.protocol.getText() instanceof Spanned);
    }
}
