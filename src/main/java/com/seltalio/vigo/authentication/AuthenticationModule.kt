package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.AuthPathFlowCoordinator
import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator
import com.seltalio.vigo.authentication.flow.LoginFlowCoordinator
import com.seltalio.vigo.authentication.flow.RegisterFlowCoordinator
import com.seltalio.vigo.authentication.presentation.phonenumber.PhoneNumberViewModel
import com.seltalio.vigo.authentication.presentation.phonenumber.UpdatePhoneNumberUseCase
import com.seltalio.vigo.authentication.presentation.registration.RegistrationUseCase
import com.seltalio.vigo.authentication.presentation.registration.RegistrationViewModel
import com.seltalio.vigo.authentication.presentation.tos.TermsOfUseViewModel
import com.seltalio.vigo.authentication.presentation.tos.UserConsentsUseCase
import com.seltalio.vigo.authentication.presentation.userdata.UserDataViewModel
import com.seltalio.vigo.common.presentation.screen.permissions.PermissionsViewModel
import com.seltalio.vigo.domain.model.Id

import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

/**
 * Koin module for the authentication screens. Coordinators and use cases are singletons, so every
 * view model in this module shares one instance of each.
 */
val authenticationModule = module {

        single { AuthenticationFlowCoordinator(get()) }

        single { RegisterFlowCoordinator(get()) }
        single { RegistrationUseCase(get()) }

        single { AuthPathFlowCoordinator(get()) }
        single { UserConsentsUseCase(get()) }
        single { UpdatePhoneNumberUseCase(get()) }

        single { LoginFlowCoordinator(get()) }

        // The view model receives only the coordinator's callback as a function reference, not the
        // coordinator. The reference binds to the singleton when the view model is created.
        viewModel { RegistrationViewModel(get(), get<RegisterFlowCoordinator>()::onRegistered) }

        // Id is a Koin parameter and must be supplied by the caller when the view model is
        // requested. The remaining arguments are resolved from the container.
        viewModel { (id: Id) -> PhoneNumberViewModel(id, get(), get(), get<AuthPathFlowCoordinator>()::onUserDataUpdated) }

        viewModel { (id: Id) -> UserDataViewModel(id, get(), get(), get<AuthPathFlowCoordinator>()::onUserDataUpdated) }

        // Consents go to a different callback on the same AuthPathFlowCoordinator instance used by
        // the phone-number and user-data screens.
        viewModel { (id: Id) -> TermsOfUseViewModel(id, get(), get<AuthPathFlowCoordinator>()::onUserConsentsGiven) }

        factory("auth") { PermissionsViewModel(get<AuthPathFlowCoordinator>()::onPermissionsGiven) }

        viewModel { (id: Id) -> ForgotPasswordVerificationCodeViewModel(id, get(), get(), get(), get(), get(), get<LoginFlowCoordinator>()::onPasswordChanged) }
    }
