/*
 * Decryption result holding the output twice: once as a String and once as raw bytes. Each is set
 * independently and may be null.
 */
package com.renlelio.mkey.sof.entity;

/** Result of a private-key decryption. */
public class AsymdencryptResultVo extends ResultVo {
    public String data;
    public byte[] plainData;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getPlainData() {
        return plainData;
    }

    public void setPlainData(byte[] plainData) {
        this.plainData = plainData;
    }
}
