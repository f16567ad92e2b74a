package com.zoho.livechat.android.modules.knowledgebase.domain.entities

/** Knowledge-base resources (articles) and what they are grouped by. */
class SalesIQResource {
    data class Department(val id: String, val name: String)
}
