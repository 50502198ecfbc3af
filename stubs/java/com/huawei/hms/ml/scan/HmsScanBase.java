// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms.ml.scan.HmsScanBase), not served by any registry:
// the scan-type flags the app passes.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 4;
}
