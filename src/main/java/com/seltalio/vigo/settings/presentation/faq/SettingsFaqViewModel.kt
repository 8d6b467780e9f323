/*
 * A ViewModel with no state or behaviour of its own.
 */
package com.seltalio.vigo.settings.presentation.faq

import androidx.lifecycle.ViewModel

class SettingsFaqViewModel : ViewModel()
