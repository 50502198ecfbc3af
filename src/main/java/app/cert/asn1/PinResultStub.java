/*
 * Implements PinManager without any UI. Each request builds a PinResultVo with fixed PIN strings
 * and passes it to the caller's callback on the caller's thread before returning.
 * requestVerificationCode and checkWhiteList never invoke their callbacks.
 */
package app.cert.asn1;

import android.content.Context;

import app.mkey.sof.PinManager;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

/** Stub that answers PIN requests with fixed values and no user interaction. */
public class PinResultStub implements PinManager {


	@Override
	public void checkPin(Context context,
			CheckPinResultCallBack checkPinResultCallBack) {
		PinResultVo pr = new PinResultVo();
		pr.setSetPin("111111");
		// A null callback throws NullPointerException here. Only setPin is filled, so the other
		// PinResultVo fields keep the entity's defaults.
		checkPinResultCallBack.checkPinResultCallBack(context, pr);
	}

	@Override
	public void resetPin(Context context,
			ResetPinResultCallBack resetPinResultCallBack) {
		PinResultVo pr = new PinResultVo();
		pr.setNewPin("222222");
		// The old PIN is the same value that checkPin and setPin report, so a reset flow sees a
		// change from 111111 to 222222.
		pr.setOldPin("111111");
		resetPinResultCallBack.callBackResetPin(context, pr );
	}

	
	
	@Override
	public void requestVerificationCode(Context context,
			VertificationCodeBack vertificationCodeBack) {
	}

	@Override
	public void checkWhiteList(Context context,
			WhiteListPhoneCallBack whiteListPhoneCallBack) {
	}

	@Override
	public void setPin(Context context, SetPinResultCallBack setPinResultCallBack) {
		PinResultVo pr = new PinResultVo();
		pr.setSetPin("111111");
		setPinResultCallBack.setPinResultCallBack(context, pr);
	}

	@Override
	public void finalize() {
		
	}

			
}
