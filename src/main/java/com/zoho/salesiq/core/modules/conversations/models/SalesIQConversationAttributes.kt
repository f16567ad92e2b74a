/*
 * Holds an optional name, additional info, display picture and department list for a conversation.
 * The private constructor means instances come only from the nested Builder. toBuilder copies the
 * current values into a fresh Builder, so a caller can change some of them and build a new
 * instance while the original stays as it was.
 */
package com.zoho.salesiq.core.modules.conversations.models

import com.zoho.livechat.android.SIQDepartment

class SalesIQConversationAttributes private constructor(
    val name: String?,
    val additionalInfo: String?,
    val displayPicture: Any?,
    val departments: List<SIQDepartment>?
) {

    /**
     * The departments list reference is assigned, not copied, so the original and the builder
     * share the same list object.
     */
    fun toBuilder(): Builder {
        return Builder().apply {
            this.name = this@SalesIQConversationAttributes.name
            this.additionalInfo = this@SalesIQConversationAttributes.additionalInfo
            this.displayPicture = this@SalesIQConversationAttributes.displayPicture
            this.departments = this@SalesIQConversationAttributes.departments
        }
    }

    /**
     * The fields are public JvmFields, so Java callers can set them directly. Because the setters
     * take only non-null values, assigning the field is the only way to clear a value back to
     * null.
     */
    class Builder {
        @JvmField
        var name: String? = null
        @JvmField
        var additionalInfo: String? = null
        @JvmField
        var displayPicture: Any? = null
        @JvmField
        var departments: List<SIQDepartment>? = null

        fun setName(name: String): Builder {
            this.name = name
            return this
        }

        fun setAdditionalInfo(additionalInfo: String): Builder {
            this.additionalInfo = additionalInfo
            return this
        }

        fun setDisplayPicture(displayPicture: Any): Builder {
            this.displayPicture = displayPicture
            return this
        }

        fun setDepartments(departments: List<SIQDepartment>): Builder {
            this.departments = departments
            return this
        }

        /**
         * Fields that were never set stay null. The builder is not reset, so it can build again.
         */
        fun build(): SalesIQConversationAttributes {
            return SalesIQConversationAttributes(
                name,
                additionalInfo,
                displayPicture,
                departments
            )
        }
    }
}
