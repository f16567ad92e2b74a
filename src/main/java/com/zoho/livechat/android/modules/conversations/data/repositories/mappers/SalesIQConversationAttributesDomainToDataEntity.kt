package com.zoho.livechat.android.modules.conversations.data.repositories.mappers

import com.zoho.livechat.android.modules.conversations.data.local.entities.SalesIQConversationAttributes
import com.zoho.livechat.android.modules.conversations.domain.entities.SalesIQConversationAttributes as DSalesIQConversationAttributes

/**
 * Here the alias names the domain class, the reverse of the sibling mapper.
 */
fun DSalesIQConversationAttributes.toDataEntity() =
    SalesIQConversationAttributes(
        name = name,
        additionalInfo = additionalInfo,
        displayPicture = this.displayPicture,
        encodeDisplayPicture = encodedDisplayPicture,
        departments = departments
    )
