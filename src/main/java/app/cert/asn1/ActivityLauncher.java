/*
 * Implements PinManager by opening one PIN-related screen per request. checkPin, resetPin,
 * checkWhiteList and setPin each hand the caller's callback to the target activity class through
 * its static setOnClickListenerCallBack, then build an Intent for that class, store it in the
 * shared intent field and start it from the given Context. The Intent carries no extras, so the
 * activity can reach the caller only through that static callback. requestVerificationCode
 * registers its callback on CheckWhiteListActivity but starts no activity.
 */
package app.cert.asn1;

import android.content.Context;
import android.content.Intent;

import app.mkey.sof.PinManager;

import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

public class ActivityLauncher implements PinManager {

	/**
	 * Holds the Intent of the latest launch and is null until one of the launching methods runs.
	 */
	public Intent intent;
	@Override
	public void checkPin(Context context,CheckPinResultCallBack checkPinResultCallBack) {
		// The callback is registered before startActivity so that it is in place before the
		// activity runs. A later request replaces it for the same activity class.
		InputPinActivity.setOnClickListenerCallBack(checkPinResultCallBack);
		intent = new Intent(context, InputPinActivity.class);
		// context should be an Activity, because starting an activity from another kind of Context
		// needs FLAG_ACTIVITY_NEW_TASK, and this Intent does not set it.
		context.startActivity(intent);
	}

	@Override
	public void resetPin(Context context,ResetPinResultCallBack resetPinResultCallBack) {
		ChangePinActivity.setOnClickListenerCallBack(resetPinResultCallBack);
		intent = new Intent(context, ChangePinActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void requestVerificationCode(Context context,
			VertificationCodeBack vertificationCodeBack) {
		CheckWhiteListActivity.setOnClickListenerCallBack(vertificationCodeBack);
	}

	@Override
	public void checkWhiteList(Context context,WhiteListPhoneCallBack whiteListPhoneCallBack) {
		CheckWhiteListActivity.setOnClickListenerCallBack(whiteListPhoneCallBack);
		intent = new Intent(context, CheckWhiteListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void setPin(Context context, SetPinResultCallBack setPinResultCallBack) {
		SetPinDialogActivity.setOnClickListenerCallBack(setPinResultCallBack);
		intent = new Intent(context, SetPinDialogActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void finalize() {

		
	}


}
