package com.zoho.livechat.android.modules.core.domain.entities

// Online departments first
internal val channelDepartmentOnlineDescendingComparator: Comparator<Channel.Department> =
    compareByDescending { it.isOnline == true }
