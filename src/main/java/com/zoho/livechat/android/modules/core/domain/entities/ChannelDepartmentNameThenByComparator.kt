package com.zoho.livechat.android.modules.core.domain.entities

// Ties are ordered by department name
internal fun Comparator<Channel.Department>.thenByDepartmentName(): Comparator<Channel.Department> =
    thenBy { it.name }
