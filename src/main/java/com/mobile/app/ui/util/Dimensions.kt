package com.mobile.app.ui.util

import app.base.util.DensityUtil

/** dp to whole pixels. */
fun Float.toPixelsInt(): Int = DensityUtil.dp2px(this)
