package com.zoho.livechat.android.modules.brand.domain.entities

/** The brand's parts whose status is synced separately. */
enum class BrandComponent {
    Chat,
    Call,
}
