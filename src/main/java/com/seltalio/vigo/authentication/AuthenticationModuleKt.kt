/*
 * Registers the authentication feature's objects with the Koin dependency container: flow
 * coordinators, screen view models and the use cases behind them. Only
 * AuthenticationFlowCoordinator is a single, so every consumer that asks for it gets the same
 * instance, including DemoLoginViewModel through its login callback. Every other entry is a
 * factory that builds a new object on each request. Constructor arguments are filled by get(),
 * which Koin resolves by the expected parameter type when the object is created, so the order of
 * declarations inside the block does not matter. PermissionsViewModel is registered under the name
 * "auth" and has to be requested with that name.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.AuthPathFlowCoordinator
import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator
import com.seltalio.vigo.authentication.flow.LoginFlowCoordinator
import com.seltalio.vigo.authentication.flow.RegisterFlowCoordinator
import com.seltalio.vigo.authentication.presentation.CompleteAuthenticationUseCase
import com.seltalio.vigo.authentication.presentation.changepassword.ChangePasswordUseCase
import com.seltalio.vigo.authentication.presentation.changepassword.ChangePasswordViewModel
import com.seltalio.vigo.authentication.presentation.emailView.DemoLoginViewModel
import com.seltalio.vigo.authentication.presentation.insuranceLanding.InsuranceLandingViewModel
import com.seltalio.vigo.authentication.presentation.landing.LandingNewViewModel
import com.seltalio.vigo.authentication.presentation.login.LoginUseCase
import com.seltalio.vigo.authentication.presentation.login.LoginViewModel
import com.seltalio.vigo.authentication.presentation.phonenumber.PhoneNumberViewModel
import com.seltalio.vigo.authentication.presentation.phonenumber.UpdatePhoneNumberUseCase
import com.seltalio.vigo.authentication.presentation.registration.RegistrationUseCase
import com.seltalio.vigo.authentication.presentation.registration.RegistrationViewModel
import com.seltalio.vigo.authentication.presentation.resetpassword.ResetPasswordUseCase
import com.seltalio.vigo.authentication.presentation.resetpassword.ResetPasswordViewModel
import com.seltalio.vigo.authentication.presentation.success.SuccessViewModel
import com.seltalio.vigo.authentication.presentation.tos.TermsOfUseViewModel
import com.seltalio.vigo.authentication.presentation.tos.UserConsentsUseCase
import com.seltalio.vigo.authentication.presentation.userdata.UserDataUseCase
import com.seltalio.vigo.authentication.presentation.userdata.UserDataViewModel
import com.seltalio.vigo.common.presentation.screen.permissions.PermissionsViewModel
import org.koin.dsl.context.ModuleDefinition

/**
 * Being a lambda with a ModuleDefinition receiver, it registers nothing until it is invoked on
 * one. A get() whose type has no definition in the running container makes creation fail when that
 * object is first requested, not when the module loads. DemoLoginViewModel receives onLoggedIn as
 * a bound function reference, so it calls the shared coordinator without depending on the
 * coordinator's type.
 */
val authenticationModule: ModuleDefinition.() -> Unit =
    {
        single { AuthenticationFlowCoordinator(get()) }
        factory { RegisterFlowCoordinator(get()) }
        factory { LoginFlowCoordinator(get(), get()) }
        factory { AuthPathFlowCoordinator(get()) }
        factory { InsuranceLandingViewModel(get(), get(), get(), get()) }
        factory { LandingNewViewModel(get(), get()) }
        factory { ResetPasswordViewModel(get()) }

        factory { LoginViewModel(get(), get(), get(), get()) }
        factory { DemoLoginViewModel(get(), get<AuthenticationFlowCoordinator>()::onLoggedIn) }
        factory { RegistrationViewModel(get(), get(), get(), get()) }
        factory { PhoneNumberViewModel(get(), get(), get(), get(), get()) }
        factory { UserDataViewModel(get(), get()) }
        factory { TermsOfUseViewModel(get(), get()) }
        factory("auth") { PermissionsViewModel(get()) }
        factory { ChangePasswordViewModel(get(), get(), get()) }
        factory { SuccessViewModel(get(), get(), get()) }

        factory { LoginUseCase(get(), get(), get(), get()) }
        factory { RegistrationUseCase(get(), get(), get()) }
        factory { ChangePasswordUseCase(get()) }
        factory { UpdatePhoneNumberUseCase(get(), get()) }
        factory { UserDataUseCase(get()) }
        factory { UserConsentsUseCase(get()) }
        factory { CompleteAuthenticationUseCase(get(), get()) }
        factory { ResetPasswordUseCase(get()) }

    }
