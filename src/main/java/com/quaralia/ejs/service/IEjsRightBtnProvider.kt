/*
 * Service that sets up a navigation bar right button from an ImageView and an NbImageView icon.
 */
package com.quaralia.ejs.service

import android.widget.ImageView
import app.service.spi.Service2
import com.quaralia.ui.widget.NbImageView

/**
 * description:
 *
 * 对ejs导航栏右侧按钮的服务契约
 */
interface IEjsRightBtnProvider: Service2 {

    fun setupRightButton(barButton: ImageView, rightIcon: NbImageView)

}
