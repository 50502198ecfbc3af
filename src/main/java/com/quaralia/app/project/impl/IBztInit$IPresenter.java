/*
 * Declares one presenter operation, start(), with no parameters or result.
 */
package com.quaralia.app.project.impl;

public interface IBztInit$IPresenter {
    void start();
}
