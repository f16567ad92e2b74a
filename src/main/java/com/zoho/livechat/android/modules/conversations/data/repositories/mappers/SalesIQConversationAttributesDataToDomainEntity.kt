/*
 * Converts stored conversation attributes into the domain entity, copying fields one to one, with
 * encodeDisplayPicture feeding encodedDisplayPicture.
 */
package com.zoho.livechat.android.modules.conversations.data.repositories.mappers

import com.zoho.livechat.android.modules.conversations.domain.entities.SalesIQConversationAttributes
import com.zoho.livechat.android.modules.conversations.data.local.entities.SalesIQConversationAttributes as DSalesIQConversationAttributes

/**
 * The local entity is aliased because both classes share one name.
 */
fun DSalesIQConversationAttributes.toDomainEntity() =
    SalesIQConversationAttributes(
        name = name,
        additionalInfo = additionalInfo,
        displayPicture = this.displayPicture,
        encodedDisplayPicture = encodeDisplayPicture,
        departments = departments
    )
