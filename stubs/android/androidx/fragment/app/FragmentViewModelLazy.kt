// Stand-in for fragment-ktx (not served): the viewModels delegate the code calls.
package androidx.fragment.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The view model of VM kept by the owner (this fragment by default), made on first read. */
inline fun <reified VM : ViewModel> Fragment.viewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this },
): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(ownerProducer()).get(VM::class.java) }
