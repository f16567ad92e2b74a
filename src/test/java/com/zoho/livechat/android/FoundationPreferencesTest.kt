/*
 * Checks under Robolectric that SalesIQPreferences sends each PreferenceKey to one of two
 * SharedPreferences files, siq_preferences for plain values and siq_encrypted_preferences for
 * encrypted ones, and that clearEncryptedData empties only the encrypted file. The first test
 * writes and reads through SalesIQPreferences, then uses rawValue to read the files directly by
 * name. The second test checks default fallbacks for absent keys. The third test uses
 * CommonPreferencesLocalDataSource directly. The second test relies on the first test's values
 * being gone, which holds because Robolectric gives each test a fresh application and fresh
 * preference files.
 */
package com.zoho.livechat.android

import android.content.Context
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource.SharedPreferenceKeys
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey
import com.zoho.livechat.android.modules.core.ui.helpers.SalesIQPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 28: SalesIQPreferences reaches the plain or the encrypted store by key. */
@RunWith(RobolectricTestRunner::class)
class FoundationPreferencesTest {

    /**
     * A getter rather than a stored value, so it always returns the application of the test that
     * is running.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Skips SalesIQPreferences and returns the stored object exactly as held in the named file, or
     * null when the key is absent.
     */
    private fun rawValue(file: String, key: String) = context.getSharedPreferences(file, Context.MODE_PRIVATE).all[key]

    @Test
    fun plainAndEncryptedKeysRoundTripAndOnlyEncryptedValuesAreCleared() {
        // The value returned by putString takes a further putString, so both keys are written in
        // one chain even though they go to different files.
        SalesIQPreferences.putString(PreferenceKey.ScreenName, "support")
            .putString(PreferenceKey.VisitorEmail, "visitor@example.com")
        SalesIQPreferences.putLong(PreferenceKey.CallsQueuePosition, 3L)

        assertEquals("support", SalesIQPreferences.getString(PreferenceKey.ScreenName))
        assertEquals("visitor@example.com", SalesIQPreferences.getString(PreferenceKey.VisitorEmail))
        assertEquals(3L, SalesIQPreferences.getLong(PreferenceKey.CallsQueuePosition))
        assertTrue(SalesIQPreferences.contains(PreferenceKey.VisitorEmail))

        // The plain key is stored as it is; the encrypted one only as ciphertext.
        assertEquals("support", rawValue("siq_preferences", "screenname"))
        // The cast fails the test if no string is stored under this key in the encrypted file.
        val stored = rawValue("siq_encrypted_preferences", "visitor_email") as String
        assertFalse(stored.contains("visitor@example.com"))
        // The encrypted key must not also be copied into the plain file.
        assertNull(rawValue("siq_preferences", "visitor_email"))

        SalesIQPreferences.remove(PreferenceKey.ScreenName)
        assertNull(SalesIQPreferences.getString(PreferenceKey.ScreenName))

        // ScreenName is written again here so the assertions below can show that
        // clearEncryptedData leaves plain string and long values in place while dropping the
        // encrypted one.
        SalesIQPreferences.putString(PreferenceKey.ScreenName, "support")
        assertTrue(SalesIQPreferences.clearEncryptedData().isSuccess)
        assertNull(SalesIQPreferences.getString(PreferenceKey.VisitorEmail))
        assertEquals(3L, SalesIQPreferences.getLong(PreferenceKey.CallsQueuePosition))
        assertEquals("support", SalesIQPreferences.getString(PreferenceKey.ScreenName))
    }

    @Test
    fun missingValuesFallBackToDefaults() {
        assertEquals(7, SalesIQPreferences.getInt(PreferenceKey.CallsQueuePosition, 7))
        assertTrue(SalesIQPreferences.getBoolean(PreferenceKey.ConversationConsentAccepted, true))
        assertEquals("fallback", SalesIQPreferences.getString(PreferenceKey.VisitorName, "fallback"))
        // A getter given a default does not write that default, so the key still counts as absent.
        assertFalse(SalesIQPreferences.contains(PreferenceKey.VisitorName))
        SalesIQPreferences.putBoolean(PreferenceKey.ConversationConsentAccepted, false)
        // A stored false overrides the default true, so the default is used only when the key is
        // missing.
        assertFalse(SalesIQPreferences.getBoolean(PreferenceKey.ConversationConsentAccepted, true))
    }

    @Test
    fun chatComponentSettingsKeepTheirOwnValues() {
        val preferences = CommonPreferencesLocalDataSource.getInstance(RuntimeEnvironment.getApplication())
        preferences.putBoolean(SharedPreferenceKeys.CHAT_COMPONENT_REOPEN_CHAT, true)
        preferences.putBoolean(SharedPreferenceKeys.CHAT_COMPONENT_QUEUE_POSITION, false)
        // The two keys hold opposite values and are read with opposite defaults, so a getter that
        // returned the default or mixed up the keys fails here; data!! fails if the read returned
        // no data.
        assertTrue(preferences.getBoolean(SharedPreferenceKeys.CHAT_COMPONENT_REOPEN_CHAT, false).data!!)
        assertFalse(preferences.getBoolean(SharedPreferenceKeys.CHAT_COMPONENT_QUEUE_POSITION, true).data!!)
    }
}
