/*
 * Completes a bot trigger when invoked as a plain function. It marks the bot's custom actions as
 * triggered and acknowledges the trigger id. When the chat UI is live with no conversations, and
 * multiple chats or conversations are off, it broadcasts a local triggered_chat intent. Waiting
 * chat details go to the handler, and the SalesIQ listener receives BOT_TRIGGER.
 */
package com.zoho.livechat.android.modules.conversations.data.uts.handlers

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil

internal class HandleTriggerBroadcast(private val botId: String, private val triggerId: String,
                                      private val waitingChatDetails: WaitingChatDetails?,
                                      private val handler: ConversationUtsEventsHandler, private val hasNoConversations: Boolean,
                                      private val customAcknowledgementKey: String?, private val acknowledgementKey: String?) : () -> Unit {
        override fun invoke() {
            UTSUtil.updateBotTriggeredActionsList(botId, UTSUtil.ActionState.Triggered, UTSUtil.getCustomActions(botId))
            UTSUtil.sendTriggerAcknowledgement(triggerId)
            val intent = Intent("receivelivechat")
            if (hasNoConversations && DeviceConfig.getChatUILive() && (LiveChatUtil.isMultipleChatsDisabled() || !LiveChatUtil.isConversationEnabled())) {
                intent.putExtra("message", "triggered_chat")
                // The branch depends on customAcknowledgementKey, but the value sent is
                // acknowledgementKey; an empty custom key makes the receiver force-load the
                // triggered chat instead.
                if (customAcknowledgementKey.isNullOrEmpty()) {
                    intent.putExtra("must_force_load_triggered_chat", true)
                } else {
                    intent.putExtra("acknowledgement_key", acknowledgementKey)
                }

                // No broadcast is sent when the handler has no application.
                handler.application?.let {
                    LiveChatUtil.log("TriggeredChat BroadCast sent 1")
                    LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                }
            }
            waitingChatDetails?.let {
                    handler.sendTriggerBroadcast(it)
            }
            // The listener fires on every invoke, whether or not a broadcast went out.
            LiveChatUtil.triggerSalesIQListener("BOT_TRIGGER", null, null)
        }
    }
