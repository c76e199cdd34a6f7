/*
 * Supplies the wrapped activity's ViewModelStore as a function value, reading the activity's
 * property on every call.
 */
package com.norvator.freevpn.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
  
  override operator fun invoke(): ViewModelStore = activity.viewModelStore
}
