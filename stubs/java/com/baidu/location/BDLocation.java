// Stand-in for the Baidu location SDK: one location result. The type codes are the SDK's; this stand-in builds
// results of the "no usable location basis" kind and network fixes with a position only (see LocationClient), so
// the other fields keep their empty values.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeNone;
    private String locTypeDescription = "";
    private String time = "";
    private double latitude;
    private double longitude;

    public BDLocation() {
    }

    BDLocation(int locType, String description, String time) {
        this.locType = locType;
        this.locTypeDescription = description;
        this.time = time;
    }

    BDLocation(int locType, String description, String time, double latitude, double longitude) {
        this(locType, description, time);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() { return locType; }
    public String getLocTypeDescription() { return locTypeDescription; }
    public String getTime() { return time; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    /**
     * Fixed at 0 in this stub, whereas the SDK gives the fix's accuracy radius in metres, so every
     * fix, network ones included, looks exact.
     */
    public float getRadius() { return 0; }
    public String getCountryCode() { return null; }
    public String getCountry() { return null; }
    public String getProvince() { return null; }
    public String getCityCode() { return null; }
    public String getCity() { return null; }
    public String getDistrict() { return null; }
    public String getStreet() { return null; }
    public String getStreetNumber() { return null; }
    public String getAddrStr() { return null; }
    public String getAdCode() { return null; }
    public int getUserIndoorState() { return -1; }
    public float getDirection() { return -1; }
    public String getLocationDescribe() { return null; }
    public List<Poi> getPoiList() { return new ArrayList<>(); }
    public float getSpeed() { return 0; }
    public int getSatelliteNumber() { return 0; }
    public double getAltitude() { return 0; }
    public boolean hasAltitude() { return false; }
    public int getGpsAccuracyStatus() { return 0; }
    public int getOperators() { return 0; }
}
