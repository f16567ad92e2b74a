package com.zoho.livechat.android.modules.core.domain.entities

// Online departments first
internal val channelDepartmentOnlineDescendingComparator2: Comparator<Channel.Department> =
    compareByDescending { it.isOnline == true }
