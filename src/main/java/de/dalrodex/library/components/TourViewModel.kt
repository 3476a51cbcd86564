/*
 * Drives tour screens from two id inputs. Setting tourId switches the tour, its rich content and
 * its points to fresh repository loads, and tourDetail zips the tour with its rich content into
 * one container. Setting guideId switches the tour list, which is wrapped as a ToursContainer. An
 * id of 0 maps to AbsentLiveData instead of a load.
 */
package de.dalrodex.library.components

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import de.dalrodex.library.experimental.TourDetailContainer
import de.dalrodex.library.experimental.ToursContainer
import de.dalrodex.library.google.AbsentLiveData
import de.dalrodex.library.google.Resource
import de.dalrodex.library.livedata.CustomTransformations
import de.dalrodex.library.model.Point
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.model.Tour
import de.dalrodex.library.model.TourShorten
import de.dalrodex.library.utils.map
import de.dalrodex.library.utils.zip

class TourViewModel : ViewModel() {
    private var loadPrivateData = false
    private val tourId = MutableLiveData<Int>()
    private val guideId = MutableLiveData<Int>()

    private val tour: LiveData<Resource<Tour>> = CustomTransformations.switchMapRefreshable(tourId, Function<Int, LiveData<Resource<Tour>>> {
        if (it != 0) TourRepository.loadTour(it) else AbsentLiveData.create()
    })
    private val richContent: LiveData<Resource<List<RichContent>>> = CustomTransformations.switchMapRefreshable(tourId, Function<Int, LiveData<Resource<List<RichContent>>>> {
        // loadPrivateData is read each time this function runs for a tourId, so
        // setLoadWithPrivateData has to be called before setTourId to affect that load.
        if (it != 0) TourRepository.loadTourRichContent(it, loadPrivateData) else AbsentLiveData.create()
    })
    private val points: LiveData<Resource<List<Point>>> = CustomTransformations.switchMapRefreshable(tourId, Function<Int, LiveData<Resource<List<Point>>>> {
        if (it != 0) TourRepository.loadPoints(it) else AbsentLiveData.create()
    })
    private val tourDetail: LiveData<TourDetailContainer> = tour.zip(richContent).map { TourDetailContainer(it) }
    private val tours: LiveData<ToursContainer> = CustomTransformations.switchMapRefreshable(guideId, Function<Int, LiveData<Resource<List<TourShorten>>>> {
        if (it != 0) TourRepository.loadToursForGuide(it) else AbsentLiveData.create()
    }).map { ToursContainer(it) }

    fun setLoadWithPrivateData(loadPrivateData: Boolean) {
        this.loadPrivateData = loadPrivateData
    }

    /** Setting the same id again reloads (e.g. with another private-data flag). */
    fun setTourId(newTourId: Int) {
        // Unlike setGuideId, there is no equality check, so the value is set even when it equals
        // the current id.
        tourId.value = newTourId
    }

    fun setGuideId(newGuideId: Int) {
        // Setting the same guide id again is ignored, so the tour list is not reloaded.
        if (guideId.value != newGuideId) guideId.value = newGuideId
    }

    fun getTourDetail(): LiveData<TourDetailContainer> = tourDetail
    fun getTours(): LiveData<ToursContainer> = tours
    fun getPoints(): LiveData<Resource<List<Point>>> = points
}
