/*
 * Filters an incoming trigger and prepares it for handleTrigger. Non-VTS triggers are dropped
 * while chats are open unless a custom chat id is used. Triggers that carry encrypted visitor info
 * are first synced through triggersRepository, and the server's reply is written back into
 * triggerInfo as encrypted_object. The TriggersHelper custom acknowledgement key serves as a
 * fallback and is cleared after handling.
 */
package com.zoho.livechat.android.modules.conversations.data.uts.handlers

import com.zoho.livechat.android.modules.triggers.domain.entities.ActionType
import com.zoho.livechat.android.modules.triggers.domain.usecases.InitiateVTSTriggerUseCase.Companion.VTS_TRIGGER_TYPE
import com.zoho.livechat.android.modules.triggers.ui.TriggersHelper
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ktx.isNotNullAndEmpty

import java.util.Hashtable

internal suspend fun ConversationUtsEventsHandler.executeTriggerRoutine(triggerInfo: Hashtable<String, Any>?, type: Int, hasCustomChatId: Boolean) {
        val openChatIds = LiveChatUtil.getAllOpenChatIds()
        val actionType = ActionType.from(triggerInfo?.get("action_type")?.toString())
        // Triggers other than the VTS type are skipped while chats are open, unless a custom chat id is used
        if ((type != VTS_TRIGGER_TYPE && openChatIds!!.isNotEmpty()) &&
            !hasCustomChatId
        ) {
            // An ignored LandedOnApp trigger still stores its encrypted visitor info before
            // returning.
            if(actionType == ActionType.LandedOnApp){
                if((triggerInfo?.containsKey("encrypted_visitor_info") == true)) triggersRepository.updateEncryptedVisitorInfo(actionType, triggerInfo["encrypted_visitor_info"]?.toString())
            }
            LiveChatUtil.log("ConversationUtsEventsHandler, executeTrigger: " + type + " ignored.")
            return
        }
        if (triggerInfo?.containsKey("encrypted_visitor_info") == true) {
            // The attender is sent only when is_bot is exactly true; otherwise it is null.
            val attender = if((triggerInfo["is_bot"] as? Boolean) == true) triggerInfo["attender"] as? String else null
            val result = triggersRepository.updateTriggerToServer(attender, triggerInfo["triggerid"] as? String, triggerInfo["encrypted_visitor_info"] as? String)
            // A failed server update stops the trigger, so handleTrigger never runs.
            if (!result.isSuccess) {
                return
            }
            val encryptedVisitorInfo = result.data
            if (encryptedVisitorInfo.isNotNullAndEmpty()) {
                encryptedVisitorInfo?.let {
                    if(actionType == ActionType.Clicked || actionType == ActionType.AccessedAnyPageOnApp || actionType == ActionType.LandedOnApp){
                        triggersRepository.updateEncryptedVisitorInfo(actionType, it)
                    }else if(actionType == ActionType.PerformedCustomAction && !hasCustomChatId){
                        triggersRepository.updateEncryptedVisitorInfo(actionType, it)
                    }
                    // Mutates the caller's map so that handleTrigger receives the server's value.
                    triggerInfo["encrypted_object"] = it
                }
            }else{
                return
            }
        }

        // A key in triggerInfo takes priority over the custom key, which is cleared afterwards so
        // the next trigger does not reuse it.
        val acknowledgementKey = triggerInfo?.get("acknowledgement_key")?.toString() ?: TriggersHelper.getCustomAcknowledgementKey()
        handleTrigger(type, acknowledgementKey, hasCustomChatId, triggerInfo)
        TriggersHelper.setCustomAcknowledgementKey(null)
    }
