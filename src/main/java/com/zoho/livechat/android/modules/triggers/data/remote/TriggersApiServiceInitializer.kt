package com.zoho.livechat.android.modules.triggers.data.remote

import com.zoho.livechat.android.modules.common.DataModule
import com.zoho.livechat.android.modules.triggers.data.remote.services.TriggersApiService
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * The triggers service on the module's Retrofit instance. Each call goes to DataModule.retrofit as
 * it is then, so the service kept by TriggersRemoteDataSource follows a changed server address.
 */
internal fun triggersApiServiceInitializer(): TriggersApiService =
    Proxy.newProxyInstance(TriggersApiService::class.java.classLoader, arrayOf(TriggersApiService::class.java)) { _, method, args ->
        try {
            method.invoke(DataModule.retrofit.create(TriggersApiService::class.java), *args.orEmpty())
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    } as TriggersApiService
