/*
 * Pins how the chat module's Kotlin helpers behave on empty, null, malformed and out-of-range
 * input. JSON accessors and Gson parsing give null instead of throwing, number parsers give zero,
 * text and list checks give false or null, and the file helpers act only inside a Mobilisten
 * folder. A TemporaryFolder rule gives each test fresh files that JUnit removes afterwards.
 */
package com.zoho.livechat.android

import android.text.SpannableString
import android.text.style.StyleSpan
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.zoho.salesiqembed.ktx.addItalicSpan
import com.zoho.salesiqembed.ktx.asBooleanSafe
import com.zoho.salesiqembed.ktx.asJsonArraySafe
import com.zoho.salesiqembed.ktx.asJsonObjectSafe
import com.zoho.salesiqembed.ktx.asStringSafe
import com.zoho.salesiqembed.ktx.containsReactions
import com.zoho.salesiqembed.ktx.createNewSafe
import com.zoho.salesiqembed.ktx.deleteSafe
import com.zoho.salesiqembed.ktx.findOrNull
import com.zoho.salesiqembed.ktx.fromJsonSafe
import com.zoho.salesiqembed.ktx.isNotNullAndEmpty
import com.zoho.salesiqembed.ktx.takeIfNotEmpty
import com.zoho.salesiqembed.ktx.toIntOrZero
import com.zoho.salesiqembed.ktx.toJsonObject
import com.zoho.salesiqembed.ktx.toLongOrZero
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 32: the public ktx helpers on null and malformed input. */
@RunWith(RobolectricTestRunner::class)
class FoundationKtxTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun jsonHelpersGiveNullInsteadOfThrowing() {
        val gson = Gson()
        // An object has no string form, so the result is null; the number primitive 12 comes back
        // as "12".
        assertNull(JsonObject().asStringSafe())
        assertEquals("12", JsonPrimitive(12).asStringSafe())
        // The string "true" is not read as a boolean; only a real boolean primitive gives a value,
        // false here.
        assertNull(JsonPrimitive("true").asBooleanSafe())
        assertEquals(false, JsonPrimitive(false).asBooleanSafe())
        assertNull(JsonNull.INSTANCE.asJsonObjectSafe())
        assertNull(JsonObject().asJsonArraySafe())
        assertEquals(1, JsonArray().apply { add(1) }.asJsonArraySafe()?.size())

        assertNull(gson.fromJsonSafe(null as String?, JsonObject::class.java))
        assertNull(gson.fromJsonSafe("{not json", JsonObject::class.java))
        // A JSON string cannot become an Int, so null; the primitive 3 parses to 3.
        assertNull(gson.fromJsonSafe("\"text\"", Int::class.java))
        assertEquals(3, gson.fromJsonSafe(JsonPrimitive(3), Int::class.java))
        // An array is not an object, so it gives null just like broken text.
        assertNull("[1,2]".toJsonObject())
        assertNull("{broken".toJsonObject())
        assertEquals("b", "{\"a\":\"b\"}".toJsonObject()?.get("a")?.asStringSafe())
    }

    @Test
    fun numberAndTextHelpersFallBackToZeroOrFalse() {
        // " 12 " parses to 12 after trimming. "12.5" gives 0 instead of being truncated, while the
        // Double 3.9 truncates to 3. 99999999999 is beyond Int range, so it gives 0.
        assertEquals(12L, toLongOrZero(" 12 "))
        assertEquals(0L, toLongOrZero("12.5"))
        assertEquals(0L, toLongOrZero(null))
        assertEquals(3L, 3.9.toLongOrZero())
        assertEquals(0, toIntOrZero("99999999999"))
        assertEquals(-4, toIntOrZero("-4"))

        assertFalse((null as String?).isNotNullAndEmpty())
        assertFalse("".isNotNullAndEmpty())
        // A single space counts as not empty; only null and "" give false.
        assertTrue(" ".isNotNullAndEmpty())
        assertFalse((null as List<Int>?).isNotNullAndEmpty())
        assertNull(emptyList<Int>().takeIfNotEmpty())
        assertNull(listOf(1, 2).findOrNull { it > 5 })

        // An emoji written as a surrogate pair counts as a reaction; the ASCII smiley does not.
        assertTrue("Thanks \uD83D\uDC4D".containsReactions())
        assertFalse("Thanks :)".containsReactions())
        assertNull((null as SpannableString?).addItalicSpan())
        // addItalicSpan(1) italicises from index 1 to the end, so on "hello" the one StyleSpan
        // runs from 1 to 5.
        val italic = SpannableString("hello").addItalicSpan(1)!!
        val span = italic.getSpans(0, 5, StyleSpan::class.java).single()
        assertEquals(1 to 5, italic.getSpanStart(span) to italic.getSpanEnd(span))
    }

    @Test
    fun filesOutsideMobilistenFoldersAreNotTouched() {
        val outside = folder.newFile("notes.txt")
        // A file outside any Mobilisten folder is refused: deleteSafe gives false and the file
        // remains.
        assertFalse(outside.deleteSafe())
        assertTrue(outside.exists())
        val inside = folder.newFolder("Mobilisten").resolve("a.txt")
        // newFolder made the Mobilisten parent, so the first createNewSafe creates a.txt. The
        // second gives false because the file now exists, and deleteSafe then removes it.
        assertTrue(inside.createNewSafe())
        assertFalse(inside.createNewSafe())
        assertTrue(inside.deleteSafe())
    }
}
