/*
 * Holds one reading from a monitor device as a mutable bean: identity fields, breathing and heart
 * phase arrays, rates, status codes and alarm flags. Each one is reached through a plain getter
 * and setter with no checks or conversion. Every wrapper field starts as null, and the timestamp
 * starts as 0, until its setter runs, so callers must handle unset values.
 */
package com.galvovia.smarthealth.monitor.model;

public class MonitorDeviceModel {

    private String sn;
    private Integer bedId;
    private Integer frameNo;
    /**
     * Arrays are stored and returned by reference, so changing an array after passing it to a
     * setter, or after getting it, also changes what this model holds; the same holds for
     * breathStatus and heartStatus.
     */
    private float[] breathPhaseData;
    private float[] heartPhaseData;
    private Integer status;
    private Integer subStatus;
    private Integer heartBpm;
    private Integer breathBpm;
    private Integer stableNum;
    /**
     * The accessors for this field are named getOffline and setOffline rather than after the
     * field, and isSignal below follows the same pattern.
     */
    private Boolean isOffline;
    private Boolean isSignal;
    private Integer version;
    /**
     * This is a primitive long, so unlike the other scalars it can never be null; it reads 0 until
     * setTimestamp is called.
     */
    private long timestamp;
    private Integer alarmCount;
    private int[] breathStatus;
    private int[] heartStatus;
    private Integer obfg;
    private Integer tcfg;
    private Integer tsfg;
    private Boolean outBedAlarm;

    public MonitorDeviceModel() {
    }

    public Integer getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(Integer alarmCount) {
        this.alarmCount = alarmCount;
    }

    public Integer getBedId() {
        return bedId;
    }

    public void setBedId(Integer bedId) {
        this.bedId = bedId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getBreathBpm() {
        return breathBpm;
    }

    public void setBreathBpm(Integer breathBpm) {
        this.breathBpm = breathBpm;
    }

    public float[] getBreathPhaseData() {
        return breathPhaseData;
    }

    public void setBreathPhaseData(float[] breathPhaseData) {
        this.breathPhaseData = breathPhaseData;
    }

    public Integer getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(Integer frameNo) {
        this.frameNo = frameNo;
    }

    public Integer getHeartBpm() {
        return heartBpm;
    }

    public void setHeartBpm(Integer heartBpm) {
        this.heartBpm = heartBpm;
    }

    public float[] getHeartPhaseData() {
        return heartPhaseData;
    }

    public void setHeartPhaseData(float[] heartPhaseData) {
        this.heartPhaseData = heartPhaseData;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStableNum() {
        return stableNum;
    }

    public void setStableNum(Integer stableNum) {
        this.stableNum = stableNum;
    }

    /**
     * This returns the boxed field as is, so it may be null; unboxing it straight into a boolean
     * without a check throws NullPointerException.
     */
    public Boolean getOffline() {
        return isOffline;
    }

    public void setOffline(Boolean offline) {
        isOffline = offline;
    }

    public Boolean getSignal() {
        return isSignal;
    }

    public void setSignal(Boolean signal) {
        isSignal = signal;
    }

    public Integer getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(Integer subStatus) {
        this.subStatus = subStatus;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int[] getBreathStatus() {
        return breathStatus;
    }

    public void setBreathStatus(int[] breathStatus) {
        this.breathStatus = breathStatus;
    }

    public int[] getHeartStatus() {
        return heartStatus;
    }

    public void setHeartStatus(int[] heartStatus) {
        this.heartStatus = heartStatus;
    }

    public Integer getObfg() {
        return obfg;
    }

    public void setObfg(Integer obfg) {
        this.obfg = obfg;
    }

    public Integer getTcfg() {
        return tcfg;
    }

    public void setTcfg(Integer tcfg) {
        this.tcfg = tcfg;
    }

    public Integer getTsfg() {
        return tsfg;
    }

    public void setTsfg(Integer tsfg) {
        this.tsfg = tsfg;
    }

    /**
     * This may be null when the flag was never set, so compare it with Boolean.TRUE rather than
     * unboxing it.
     */
    public Boolean getOutBedAlarm() {
        return outBedAlarm;
    }

    public void setOutBedAlarm(Boolean outBedAlarm) {
        this.outBedAlarm = outBedAlarm;
    }
}
