/*
 * Callbacks that report whether restore and cancel are currently possible.
 */
package com.quaralia.epointhandwrite.view;

/**
 * 签章区域状态监听
 */
public interface ISignPadStateListener {

	void setCanRestoreListener(boolean canRestore);

	void setCanCancelListener(boolean canCancel);

}
