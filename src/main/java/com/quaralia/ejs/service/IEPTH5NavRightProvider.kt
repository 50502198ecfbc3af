package com.quaralia.ejs.service

import androidx.fragment.app.FragmentActivity
import b.n.j_2
import app.service.spi.Service2

/**
 * description: 自定义 ejs/epth5 界面 rightBarButton
 */
interface IEPTH5NavRightProvider : Service2 {

    /**
     * 自定义右侧按钮
     */
    fun addNavRightButton(activity: FragmentActivity?, text: String?, navListener: j_2?)
}
