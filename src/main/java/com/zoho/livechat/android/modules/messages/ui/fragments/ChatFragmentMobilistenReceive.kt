/*
 * Routes the SDK's local broadcast intents to the open ChatFragment so its chat record, toolbar,
 * timers, dialogs and input stay in step with background events. The "message" extra picks a
 * branch. "refreshchat" reloads the chat by chat id or conversation id, hands it to the view model
 * and adapter, then handles end-chat, sent-mail, waiting-timer, connected-banner and
 * translation-consent cases. Other values cover triggered chats, typing, end-chat timers,
 * reconnection and network state. Branches share the fragment's salesIQChat, currentChatId and
 * currentConversationId, and later checks read what earlier steps wrote, so the order of steps
 * matters.
 */
package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.api.GDPRTranslationConsent
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.usecases.SyncMessagesTranscriptUseCase
import com.zoho.livechat.android.modules.triggers.ui.TriggersHelper
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil
import com.zoho.salesiqembed.ktx.isNotNull
import com.zoho.salesiqembed.ktx.setSubTitleWithTypeface
import com.zoho.salesiqembed.ktx.toIntOrZero
import com.zoho.salesiqembed.ktx.toLongOrZero
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun ChatFragment.handleMobilistenIntent(intent: Intent) {
    val broadcastMessage = intent.getStringExtra("message")
    // Only "refreshchat", matched ignoring case, enters here; a null message skips every later
    // equals check too, since String?.equals on a null receiver is false for a non-null argument.
    if (broadcastMessage != null && broadcastMessage.equals("refreshchat", true)) {
        val chID = intent.getStringExtra("chid")
        val convID = intent.getStringExtra("conversation_id")
        // Status is captured before any reload so the adapter is fully redrawn only when the
        // reload changes it.
        val prevStatus = salesIQChat?.status
        // Nothing is refreshed unless the intent carries at least one of the two ids.
        if (isNotNull(chID) || isNotNull(convID)) {
            // Reload by chat id when the fragment already shows that chat, or when it has no chat
            // id yet but holds a temporary or trigger-started chat and no form context is running;
            // any intent carrying "sentmail" is excluded. Otherwise only the options menu is
            // rebuilt.
            if (((isNotNull(currentChatId) && currentChatId == chID) || currentChatId == null && (salesIQChat?.chid.equals("temp_chid", true) || salesIQChat?.isTriggeredChat() == true) && LiveChatUtil.isFormContextStarted().not()) && !intent.hasExtra("sentmail")
            ) {
                withContext(Dispatchers.IO) {
                    LiveChatUtil.getChat(chID)
                }?.let { salesIQChat = it }
                // The global current chat id follows the broadcast even when the lookup returned
                // null and salesIQChat kept its old value.
                LiveChatUtil.setCurrentChatID(chID)
                // currentChatId is only replaced by a non-null chid, so a reloaded record without
                // one keeps the previous id.
                if (isNotNull(salesIQChat?.chid)) {
                    currentChatId = salesIQChat?.chid
                }
            } else {
                activity?.invalidateOptionsMenu()
            }
            // Second lookup by conversation id, accepted when it equals the tracked conversation
            // or, ignoring case, the loaded chat's convID; it reaches chats the chat-id check
            // above did not match.
            if (!convID.isNullOrEmpty() && ((isNotNull(currentConversationId) && currentConversationId == convID) || (isNotNull(salesIQChat) && salesIQChat?.convID.equals(convID, true)))) {
                withContext(Dispatchers.IO) {
                    LiveChatUtil.getChatFromConvID(convID)
                }?.let { salesIQChat = it }
                if (isNotNull(salesIQChat?.chid)) {
                    currentChatId = salesIQChat?.chid
                }
            } else {
                activity?.invalidateOptionsMenu()
            }
            // Once the lookups settle, a chat-id match reads the record once more; a null read
            // keeps the chat loaded above, and the title is redrawn either way.
            if (isNotNull(salesIQChat) && chID.equals(salesIQChat?.chid, true)) {
                val updatedChat = withContext(Dispatchers.IO) {
                    LiveChatUtil.getChat(chID)
                }
                if (updatedChat != null) {
                    salesIQChat = updatedChat
                }
                setTitle()
            }

            if (isNotNull(salesIQChat)) {
                // The non-null assertions are covered by the check above; every refresh pushes
                // both ids into the view model, even when nothing changed.
                getChatViewModel().setAndRefreshCurrentConversationData(salesIQChat!!.convID, salesIQChat!!.chid)
                messagesAdapter?.setSalesIQChat(salesIQChat)
                // Example: a status change from waiting to connected redraws every row, while an
                // unchanged status leaves the rows as they are.
                if (prevStatus != salesIQChat?.status) {
                    messagesAdapter?.notifyDataSetChanged()
                }
            }
            // Only one case below runs for the matching chat, tested in this order, so an intent
            // with both "endchat" and "sentmail" is handled as an ended chat.
            if (isNotNull(salesIQChat) && chID.equals(salesIQChat?.chid, true)) {
                if (intent.hasExtra("endchat")) {
                    getChatViewModel().resetMessageActionState()
                    // Ending tears down the timer view, audio recording, all three timers and the
                    // keyboard before handleChat redraws, then dismisses any open dialog so no
                    // prompt stays over the ended chat.
                    chatViewHolder.timerLayout.visibility = View.GONE
                    stopRecording()
                    resetRecordAudioView()
                    resetRecordAudioTimer()
                    waitingTimer?.cancel()
                    endChatTimer?.cancel()
                    queueTimer?.cancel()
                    LiveChatUtil.hideKeyboard(chatViewHolder.msgEditText)
                    handleChat()
                    messagesAdapter?.notifyDataSetChanged()
                    scrollToBottom()
                    if (displayedAlertDialog != null && displayedAlertDialog!!.isShowing) {
                        displayedAlertDialog?.dismiss()
                    }
                } else if (intent.hasExtra("sentmail")) {

                    // The extra's presence chose this case; its boolean value chooses the success
                    // or failure toast.
                    if (intent.getBooleanExtra("sentmail", false)) {
                        Toast.makeText(context, R.string.livechat_messages_email_success, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, R.string.livechat_messages_email_failure, Toast.LENGTH_SHORT).show()
                    }

                    refreshChatList()
                } else if (intent.hasExtra("StartWaitingTimer")) {
                    salesIQChat?.let {
                        // The waiting timer starts only when both the stored start time and the
                        // configured waiting time are positive; with a start time of 0 the queue
                        // panel is hidden instead, but only if the chat cannot show a queue.
                        if (it.waitingTimerStartTime > 0 && LiveChatUtil.getChatWaitingTime() > 0) {
                            handleWaitingTimer(it.waitingTimerStartTime, LiveChatUtil.getChatWaitingTime())
                        } else if (!it.canShowQueue()) {
                            chatViewHolder.queueParent.visibility = View.GONE
                            queueTimer?.cancel()
                        }
                    }
                    handleChat()
                } else if (intent.hasExtra("EndWaitingTimer") || intent.hasExtra("show_connected_to_banner")) {
                    if (intent.hasExtra("EndWaitingTimer")) {
                        waitingTimer?.cancel()
                    }
                    handleChat()

                    // The connected banner needs both the flag and a non-null attender name;
                    // "EndWaitingTimer" alone only cancels the timer and redraws.
                    if (intent.hasExtra("show_connected_to_banner") && isNotNull(intent.getStringExtra("attender_name"))) {
                        handleConnectedToBannerVisibility(true, intent.getStringExtra("attender_name"))
                    }
                } else {
                    handleChat()
                }
                // Runs after whichever case above ran, so a translated refresh also shows the
                // consent dialog.
                if (intent.getBooleanExtra("istranslated", false)) {
                    val toLang = intent.getStringExtra("lang")

                    val setting = LiveChatUtil.getGoogleTranslateConsentConfig()
                    val showConsentOptions = (setting == 2) //Consent_required
                    var message = SpannableString(getString(R.string.livechat_gdpr_googletranslate_concent))

                    val learnMore = getString(R.string.livechat_gdpr_learnmore)
                    val learnMoreLink = LiveChatUtil.getGoogleTranslateConsentPolicyUrl()
                    if (!TextUtils.isEmpty(learnMoreLink)) {
                        // The learn-more label is appended after a space and both spans cover its
                        // last characters; for "Abc" and "Learn" the text is "Abc Learn" and the
                        // spans cover 4 to 9.
                        val messageString = "$message $learnMore"
                        message = SpannableString(messageString)
                        // Opens the translation consent policy page
                        val clickableSpan: ClickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                this@handleMobilistenIntent.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreLink)))
                            }
                        }
                        message.setSpan(clickableSpan, message.length - learnMore.length, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val colorSpan = ForegroundColorSpan(ResourceUtil.fetchAccentColor(activity))
                        message.setSpan(colorSpan, message.length - learnMore.length, message.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    // Stored in displayedAlertDialog so a later end-chat refresh can dismiss it.
                    // With consent required there are accept and decline buttons, each sending the
                    // visitor's choice for toLang; otherwise a single okay button sends nothing.
                    displayedAlertDialog = MobilistenAlertDialog.display(activity, getString(R.string.livechat_gdpr_googletranslate_concent_title), message, if (showConsentOptions) getString(R.string.livechat_gdpr_chatconsent_accept) else getString(R.string.livechat_gdpr_chatconsent_okay), { _, _ ->
                        if (showConsentOptions) {
                            GDPRTranslationConsent(salesIQChat?.visitorid, toLang, true).request()
                        }
                    }, null, if (showConsentOptions) getString(R.string.livechat_gdpr_chatconsent_decline) else null, if (showConsentOptions) DialogInterface.OnClickListener { _, _ ->
                        GDPRTranslationConsent(salesIQChat?.visitorid, toLang, false).request()
                    } else null, ResourceUtil.getColorAttribute(activity, R.attr.siq_chillie_red), null, null, false)
                }
            } else if (intent.hasExtra("offlinecase")) {
                // Reached only when the chat id did not match the loaded chat; the record is
                // re-read by chID and the screen redrawn.
                salesIQChat = LiveChatUtil.getChat(chID)
                handleChat()
            }
        }
    } else if (isNotNull(broadcastMessage) && broadcastMessage.equals("refreshchatlist", true)) {
        // A list refresh redraws messages and the bottom input area without reloading the chat
        // record.
        refreshChatList()
        handleBottomView()
    } else if (broadcastMessage.equals("appstatus", true)) {
        handleAppStatus()
    } else if (broadcastMessage == "triggered_chat") {
        // Order matters: a failure acknowledged for this conversation cancels the wait job,
        // "has_to_wait" stores the bot details and waits, an intent without force-load or
        // acknowledgement key loads only a matching or intelligent trigger, and anything else
        // loads the conversation named by the acknowledgement key.
        val attenderId = intent.getStringExtra("bot_id")
        val attenderName = intent.getStringExtra("bot_name")
        val isIntelligentTrigger = intent.getBooleanExtra("is_intelligent_trigger", false)
        LiveChatUtil.log("AnnonId 1 ChatFragment received $attenderId ${TriggersHelper.getWaitingChatDetails(currentConversationId)} ${intent.extras?.toString()}")
        if (intent.getBooleanExtra("update_as_failed", false) && intent.getStringExtra("acknowledgement_key") == currentConversationId) {
            botTriggerWaitingJob?.cancel()
            return
        }
        if (intent.getBooleanExtra("has_to_wait", false)) {
            TriggersHelper.addWaitingChatDetails(currentConversationId, WaitingChatDetails(attenderId, attenderName, isIntelligentTrigger))
            waitForTriggerIfNeeded()
            return
        }
        val mustForceLoadTriggeredChat = intent.getBooleanExtra("must_force_load_triggered_chat", false)
        if (!mustForceLoadTriggeredChat && intent.getStringExtra("acknowledgement_key").isNullOrEmpty()) {
            val waitingChatDetails = TriggersHelper.getWaitingChatDetails(currentConversationId)
            // Example: stored attender "b1" and incoming bot_id "b2" on a non-intelligent trigger
            // returns without loading, leaving the wait job and the disabled input as they are.
            if (waitingChatDetails?.attenderId == attenderId || isIntelligentTrigger) {
                TriggersHelper.removeWaitingChatDetails(currentConversationId)
                loadTriggeredChat(currentConversationId)
            } else {
                return
            }
            botTriggerWaitingJob?.cancel()
            // Input is re-enabled only after a triggered chat was actually loaded.
            chatViewHolder.msgEditText?.isEnabled = true
            chatViewHolder.inputParentLayout.alpha = 1f
            return
        }
        loadTriggeredChat(intent.getStringExtra("acknowledgement_key"))
        return
    } else if (broadcastMessage.equals("validate_conversation_for_deletion", true)) {
        // Launched on the fragment's lifecycle scope so validation does not hold up this handler.
        lifecycleScope.launch {
            validateConversationForDeletion()
        }
        return
    } else if (broadcastMessage.equals("show_keyboard_in_chat_window", true)) {
        showKeyboard()
        return
    } else if (salesIQChat != null && salesIQChat?.status == 4) {
        return
    } else if (broadcastMessage.equals("closeui", true)) {
        try {
            activity?.finish()
        } catch (e: Throwable) {
            LiveChatUtil.log(e)
        }
        return
    } else if (broadcastMessage.equals("checkandshareScreenshot", true)) {
        shareScreenshot()
        return
    } else if (broadcastMessage.equals("setTitle", true)) {
        setTitle()
        return
    } else if (broadcastMessage.equals("chattimerstart", true)) {

        // Timer values come from string extras through toLongOrZero and toIntOrZero before the
        // end-chat timer is started.
        val endTimerStart = toLongOrZero(intent.getStringExtra("endtimerstart"))
        val endTime = toIntOrZero(intent.getStringExtra("endtimertime"))
        val chID = intent.getStringExtra("chid")
        handleEndChatStartTimer(endTimerStart, endTime)

        // After starting the timer, a "refreshchat" broadcast with the same chid is sent on
        // "receivelivechat", only when the application manager is available.
        val chatListIntent = Intent("receivelivechat")
        chatListIntent.putExtra("message", "refreshchat")
        chatListIntent.putExtra("chid", chID)
        ZohoLiveChat.getApplicationManager()?.application?.let { application ->
            LocalBroadcastManager.getInstance(application).sendBroadcast(chatListIntent)
        }
        return
    } else if (broadcastMessage.equals("endchattimer", true)) {
        // Applies when either the chat id or the acknowledgement key matches this fragment's chat
        // or conversation.
        if (((currentChatId != null) && (currentChatId == intent.getStringExtra("chat_id"))) || ((currentConversationId != null) && (currentConversationId == intent.getStringExtra("acknowledgement_key")))) {
            chatViewHolder.timerLayout.visibility = View.GONE
            endChatTimer?.cancel()
            // Reloads by chat id when that id matched, otherwise by conversation id from the
            // acknowledgement key, then restarts the timer from the stored start and end values.
            salesIQChat = if (!currentChatId.isNullOrEmpty() && (currentChatId == intent.getStringExtra("chat_id"))) withContext(Dispatchers.IO) { LiveChatUtil.getChat(currentChatId) } else LiveChatUtil.getChatFromConvID(intent.getStringExtra("acknowledgement_key"))
            val endTimerStart = toLongOrZero(salesIQChat?.timerStartTime)
            val endTime = toIntOrZero(salesIQChat?.timerEndTime)
            handleEndChatStartTimer(endTimerStart, endTime)
            refreshChatList()
        }
        return
    } else if (broadcastMessage.equals("ontyping", true)) {
        val chID = intent.getStringExtra("chid")
        val isTyping = intent.getBooleanExtra("typing", false)
        // The typing subtitle shows only for the loaded chat's rchatid, with typing true and
        // status neither 3 nor 4; every other typing event, including those for other chats,
        // clears it.
        if (isNotNull(salesIQChat) && ((chID != null) && chID.equals(salesIQChat?.rchatid, true)) && isTyping && salesIQChat?.status != 4 && salesIQChat?.status != 3) {
            toolbar?.setSubTitleWithTypeface(R.string.livechat_messages_operator_typing)
        } else {
            toolbar?.subtitle = null
        }
        return
    } else if (broadcastMessage.equals("wmsconnect", true)) {
        // On socket reconnect the send button and actions are reset and the subtitle cleared
        // before connectivity is checked.
        setSendInputButtonState(false)
        setActionButtonState()
        actionBar?.subtitle = null
        refreshChatList()
        chatViewHolder.handleNoInternetLayout()
        if (DeviceConfig.isConnectedToInternet()) {
            if (isNotNull(salesIQChat?.visitorid) || salesIQChat?.status == 7) {
                // Status 7 is passed as a closed chat; the sync is tagged as a reconnection and
                // never asks for the initial prechat form.
                getChatViewModel().syncMessagesTranscript(convID = salesIQChat!!.convID, visitorId = salesIQChat!!.visitorid, chatId = salesIQChat!!.chid, rChatId = salesIQChat!!.rchatid, isChatClosed = salesIQChat?.status == 7, fetchInitialPrechatForm = false, syncType = SyncMessagesTranscriptUseCase.MessageSyncType.Reconnection)
            }
            getChatViewModel().messagesStateFlow.value?.let {
                handleHandOffToOperatorBanner(it)
            }
        }
        return

    } else if (broadcastMessage.equals("networkstatus", true)) {
        handleBottomView()
        chatViewHolder.handleNoInternetLayout()
        if (DeviceConfig.isConnectedToInternet()) {
            if (isNotNull(salesIQChat?.visitorid) || salesIQChat?.status == 7) {
                // Unlike the reconnect case, the initial prechat form is requested while the first
                // transcript call has not completed.
                getChatViewModel().syncMessagesTranscript(convID = salesIQChat?.convID, visitorId = salesIQChat?.visitorid, chatId = salesIQChat!!.chid, rChatId = salesIQChat?.rchatid, isChatClosed = salesIQChat?.status == 7, fetchInitialPrechatForm = !getChatViewModel().isInitialTranscriptCallCompleted(), syncType = SyncMessagesTranscriptUseCase.MessageSyncType.Reconnection)
            }
            getChatViewModel().messagesStateFlow.value?.let {
                handleHandOffToOperatorBanner(it)
            }
        }
        return
    } else if (broadcastMessage.equals("wms_status_change", true)) {
        // A socket status change only refreshes the no-internet layout.
        chatViewHolder.handleNoInternetLayout()
        return
    }
}
