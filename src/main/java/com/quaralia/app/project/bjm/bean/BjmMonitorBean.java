package com.quaralia.app.project.bjm.bean;

/**
 * One monitor (camera) of a bid segment, as bidopeningapp/getMonitors lists them: its stream url, and whether it
 * is switched on (LiveControl MQTT messages switch the monitors of a subType on or off).
 */
public class BjmMonitorBean {
    private String monitorGuid;
    private String monitorName;
    private String playUrl;
    private String subType;
    private boolean enabled;

    public String getMonitorGuid() {
        return monitorGuid;
    }

    public String getMonitorName() {
        return monitorName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getSubType() {
        return subType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
