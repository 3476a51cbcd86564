/*
 * Holds the current guide id as LiveData that observers can watch.
 */
package de.dalrodex.library.components

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class GlobalViewModel : ViewModel() {
    var actualGuideId: MutableLiveData<Int> = MutableLiveData()
}
