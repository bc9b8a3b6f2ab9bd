/*
 * Holds AppJoint service lookups for picture selection, base screens, payment and video playback,
 * each resolved once when the companion is first used.
 */
package com.belvaren.module.base

import com.belvaren.module.base.publish.IBase
import com.belvaren.module.base.publish.IVideoPlayer
import com.belvaren.module.base.publish.pay.IPay
import com.belvaren.module.base.publish.pictureselector.IPictureSelector
import io.github.prototypez.appjoint.AppJoint

class RouterServices {
    companion object {
        val iPictureSelector = AppJoint.service(IPictureSelector::class.java)
        val iBase = AppJoint.service(IBase::class.java)
        val iPay = AppJoint.service(IPay::class.java)
        val iVideoplayer = AppJoint.service(IVideoPlayer::class.java)
    }
}
