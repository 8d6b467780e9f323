/*
 * Registers the settings feature's objects with Koin: one shared flow coordinator, plus use cases
 * and view models that Koin builds anew on each request. Use cases wrap repositories, view models
 * receive use cases, and the main view model gets navigation actions as function references bound
 * to the coordinator. Every get call resolves its type from the running Koin context when the
 * factory runs, so each requested type needs a definition there or creation fails.
 */
package com.seltalio.vigo.settings

import com.seltalio.vigo.common.domain.authentication.LogoutUseCase
import com.seltalio.vigo.common.domain.bike.GetBikeUseCase
import com.seltalio.vigo.common.domain.user.GetCurrentUserUseCase
import com.seltalio.vigo.common.domain.user.GetUserProfilePictureUseCase
import com.seltalio.vigo.common.util.bitmap.BitmapUtils
import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.settings.flow.SettingsFlowCoordinator
import com.seltalio.vigo.settings.presentation.bikeList.BikeListViewModel
import com.seltalio.vigo.settings.presentation.bikeList.GetBikeListUseCase
import com.seltalio.vigo.settings.presentation.bikeprofile.SettingsBikeProfileViewModel
import com.seltalio.vigo.settings.presentation.bikeprofile.UpdateBikeProfileUseCase
import com.seltalio.vigo.settings.presentation.contact.CreateUpdateUserContactUseCase
import com.seltalio.vigo.settings.presentation.contact.GetUserContactUseCase
import com.seltalio.vigo.settings.presentation.contact.SettingsContactViewModel
import com.seltalio.vigo.settings.presentation.faq.SettingsFaqViewModel
import com.seltalio.vigo.settings.presentation.main.SettingsMainViewModel
import com.seltalio.vigo.settings.presentation.referFriend.GetReferDataUseCase
import com.seltalio.vigo.settings.presentation.referFriend.ReferFriendViewModel
import com.seltalio.vigo.settings.presentation.userprofile.SettingsUserProfileViewModel
import com.seltalio.vigo.settings.presentation.userprofile.UpdateUserUseCase
import com.seltalio.vigo.settings.presentation.userprofile.UploadProfilePictureUseCase

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import org.koin.dsl.module.module

val settingsModule = module {
    // Declared as single, so every get of this type in the view model factories below returns the
    // same coordinator instance.
    single { SettingsFlowCoordinator() }

    // use cases
    factory { UploadProfilePictureUseCase(get<UserRepository>()) }
    factory { UpdateUserUseCase(get<UserRepository>()) }
    factory {
        UpdateBikeProfileUseCase(
            get<BikeRepository>(),
            get<GetBikeUseCase>()
        )
    }
    factory { GetUserContactUseCase(get<UserRepository>()) }
    factory { CreateUpdateUserContactUseCase(get<UserRepository>()) }
    factory { GetReferDataUseCase(get<UserRepository>()) }
    factory { GetBikeListUseCase(get<UserRepository>()) }
    // view models
    factory {
        // Each navigation argument is a bound reference, so its receiver is resolved when the view
        // model is built and every call lands on the shared coordinator. Arguments are matched by
        // position, so their order must follow the constructor's parameters.
        SettingsMainViewModel(
            get<LogoutUseCase>(),
            get<SettingsFlowCoordinator>()::showUserProfile,
            get<SettingsFlowCoordinator>()::showBikeList,
            get<SettingsFlowCoordinator>()::showTermsOfService,
            get<SettingsFlowCoordinator>()::showFAQ,
            get<SettingsFlowCoordinator>()::showEmergencyContact,
            get<SettingsFlowCoordinator>()::showReferFriend,
            get<SettingsFlowCoordinator>()::showNotification,
            get<SettingsFlowCoordinator>()::showBikeProfile,
            get<SettingsFlowCoordinator>()::showBikeSetUp
        )
        }
    // BitmapUtils and PhoneNumberUtil are resolved from the Koin context in the same way as the
    // use cases.
    factory { SettingsUserProfileViewModel(get<BitmapUtils>(), get<GetUserProfilePictureUseCase>(),
        get<UploadProfilePictureUseCase>(), get<GetCurrentUserUseCase>(), get<UpdateUserUseCase>(),
        get<PhoneNumberUtil>()) }

    factory { ReferFriendViewModel(get<GetCurrentUserUseCase>(), get<GetReferDataUseCase>()) }
    factory { SettingsBikeProfileViewModel(get<GetBikeUseCase>(),get<UpdateBikeProfileUseCase>()) }

    factory { BikeListViewModel(get<GetBikeListUseCase>()) }

    factory {
        SettingsContactViewModel(
        get<GetUserContactUseCase>(),
        get<CreateUpdateUserContactUseCase>(),
        get()
    )
    }

    factory { SettingsFaqViewModel() }

}
