// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud, not on Maven Central): error codes.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech was heard (iFlytek's MSP_ERROR_NO_DATA). */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
