/*
 * Builds a newest-first list of screenshot items from the image files in the screenshot directory.
 * The directory is listed when getScreenShotPics is called, but the items are built and sorted
 * only on subscription. The same list is refilled each time and is also returned by getListData,
 * so that list shows the last emission.
 */
package com.belvaren.screenassistant.video.model

import com.belvaren.screenassistant.utils.FileUtils
import com.belvaren.screenassistant.utils.SDCardUtil
import com.belvaren.screenassistant.video.ScreenShotContract

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.LinkedList

class ScreenShotListModel : ScreenShotContract.IScreenShotModel<ScreenShotItemParcel> {

    private var screenShotInfos: LinkedList<ScreenShotItemParcel> = LinkedList()

    override fun getScreenShotPics(): Observable<LinkedList<ScreenShotItemParcel>>? {
        // A null listing gives a null Observable, while an empty listing still emits an empty
        // list. With no subscribeOn, the map runs on the subscribing thread.
        val picFiles: List<File?>? = SDCardUtil.getPicFiles(SDCardUtil.getScreenShotDir())
        if (picFiles != null) {
            return Observable.just(picFiles)
                    .map {
                        // Clearing first makes each reload replace the earlier items instead of
                        // adding to them.
                        screenShotInfos.clear()
                        for (file: File? in it) {
                            if (file != null) {
                                val screenShotInfo = ScreenShotItemParcel()
                                screenShotInfo.dateAdded = file.lastModified()
                                screenShotInfo.title = FileUtils.getFileNameWithoutEX(file.name)
                                screenShotInfo.filePath = file.path
                                screenShotInfos.add(screenShotInfo)
                            }
                        }
                        // 降序排列，从大到小
                        screenShotInfos.sortWith(ScreenShotInfoComparator())
                        screenShotInfos
                    }
                    .observeOn(AndroidSchedulers.mainThread())
        }
        return null
    }

    override fun getListData(): MutableList<ScreenShotItemParcel> {
        return screenShotInfos
    }
}
