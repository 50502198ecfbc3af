/*
 * Service that resets the workflow or sets its state to a nullable string.
 */
package com.quaralia.ejs.service

import app.service.spi.Service2

interface IWorkflowProvider : Service2 {

    fun resetWorkflow()

    fun setWorkflowState(state: String?)

}
