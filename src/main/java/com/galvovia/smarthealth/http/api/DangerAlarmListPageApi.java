/*
 * Requests one page of danger alarms for a bed within a time window. The request holds the bed id,
 * the start and end times, and the page number and size. The reply nests three levels: DataBean
 * holds a DangerAlarmListVoPageBean, whose records list holds RecordsBean items. Each response
 * type exposes only getters, and every field is boxed or an object, so any getter may return null.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 危险告警分页列表 api
 */
public class DangerAlarmListPageApi implements IRequestApi {
    private Integer bedId;
    private String endTime;
    private Integer pageNum;
    private Integer pageSize;
    private String startTime;

    public DangerAlarmListPageApi setBedId(Integer bedId) {
        this.bedId = bedId;
        return this;
    }

    public DangerAlarmListPageApi setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public DangerAlarmListPageApi setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public DangerAlarmListPageApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public DangerAlarmListPageApi setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/health/dangerAlarmListPage";
    }

    public static final class DataBean {

        /**
         * This field is package-private and has only a getter; the page sits one level below the
         * response data.
         */
        DangerAlarmListVoPageBean dangerAlarmListVoPage;

        public DangerAlarmListVoPageBean getDangerAlarmListVoPage() {
            return dangerAlarmListVoPage;
        }
    }

    /**
     * In the sample, a total of 1 with a size of 20 gives pages 1 and current 1. Page numbering
     * therefore starts at 1, and the last page is reached when current equals pages.
     */
    public static final class DangerAlarmListVoPageBean {
        /**
         * total : 1
         * size : 20
         * current : 1
         * pages : 1
         * records : [{"eventId":85,"eventName":"离床异常","time":"1500","date":"1995-3-23","type":null,"isRead":null}]
         * searchCount : true
         */

        private Integer total;
        private Integer size;
        private Integer current;
        private Integer pages;
        private Boolean searchCount;
        private List<RecordsBean> records;

        public Integer getCurrent() {
            return current;
        }

        public Integer getPages() {
            return pages;
        }

        public Integer getSize() {
            return size;
        }

        public Integer getTotal() {
            return total;
        }

        public Boolean getSearchCount() {
            return searchCount;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }
    }

    public static final class RecordsBean {
        /**
         * eventId : 85
         * eventName : 离床异常
         * time : 1500
         * date : 1995-3-23
         * type : null
         * isRead : null
         */

        private Integer eventId;
        private String eventName;
        private String time;
        /**
         * Dates are unpadded strings such as 1995-3-23, so plain string comparison breaks date
         * order. For example, 1995-3-23 sorts after 1995-10-01 because '3' is greater than '1'.
         */
        private String date;
        /**
         * type and isRead are boxed and are null in the sample, so check them for null before
         * unboxing.
         */
        private Integer type;
        private Integer isRead;

        public String getDate() {
            return date;
        }

        public Integer getEventId() {
            return eventId;
        }

        public String getEventName() {
            return eventName;
        }

        public Integer getIsRead() {
            return isRead;
        }

        public String getTime() {
            return time;
        }

        public Integer getType() {
            return type;
        }
    }
}
