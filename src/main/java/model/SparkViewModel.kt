package model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralrofen.common.data.entity.ListUserEntity

/**
 * The spark page state shared by its child pages: -1 no photo, 0 searching, 1 no result,
 * 2 error, 3 cards, 4 waiting for the next round, 5 location not granted.
 */
class SparkViewModel : ViewModel() {
    val stateLiveData = MutableLiveData<Int>()
    val cardList = MutableLiveData<MutableList<ListUserEntity>>()
    /** Cards swiped since the page was made. */
    var pastNum = 0

    fun setState(state: Int) {
        stateLiveData.value = state
    }

    fun getState(): Int = stateLiveData.value ?: 0

    /**
     * The state as a child page reads it: the one it is shown for. SparkFragment replaces the page
     * on every new state, so only the page attached for that state reacts to it, not the page it
     * replaces.
     */
    @JvmName("stateLiveDataOf") fun getStateLiveData(): LiveData<Int> = MutableLiveData<Int>().apply { stateLiveData.value?.let { value = it } }
    @JvmName("cardListOf") fun getCardList() = cardList
}
