package mkey.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

public interface PinApi {

	public void checkPin(CheckPinResultCallBack checkPinResultCallBack);
	
	/**
	 * Takes a CheckPinResultCallBack, the same callback type as checkPin.
	 */
	public void resetPin(CheckPinResultCallBack checkPinResultCallBack);
	
	/**
	 * The parameter named checkPinResultCallBack is a SetPinResultCallBack.
	 */
	public void setPin(SetPinResultCallBack checkPinResultCallBack);
	
	public PinResultVo getPinRetryCount(String appName, int pinType)  ;
	
	/**
	 * pinType is a String here, a Long in verifyPin and an int in getPinRetryCount.
	 */
	public void changePin(final long containerHandle , final String pinType , final String oldPin , final String newPin, final String strUsage);

	public PinResultVo verifyPin(final String containerIndex, final Long pinType , final String strContainerName , final String strCSP ,
			final String strWindow,  final String pin, final String mdCode);

	public void setContext(Context ctx);

}
