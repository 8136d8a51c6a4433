/*
 * Holds one camera device's connection and display values as plain strings. Each value is null
 * until its setter is called, and no setter validates or defaults its value. The camera adapters
 * read only DeviceName and UID; the server address, control model, login code, password and device
 * user ID are not read by either adapter.
 */
package com.example.intelligenceUptownBase.monitor.bean;

public class UserCameraDeviceBean {

    private String ServerURL;
    /**
     * Displayed in tv_uid by HouseMonitorDeviceAdapter in mode 1.
     */
    private String UID;
    /**
     * Shown by both camera adapters in mode 1.
     */
    private String DeviceName;
    private String ControlModel;
    private String LoginCode;
    private String LoginPass;
    private String DeviceUserID;

    public void setServerURL(String ServerURL) {
        this.ServerURL = ServerURL;
    }

    public String getServerURL() {
        return this.ServerURL;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUID() {
        return this.UID;
    }

    public void setDeviceName(String DeviceName) {
        this.DeviceName = DeviceName;
    }

    public String getDeviceName() {
        return this.DeviceName;
    }

    public void setControlModel(String ControlModel) {
        this.ControlModel = ControlModel;
    }

    public String getControlModel() {
        return this.ControlModel;
    }

    public void setLoginCode(String LoginCode) {
        this.LoginCode = LoginCode;
    }

    public String getLoginCode() {
        return this.LoginCode;
    }

    public void setLoginPass(String LoginPass) {
        this.LoginPass = LoginPass;
    }

    public String getLoginPass() {
        return this.LoginPass;
    }

    public void setDeviceUserID(String DeviceUserID) {
        this.DeviceUserID = DeviceUserID;
    }

    public String getDeviceUserID() {
        return this.DeviceUserID;
    }
}
