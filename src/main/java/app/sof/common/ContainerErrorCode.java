/*
 * Names the soft key device's return values: SAR_OK is 0 and the failures sit in the 0x0A0000xx
 * range, read through the public code field or getCode().
 */
package app.sof.common;

/** Return codes of the soft key device (SKF) calls. */
public enum ContainerErrorCode {
    SAR_OK(0),
    SAR_FAIL(0x0A000001),
    SAR_PIN_INCORRECT(0x0A000024),
    SAR_PIN_LOCKED(0x0A000025),
    SAR_APPLICATION_EXISTS(0x0A00002C),
    SAR_APPLICATION_NOT_EXISTS(0x0A00002E),
    SAR_CONTAINER_EXISTS(0x0A000030),
    SAR_CONTAINER_NOT_EXISTS(0x0A000031);

    public final int code;

    ContainerErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
