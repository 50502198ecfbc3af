// Stand-in for the Baidu location SDK: the options of a location request.
package com.baidu.location;

public class LocationClientOption {

    public enum BDLocationPurpose {
        SignIn, Sport, Transport
    }

    private BDLocationPurpose purpose;

    public void setLocationPurpose(BDLocationPurpose purpose) {
        this.purpose = purpose;
    }

    public BDLocationPurpose getLocationPurpose() {
        return purpose;
    }
}
