/*
 * Base for flow coordinators that handle both activity and fragment navigation. It holds a
 * nullable activity reference that subclasses may override.
 */
package com.seltalio.vigo.common.presentation.flow

import androidx.appcompat.app.AppCompatActivity
import com.seltalio.vigo.common.presentation.navigation.ActivityNavigation
import com.seltalio.vigo.common.presentation.navigation.FragmentNavigation

abstract class FlowCoordinator : ActivityNavigation, FragmentNavigation {

    open var activity: AppCompatActivity? = null
}
