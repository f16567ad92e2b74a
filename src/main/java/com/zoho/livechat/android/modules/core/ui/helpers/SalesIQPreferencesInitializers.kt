/*
 * Builds the common preferences stack on demand: a CommonPreferencesRepository over the local data
 * source of the Application held by MobilistenInitProvider, and the shared-preferences use cases
 * over it. Each call constructs new repository and use-case objects.
 */
package com.zoho.livechat.android.modules.core.ui.helpers

import com.zoho.livechat.android.modules.commonpreferences.data.local.CommonPreferencesLocalDataSource
import com.zoho.livechat.android.modules.commonpreferences.data.repositories.CommonPreferencesRepository
import com.zoho.livechat.android.modules.commonpreferences.domain.usecases.GetDataFromSharedPreferencesUseCases
import com.zoho.livechat.android.provider.MobilistenInitProvider

/**
 * @throws IllegalStateException when the module has no Application yet.
 */
internal fun commonPreferencesRepositoryInitializer(): CommonPreferencesRepository = CommonPreferencesRepository(
    CommonPreferencesLocalDataSource.getInstance(
        checkNotNull(MobilistenInitProvider.application()) { "the chat module is not initialised" },
    ),
)

/**
 * Throws the same IllegalStateException as the repository initializer while the module has no
 * Application.
 */
internal fun dataUseCaseInitializer(): GetDataFromSharedPreferencesUseCases =
    GetDataFromSharedPreferencesUseCases(commonPreferencesRepositoryInitializer())
