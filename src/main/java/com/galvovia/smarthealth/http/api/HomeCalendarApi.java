/*
 * Describes the request for one day of the home calendar, keyed by bed ID and date, and the nested
 * reply beans. HomeCalendarBean is the day's summary, with normal and attention counts for sleep
 * and breathing and a reason when no report exists. It nests DangerAlarmVoBean, which in turn
 * nests DangerAlarmListDtoBean. Only deviceStatus can be changed after a bean is built; every
 * other reply field is read-only here.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

public class HomeCalendarApi implements IRequestApi {
    private String date;
    private Integer bedId;

    /**
     * Returns this so the call can be chained with setDate.
     */
    public HomeCalendarApi setBedId(Integer bedId) {
        this.bedId = bedId;
        return this;
    }

    public HomeCalendarApi setDate(String date) {
        this.date = date;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/health/homeCalendar";
    }

    /**
     * The flags are primitive booleans that default to false, while the counts and deviceStatus
     * are Integer and may be null, so unbox them only after a null check.
     */
    public final static class HomeCalendarBean {

        private Integer bedId;
        private String date;
        private Integer deviceStatus;
        private boolean reportFlag;
        private Integer sleepNormalNum;
        private boolean sleepFlag;
        private Integer breathNormalNum;
        private boolean breathFlag;
        private String unReportReason;
        private Integer sleepAttentionNum;
        private DangerAlarmVoBean dangerAlarmVo;
        private Integer breathAttentionNum;

        public DangerAlarmVoBean getDangerAlarmVo() {
            return dangerAlarmVo;
        }

        public Integer getBedId() {
            return bedId;
        }

        public Integer getBreathAttentionNum() {
            return breathAttentionNum;
        }

        public boolean isBreathFlag() {
            return breathFlag;
        }

        public Integer getBreathNormalNum() {
            return breathNormalNum;
        }

        public String getDate() {
            return date;
        }

        public Integer getDeviceStatus() {
            return deviceStatus;
        }

        /**
         * The only setter among the reply beans, letting a caller overwrite the status held in an
         * existing bean; the value is not checked.
         */
        public void setDeviceStatus(Integer deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public boolean isReportFlag() {
            return reportFlag;
        }

        public Integer getSleepAttentionNum() {
            return sleepAttentionNum;
        }

        public boolean isSleepFlag() {
            return sleepFlag;
        }

        public Integer getSleepNormalNum() {
            return sleepNormalNum;
        }

        public String getUnReportReason() {
            return unReportReason;
        }
    }


    public final static class DangerAlarmVoBean {

        private boolean alarmFlag;
        private Integer accAlarmNum;
        /**
         * May be null; check it before reading the nested bed ID, times or paging values.
         */
        private DangerAlarmListDtoBean dangerAlarmListDto;

        public boolean isAlarmFlag() {
            return alarmFlag;
        }

        public Integer getAccAlarmNum() {
            return accAlarmNum;
        }

        public DangerAlarmListDtoBean getDangerAlarmListDto() {
            return dangerAlarmListDto;
        }
    }

    /**
     * Holds a bed ID, start and end times as strings, and an Integer page number and page size,
     * all returned exactly as held.
     */
    public final static class DangerAlarmListDtoBean {

        private Integer bedId;
        private String startTime;
        private String endTime;
        private Integer pageNum;
        private Integer pageSize;


        public Integer getBedId() {
            return bedId;
        }

        public String getEndTime() {
            return endTime;
        }

        public Integer getPageNum() {
            return pageNum;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
