/*
 * Handles the "location" plugin method by running one Baidu location request and returning the
 * result as JSON through the callback. Every other method goes to the parent LocationAction.
 * invoke validates the parameters and dispatches. location checks the fine-location permission,
 * creates the shared locationService if needed, applies an optional location purpose, then
 * registers a listener and starts the service. The listener skips offline results and otherwise
 * reports either a failure or the full result, then unregisters itself, stops the service and
 * clears the field.
 */
package com.quaralia.app.project.plugin.baidu;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.quaralia.app.project.plugin.baidu.service.BztLocationService;
import com.quaralia.baidumap.plugin.LocationAction;
import com.google.gson.JsonObject;

import app.net.ResponseCallback;
import app.base.util.PermissionHelper;

import java.util.Map;

public class CustomBaiduPlugin extends LocationAction {

    /**
     * Shared between calls. It is created lazily in location and set back to null by the listener
     * after the first non-offline result, so a request made after a finished one builds a fresh
     * service.
     */
    public BztLocationService locationService;

    private void location(final Context context, Map<String, String> paramMap,
            final ResponseCallback<JsonObject> callBack) {
        // Without fine-location permission this fails at once with code 0 and null data, and no
        // service is created or started.
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            callBack.onFailure(0, "百度组件定位失败,请先获取位置权限", null);
            return;
        }
        if (locationService == null) {
            locationService = new BztLocationService(context.getApplicationContext());
        }
        // Only "signin", "sport" and "transport" change the purpose. Any other value, including
        // null, still writes the current option back unchanged.
        if (paramMap.containsKey("purpose")) {
            String purpose = paramMap.get("purpose");
            LocationClientOption mOption = locationService.getOption();
            if (TextUtils.equals("signin", purpose)) {
                mOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.SignIn);
            }
            else if (TextUtils.equals("sport", purpose)) {
                mOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.Sport);
            }
            else if (TextUtils.equals("transport", purpose)) {
                mOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.Transport);
            }
            locationService.setLocationOption(mOption);
        }
        BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                int errorCode = location.getLocType();
                // Offline results return before the cleanup at the end, so the listener stays
                // registered and the service keeps running until a later callback arrives.
                if (errorCode == BDLocation.TypeOffLineLocation) {
                    // 离线定位结果忽略，等待下一次回调
                    return;
                }
                // Despite its name, this object carries the success payload. On failure it is
                // passed along empty.
                JsonObject errorObj = new JsonObject();
                // These error types end the request with failure code 0 and a message that
                // includes the numeric location type.
                if (location == null
                        || errorCode == BDLocation.TypeServerError
                        || errorCode == BDLocation.TypeOffLineLocationFail
                        || errorCode == BDLocation.TypeCriteriaException
                        || errorCode == BDLocation.TypeNone) {
                    callBack.onFailure(0, "百度组件定位失败:" + errorCode, errorObj);
                }
                else {
                    errorObj.addProperty("time", location.getTime());
                    errorObj.addProperty("locType", location.getLocType());
                    errorObj.addProperty("locType_description", location.getLocTypeDescription());
                    errorObj.addProperty("latitude", location.getLatitude());
                    errorObj.addProperty("longitude", location.getLongitude());
                    errorObj.addProperty("radius", location.getRadius());
                    errorObj.addProperty("countryCode", location.getCountryCode());
                    errorObj.addProperty("country", location.getCountry());
                    errorObj.addProperty("province", location.getProvince());
                    errorObj.addProperty("cityCode", location.getCityCode());
                    errorObj.addProperty("city", location.getCity());
                    errorObj.addProperty("district", location.getDistrict());
                    errorObj.addProperty("street", location.getStreet());
                    errorObj.addProperty("streetNumber", location.getStreetNumber());
                    errorObj.addProperty("address", location.getAddrStr());
                    errorObj.addProperty("adCode", location.getAdCode());
                    errorObj.addProperty("userIndoorState", location.getUserIndoorState());
                    errorObj.addProperty("direction", location.getDirection());
                    errorObj.addProperty("location_describe", location.getLocationDescribe());
                    // Each POI name is followed by ";". For example, POIs named A and B give
                    // "A;B;", and no POIs give an empty string.
                    StringBuilder poiStringBuilder = new StringBuilder();
                    if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                        for (int i = 0; i < location.getPoiList().size(); i++) {
                            poiStringBuilder.append(location.getPoiList().get(i).getName()).append(";");
                        }
                    }
                    errorObj.addProperty("poi", poiStringBuilder.toString());
                    // GPS results add speed, satellite count, altitude and accuracy status.
                    // Network results add altitude only when present, plus the operator. Other
                    // location types get neither block.
                    if (location.getLocType() == BDLocation.TypeGpsLocation) {
                        errorObj.addProperty("speed", location.getSpeed());
                        errorObj.addProperty("satellite", location.getSatelliteNumber());
                        errorObj.addProperty("height", location.getAltitude());
                        errorObj.addProperty("status", location.getGpsAccuracyStatus());
                        errorObj.addProperty("describe", "gps定位成功");
                    }
                    else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        if (location.hasAltitude()) {
                            errorObj.addProperty("height", location.getAltitude());
                        }
                        errorObj.addProperty("operators", location.getOperators());
                        errorObj.addProperty("describe", "网络定位成功");
                    }
                    callBack.onResponse(errorObj);
                }
                // This runs after every non-offline result, success or failure. It makes the
                // listener one-shot and leaves the field null for the next call.
                if (locationService != null) {
                    locationService.unregisterListener(this);
                    locationService.stop();
                    locationService = null;
                }
            }
        };
        // The listener is registered before start so the first result is delivered to it.
        locationService.registerListener(mListener);
        locationService.start();
    }

    // 拦截 location 方法，其余方法交给父类处理
    @Override
    public void invoke(Context context, Map<String, String> paramStringMap,
            ResponseCallback<JsonObject> callBack) {
        // Stops here when the parent's checkNotNull check on the map and callback fails.
        if (!checkNotNull(paramStringMap, callBack)) {
            return;
        }

        String method = paramStringMap.get("method");

        // Only "location" is intercepted. Any other value, including a missing method, is passed
        // to LocationAction.invoke.
        if (TextUtils.equals("location", method)) {
            this.location(context, paramStringMap, callBack);
        }
        else {
            super.invoke(context, paramStringMap, callBack);
        }
    }

}
