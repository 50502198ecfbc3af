/*
 * Picks the head icon and the title for a message bean, treating emsgType 1 differently from every
 * other kind.
 */
package app.message.separate

import app.ui.util.UserSessionManager
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean

object MessageIconProvider {
    fun getHeadIcon(data: BaseMessageBean): Int {
        // Any emsgType other than 1 gets the default icon; for type 1 the string msgType chooses
        // the icon, "7" and "10" also depend on isRongYAuth, and an unlisted msgType returns 0.
        return if (data.emsgType != 1) {
            R.mipmap.img_apply_normal // 默认图标
        } else when (data.msgType) {
            "7" -> if (UserSessionManager.getInstance().isRongYAuth) R.drawable.rce_file_help else R.mipmap.img_im_recent_my_pc_icon // 我的电脑
            "9" -> R.mipmap.img_friend_apply_head_bg // 好友申请
            "2" -> R.mipmap.img_flock_head_bg // 讨论组
            "3" -> R.mipmap.img_group_head_bg // 群
            "6" -> R.mipmap.img_video_meeting_head_bg // 音视频会议
            "10" ->  if (UserSessionManager.getInstance().isRongYAuth) R.mipmap.rce_group_approval_icon else R.mipmap.img_im_group_apply_head_bg // 邀请入组申请
            "5" -> R.mipmap.img_multi_sent_head_bg // 群发助手
            else -> 0
        }
    }

    fun getDisplayTitle(messageBean: BaseMessageBean): String {
        // emsgType 1 shows msgTitle; every other kind shows typeName.
        return if (messageBean.emsgType == 1) messageBean.msgTitle else messageBean.typeName
    }

    fun isPlainMessage(messageBean: BaseMessageBean): Boolean {
        return messageBean.emsgType == 1
    }
}
