/*
 * Maps domain channel departments to SIQDepartment entities. It can also convert a domain
 * CommunicationMode into the conversations model's CommunicationMode.
 */
package com.zoho.livechat.android.modules.core.domain.mappers

import com.zoho.livechat.android.SIQDepartment
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.core.domain.enums.CommunicationMode
import com.zoho.livechat.android.modules.conversations.models.CommunicationMode as LDCommunicationMode
import com.zoho.salesiqembed.ktx.orFalse

/**
 * The output keeps the input's order and size, and every department gets the same communication
 * mode.
 */
internal fun List<Channel.Department>.toSIQDepartmentModelEntity(
    communicationMode: CommunicationMode? = null,
): List<SIQDepartment> = map { department -> department.toSIQDepartmentModelEntity(communicationMode) }

internal fun Channel.Department.toSIQDepartmentModelEntity(
    communicationMode: CommunicationMode? = null,
): SIQDepartment {
    // Arguments are positional. A null queueSize or currentQueueSize becomes -1, and a null
    // communication mode stays null.
    return SIQDepartment(
        id,
        name,
        isOnline.orFalse(),
        displayName,
        isEngaged.orFalse(),
        queueSize ?: -1L,
        currentQueueSize ?: -1L,
        communicationMode?.toSIQCommunicationModeModelEntity(),
    )
}


/**
 * The exhaustive when maps each domain mode to the model mode of the same name.
 */
private fun CommunicationMode.toSIQCommunicationModeModelEntity(): LDCommunicationMode {
    return when (this) {
            CommunicationMode.CHAT -> LDCommunicationMode.CHAT
            CommunicationMode.CALL -> LDCommunicationMode.CALL
            CommunicationMode.CHAT_AND_CALL -> LDCommunicationMode.CHAT_AND_CALL
        }
}
