/*
 * Service that receives an activity result as request code, result code and Intent.
 */
package com.quaralia.ejs.service

import android.content.Intent
import app.service.spi.Service2

interface IEjsWebLoaderServiceProvider : Service2 {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
