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
import com.seltalio.vigo.domain.model.Id

import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

/**
 * Koin module for the authentication screens. The authentication coordinator and the use cases are
 * singletons. The login, registration and auth path coordinators are not made here: each request
 * hands out the one the authentication coordinator is driving, so the screens' callbacks reach the
 * coordinator that holds the activity.
 */
val authenticationModule = module {

        single { AuthenticationFlowCoordinator(get()) }
        single { CompleteAuthenticationUseCase(get()) }

        // Throws NullPointerException when no registration flow is active, so resolve this only
        // during registration.
        factory { get<AuthenticationFlowCoordinator>().registerCoordinator!! }
        single { RegistrationUseCase(get(), get(), get()) }

        factory<AuthPathFlowCoordinator> { get<AuthenticationFlowCoordinator>().authPathFlowCoordinator!! }
        single { UserConsentsUseCase(get()) }
        single { UpdatePhoneNumberUseCase(get()) }
        single { UserDataUseCase(get()) }

        factory { get<AuthenticationFlowCoordinator>().loginCoordinator!! }
        single { LoginUseCase(get(), get(), get()) }
        single { ResetPasswordUseCase(get()) }
        single { ChangePasswordUseCase(get()) }

        viewModel {
            LandingNewViewModel(
                get<AuthenticationFlowCoordinator>()::insuranceLanding,
                get<AuthenticationFlowCoordinator>()::companionModeLanding,
                get<AuthenticationFlowCoordinator>()::demoAccountLanding
            )
        }

        viewModel {
            InsuranceLandingViewModel(get<AuthenticationFlowCoordinator>()::login, get<AuthenticationFlowCoordinator>()::register)
        }

        viewModel {
            LoginViewModel(get(), get<LoginFlowCoordinator>()::onLoggedIn, get<LoginFlowCoordinator>()::resetPassword)
        }

        // The demo login has no login coordinator driving a screen yet, so the authentication
        // coordinator starts one with the logged-in user.
        viewModel { DemoLoginViewModel(get(), get<AuthenticationFlowCoordinator>()::onLoggedIn) }

        viewModel { ResetPasswordViewModel(get(), get<LoginFlowCoordinator>()::onPasswordResetClose) }

        viewModel { (id: Id) -> ChangePasswordViewModel(id, get(), UserChangeHandler(get())) }

        // The view model receives only the coordinator's callback as a function reference, not the
        // coordinator. The reference binds to the coordinator when the view model is created.
        viewModel { RegistrationViewModel(get(), get<RegisterFlowCoordinator>()::onRegistered) }

        // Id is a Koin parameter and must be supplied by the caller when the view model is
        // requested. The remaining arguments are resolved from the container.
        viewModel { (id: Id) -> PhoneNumberViewModel(id, get(), get(), get<AuthPathFlowCoordinator>()::onUserDataUpdated) }

        viewModel { (id: Id) -> UserDataViewModel(id, get(), get(), get<AuthPathFlowCoordinator>()::onUserDataUpdated) }

        // Consents go to a different callback on the same AuthPathFlowCoordinator instance used by
        // the phone-number and user-data screens.
        viewModel { (id: Id) -> TermsOfUseViewModel(id, get(), get<AuthPathFlowCoordinator>()::onUserConsentsGiven) }

        // Named "auth", the name PermissionsFragment asks for in the authentication flow.
        factory("auth") { PermissionsViewModel(get<AuthPathFlowCoordinator>()::onPermissionsGiven) }

        viewModel {
            SuccessViewModel(get<RegisterFlowCoordinator>()::completeWithBikeSetup, get<RegisterFlowCoordinator>()::complete)
        }

        // No screen, layout or request for a password reset verification code exists, and
        // ForgotPasswordVerificationCodeViewModel is defined nowhere, so it is not declared:
        // viewModel { (id: Id) -> ForgotPasswordVerificationCodeViewModel(id, get(), get(), get(), get(), get(), get<LoginFlowCoordinator>()::onPasswordChanged) }
    }
