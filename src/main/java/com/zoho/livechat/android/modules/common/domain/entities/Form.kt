package com.zoho.livechat.android.modules.common.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * A pre-chat form as the service sends it: a title and sender name for its introduction, and one
 * message per field, whose input card tells which value the field asks for and whether it is
 * required.
 */
data class Form(
    @SerializedName("title") val title: String?,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("messages") val messages: List<Message>?,
) {
    /** The field types this form asks for, in form order. */
    val fields: List<Message.Meta.InputCard.Type>
        get() = messages.orEmpty().mapNotNull { it.meta?.inputCard?.type }

    data class Message(
        @SerializedName("text") val text: String?,
        @SerializedName("meta") val meta: Meta?,
    ) {
        data class Meta(
            @SerializedName("input_card") val inputCard: InputCard?,
        ) {
            data class InputCard(
                @SerializedName("type") val type: Type?,
                @SerializedName("mandatory") val mandatory: Boolean?,
                @SerializedName("label") val label: String?,
            ) {
                enum class Type {
                    @SerializedName("name") Name,
                    @SerializedName("email") Email,
                    @SerializedName("phone") Phone,
                    @SerializedName("department") Department,
                    @SerializedName("question") Question,
                }
            }
        }
    }
}
