package de.dalrodex.library.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WTest {

    /** Rich text markup: highlight spans become bold font tags in #RRGGBB, newlines and bold ends become line breaks. */
    @Test
    fun richContentTextMarkup() {
        val text = W.RichContentText("<strong>Tal</strong>Weg\nab <span class=\"highlight_green\">leicht</span>, <span class=\"highlight_blue\">Info</span>").text
        assertEquals("<strong>Tal</strong><br>Weg<br />ab <br /><b><font color=\"#2E7D32\">leicht</font></b>, " +
                "<br /><b><font color=\"#1565C0\">Info</font></b>", text)
    }
}
