package mkey.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

/**
 * PIN engine: the PIN dialogs, the PIN cache, and the checks and changes of the PIN on the soft
 * key device.
 */
public interface PinApi {

	/** Opens the PIN dialog; the PIN entered is not cached. */
	public void showInputPin(CheckPinResultCallBack checkPinResultCallBack);

	/** Answers with the cached PIN while it is valid, else opens the PIN dialog and caches the PIN. */
	public void showCachedPin(CheckPinResultCallBack checkPinResultCallBack);

	/** Opens the set-PIN dialog (first PIN of the key). */
	public void setPinAsync(SetPinResultCallBack setPinResultCallBack);

	/**
	 * Checks a PIN on the device, or, given a PIN mode (Constants2.PIN_CACHE), returns the cached PIN.
	 * The PIN to use is in the result's setPin.
	 */
	public PinResultVo verifyPin(String pin, int pinType);

	/** Binds the engine to the application and container the session opened. */
	public void initSession(final long appHandle, final String appName, final String businessUserName, final String algorithm, final String containerName);

	/** Changes the PIN of the application from oldPin to newPin. */
	public PinResultVo changeContainerPin(final String appName, final Long appHandle, final String containerName, final String algorithm,
			final String thresholdNo, final String oldPin, final String newPin);

	public void setContext(Context ctx);

}
