package com.zoho.livechat.android.modules

import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.chatserver.ChatStandInProcess
import java.net.HttpURLConnection
import java.net.URL

/** Runs the main looper (answers of the stand-in come back on it) until [condition] holds. */
internal fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue("condition not reached", condition())
}

/** The texts of the messages the chat screen shows. */
internal fun ChatFragment.shownMessages() = getChatViewModel().messagesStateFlow.value.orEmpty().map { it.content }

/** A call on the stand-in's API for this app (POST when [body] is given); its "data". */
internal fun ChatStandInProcess.request(path: String, body: String? = null): JsonElement {
    val connection = URL("${url()}api/v1/${RuntimeEnvironment.getApplication().packageName}/$path").openConnection() as HttpURLConnection
    if (body != null) {
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject.get("data")
}
