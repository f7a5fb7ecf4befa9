/*
 * Pages through one device's alarm events for a month. The request side holds the month, serial
 * code, page number and page size, set through chained setters. The two nested beans mirror the
 * paged reply: AlarmEventBean wraps a records list of AlarmInfoBean rows. The beans have only
 * getters and no setters or constructors, so their fields are filled when the response is
 * deserialized.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 设备历史 api
 */
public class AlarmEventListApi implements IRequestApi {

    private String month;
    private String sn;
    /**
     * Page number and size are boxed, so an unset value stays null instead of defaulting to 0.
     */
    private Integer pageNum;
    private Integer pageSize;


    public AlarmEventListApi setMonth(String month) {
        this.month = month;
        return this;
    }

    public AlarmEventListApi setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public AlarmEventListApi setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public AlarmEventListApi setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/alarmEventList";
    }

    /**
     * Page envelope for the reply. Every counter is a boxed Integer or Boolean, so each getter can
     * return null and must be checked before unboxing.
     */
    public static final class AlarmEventBean {
        /**
         * total : 0
         * size : 0
         * current : 0
         * pages : 0
         * records : [{"eventId":1362692438418485250,"time":"string","date":"string","type":0,"isRead":0}]
         * searchCount : true
         */

        private Integer total;
        private Integer size;
        private Integer current;
        private Integer pages;
        private Boolean searchCount;
        private List<AlarmInfoBean> records;

        public Integer getTotal() {
            return total;
        }

        public Integer getSize() {
            return size;
        }

        public Integer getCurrent() {
            return current;
        }

        public Integer getPages() {
            return pages;
        }

        public Boolean getSearchCount() {
            return searchCount;
        }

        public List<AlarmInfoBean> getRecords() {
            return records;
        }
    }

    /**
     * One alarm event row. The date and time are kept as raw strings and are never parsed into
     * date types here.
     */
    public static final class AlarmInfoBean {

        /**
         * eventId : 1362692438418485250
         * eventName :
         * time : string
         * date : string
         * type : 0
         * isRead : 0
         */

        private long eventId;
        private String eventName;
        private String time;
        private String date;
        private Integer type;
        private Integer isRead;

        /**
         * eventId is a primitive long because sample ids such as 1362692438418485250 exceed the
         * int maximum of 2147483647. An id absent from the reply reads as 0.
         */
        public long getEventId() {
            return eventId;
        }

        public String getEventName() {
            return eventName;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public Integer getType() {
            return type;
        }

        public Integer getIsRead() {
            return isRead;
        }
    }


}
