/*
 * PIN result carrying up to three PIN strings on top of ResultVo's code and description.
 * SetPinDialogActivity fills only setPin, so oldPin and newPin stay null there.
 */
package com.renlelio.mkey.sof.entity;

/** Result of a PIN dialog or PIN check. */
public class PinResultVo extends ResultVo {
    public String setPin;
    public String oldPin;
    public String newPin;

    public String getSetPin() {
        return setPin;
    }

    public void setSetPin(String setPin) {
        this.setPin = setPin;
    }

    public String getOldPin() {
        return oldPin;
    }

    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }

    public String getNewPin() {
        return newPin;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }
}
