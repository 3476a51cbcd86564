/*
 * Turns a selected tour id and poi id into repository-backed LiveData: the poi, its rich content,
 * and the tour's poi list. An id of zero gives an absent source instead of a load. The poi loads
 * read the current tour id with a non-null assertion, so setTourId must run before the first
 * nonzero setPoiId. Poi and rich content are also combined into a PoiDetailContainer through a
 * mediator, and into a PoiContainer exposed as poiDetail.
 */
package de.dalrodex.rother_poien.components

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.dalrodex.library.components.PoiRepository
import de.dalrodex.library.experimental.PoiContainer
import de.dalrodex.library.google.AbsentLiveData
import de.dalrodex.library.google.Resource
import de.dalrodex.library.livedata.CustomTransformations
import de.dalrodex.library.model.Poi
import de.dalrodex.library.model.PoiShorten
import de.dalrodex.library.model.RichContent
import de.dalrodex.library.testlab.PoiDetailContainer
import de.dalrodex.library.utils.map
import de.dalrodex.library.utils.zip

class PoiViewModel : ViewModel() {

    private val poiId: MutableLiveData<Long>
    private val tourId: MutableLiveData<Int>

    private val poi: LiveData<Resource<Poi>>
    val poiRichContent: LiveData<Resource<List<RichContent>>>
    private val pois: LiveData<Resource<List<PoiShorten>>>

    private var poiDetailContainer: MediatorLiveData<PoiDetailContainer>
    val poiDetail: LiveData<PoiContainer>

    init {
        poiId = MutableLiveData()
        tourId = MutableLiveData()

        // tourId is read only when this function runs, not observed, so changing the tour alone
        // does not re-run this load through poiId.
        this.poi = CustomTransformations.switchMapRefreshable(poiId, Function { input ->
            if (input == 0L) {
                return@Function AbsentLiveData.create()
            }
            PoiRepository.loadPoi(tourId.value!!, input)
        })

        this.poiRichContent = CustomTransformations.switchMapRefreshable(poiId, Function { input ->
            if (input == 0L) {
                return@Function AbsentLiveData.create()
            }
            PoiRepository.loadPoiRichContent(tourId.value!!, input)
        })

        // The poi list depends on tourId alone, so it can load before any poi is chosen.
        this.pois = CustomTransformations.switchMapRefreshable(tourId, Function { input ->
            if (input == 0) {
                return@Function AbsentLiveData.create()
            }
            PoiRepository.loadPois(input)
        })

        // Each source updates only its own part of the container, keeping the other part
        poiDetailContainer = MediatorLiveData()
        poiDetailContainer.apply {
            // Whichever source emits first creates an empty container, so the clone never sees
            // null.
            addSource(poi, {
                if (value == null) {
                    value = PoiDetailContainer()
                }
                value = value!!.clone(poi = it?.data)
            })
            addSource(poiRichContent, {
                if (value == null) {
                    value = PoiDetailContainer()
                }
                value = value!!.clone(poiRichContent = it?.data)
            })
        }

        poiDetail = poi.zip(poiRichContent).map {
            PoiContainer(it)
        }
    }

    fun setTourId(newTourId: Int) {
        // Equal ids are skipped so the switch maps do not reload; setTourId(3) twice loads the
        // list once.
        if (tourId.value == null || tourId.value != newTourId) {
            tourId.value = newTourId
        }
    }

    fun setPoiId(newPoiId: Long) {
        // The same guard applies here: setPoiId(5) twice starts one poi load and one rich content
        // load.
        if (poiId.value == null || poiId.value != newPoiId) {
            poiId.value = newPoiId
        }
    }
}
