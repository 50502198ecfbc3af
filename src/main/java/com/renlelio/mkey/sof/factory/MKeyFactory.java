/*
 * Static factory that builds a new implementation object on every call: one PIN-passing variant
 * typed as MKeyWithPin and two MKeyWithoutPin variants. Callers must still call setContext on the
 * result before using it.
 */
package com.renlelio.mkey.sof.factory;

import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.mkey.impl.MKeyWithPinNoCacheImpl;
import com.renlelio.mkey.sof.mkey.impl.MKeyWithoutPinCacheImpl;
import com.renlelio.mkey.sof.mkey.impl.MKeyWithoutPinNoCacheImpl;

/**
 * <p/>
 * 协同使用工厂类
 * @ClassName: MKeyFactory
 */
public class MKeyFactory {

    /**
     * 创建传PIN协同使用实例
     */
    public static MKeyWithPin getMKeyWithPinInstance() {
        // Each call builds a new object, and the MKeyImpl constructor also resets
        // LocalMKeyService.initialized.
        return new MKeyWithPinNoCacheImpl();
    }

    /**
     * 创建弹PIN带缓存协同使用实例
     */
    public static MKeyWithoutPin getMKeyWithoutPinCacheInstance() {
        return new MKeyWithoutPinCacheImpl();

    }

    /**
     * 创建弹PIN非缓存协同使用实例
     */
    public static MKeyWithoutPin getMKeyWithoutPinNoCacheInstance() {
        return new MKeyWithoutPinNoCacheImpl();
    }
}
