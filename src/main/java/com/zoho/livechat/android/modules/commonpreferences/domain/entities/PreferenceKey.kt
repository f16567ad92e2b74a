package com.zoho.livechat.android.modules.commonpreferences.domain.entities

/**
 * Preferences reached through SalesIQPreferences; each maps to its stored key (mappers.getValue),
 * and keys on the encrypted list go to the encrypted store.
 */
enum class PreferenceKey {
    ScreenName,
    AnonymousVisitorId,
    Avuid,
    AppId,
    CVUID,
    VisitorName,
    VisitorEmail,
    VisitorPhone,
    FcmToken,
    JwtAccessToken,
    AndroidChannel,
    AppChatStatus,
    AppCallStatus,
    ConversationConsentAccepted,
    CallRecordingConsentAccepted,
    CallsQueuePosition,
    TriggerEncryptedVisitorInfo,
    TriggerAlarmsData,
    OngoingConversationContextAcknowledgementKey,
    ChatComponentEndChatWithBot,
    ChatComponentEndChatWithAgent,
    ChatComponentEndChatWhenInQueue,
    ChatComponentReopenChat,
    ChatComponentCall,
    ChatComponentEndChat,
}
