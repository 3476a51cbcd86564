package de.dalrodex.library.livedata

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Looper

object AppLiveData {
    /** Purchased skus (filled by BillingHelper). */
    val purchasesLiveData: MutableLiveData<List<String>> = MutableLiveData()
    val locationLiveData = LocationLiveData()
}

/** Current location; [speed] keeps average, last and max speed in km/h of the received locations. */
class LocationLiveData : LiveData<CommonLocation>() {
    class Speeds(var average: Double = 0.0, var last: Double = 0.0, var max: Double = 0.0, var count: Int = 0)

    val speed = Speeds()

    fun update(location: CommonLocation) {
        val kmh = location.speed * 3.6
        speed.average = (speed.average * speed.count + kmh) / (speed.count + 1)
        speed.count++
        speed.last = kmh
        speed.max = maxOf(speed.max, kmh)
        if (Looper.myLooper() == Looper.getMainLooper()) value = location else postValue(location)
    }
}
