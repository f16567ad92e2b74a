/*
 * Translates each PreferenceKey into the SharedPreferenceKeys constant that the local data source
 * stores it under. The when covers every enum entry with no else branch. Adding a PreferenceKey
 * without a branch here therefore stops compilation instead of falling back to a default name.
 */
package com.zoho.livechat.android.modules.commonpreferences.data.repositories.mappers

import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource.SharedPreferenceKeys
import com.zoho.livechat.android.modules.commonpreferences.domain.entities.PreferenceKey

/**
 * The key the preference is stored under.
 */
internal fun PreferenceKey.getValue(): String = when (this) {
    // Each branch fixes the name that existing data was written under. Changing a returned
    // constant makes values stored under the old name unreadable through this key.
    PreferenceKey.ScreenName -> SharedPreferenceKeys.ScreenName
    PreferenceKey.AnonymousVisitorId -> SharedPreferenceKeys.AnonymousVisitorId
    PreferenceKey.Avuid -> SharedPreferenceKeys.Avuid
    PreferenceKey.AppId -> SharedPreferenceKeys.AppId
    PreferenceKey.CVUID -> SharedPreferenceKeys.CVUID
    PreferenceKey.VisitorName -> SharedPreferenceKeys.VisitorName
    PreferenceKey.VisitorEmail -> SharedPreferenceKeys.VisitorEmail
    PreferenceKey.VisitorPhone -> SharedPreferenceKeys.VisitorPhone
    PreferenceKey.FcmToken -> SharedPreferenceKeys.FcmToken
    PreferenceKey.JwtAccessToken -> SharedPreferenceKeys.JwtAccessToken
    PreferenceKey.AndroidChannel -> SharedPreferenceKeys.AndroidChannel
    PreferenceKey.AppChatStatus -> SharedPreferenceKeys.AppChatStatus
    PreferenceKey.AppCallStatus -> SharedPreferenceKeys.AppCallStatus
    PreferenceKey.ConversationConsentAccepted -> SharedPreferenceKeys.ConversationConsentAccepted
    PreferenceKey.CallRecordingConsentAccepted -> SharedPreferenceKeys.CallRecordingConsentAccepted
    PreferenceKey.CallsQueuePosition -> SharedPreferenceKeys.CallsQueuePosition
    PreferenceKey.TriggerEncryptedVisitorInfo -> SharedPreferenceKeys.TriggerEncryptedVisitorInfo
    PreferenceKey.TriggerAlarmsData -> SharedPreferenceKeys.TriggerAlarmsData
    PreferenceKey.OngoingConversationContextAcknowledgementKey -> SharedPreferenceKeys.OngoingConversationContextAcknowledgementKey
    // Here the enum and constant names differ, for example ChatComponentEndChatWithBot maps to
    // CHAT_COMPONENT_END_CHAT_WITH_BOT. The pairing is set by the branch, not by the names, so
    // renaming either side alone keeps it.
    PreferenceKey.ChatComponentEndChatWithBot -> SharedPreferenceKeys.CHAT_COMPONENT_END_CHAT_WITH_BOT
    PreferenceKey.ChatComponentEndChatWithAgent -> SharedPreferenceKeys.CHAT_COMPONENT_END_CHAT_WITH_AGENT
    PreferenceKey.ChatComponentEndChatWhenInQueue -> SharedPreferenceKeys.CHAT_COMPONENT_END_CHAT_WHEN_IN_QUEUE
    PreferenceKey.ChatComponentReopenChat -> SharedPreferenceKeys.CHAT_COMPONENT_REOPEN_CHAT
    PreferenceKey.ChatComponentCall -> SharedPreferenceKeys.CHAT_COMPONENT_CALL
    PreferenceKey.ChatComponentEndChat -> SharedPreferenceKeys.CHAT_COMPONENT_END_CHAT
}
