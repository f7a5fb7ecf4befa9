/*
 * Describes the request for the health home screen and the shapes of its reply. A HomeApi instance
 * is filled through chained setters, each returning the same object, and the IRequestApi contract
 * supplies the endpoint path through getApi. HomeBean holds the reply, including a calendar list
 * of TimeBean entries and the trend settings, and exposes only getters.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class HomeApi implements IRequestApi {
    /**
     * 将传过来的时间转换成yyyy-MM-dd 格式
     */
    private String date;

    //床位设备号
    private String snCode;

    /**
     * 前一周或后一周，0前一周，1后一周
     */
    private Integer beforeAfterFlag;

    /**
     * 天数，7或30
     */
    private Integer days;

    /**
     * Returns this so the setters can be chained, as in new
     * HomeApi().setSnCode(sn).setDate(d).setDays(7).
     */
    public HomeApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    /**
     * Per the field note, 0 asks for the week before the date and 1 for the week after; any other
     * value is passed through unchecked.
     */
    public HomeApi setBeforeAfterFlag(Integer beforeAfterFlag) {
        this.beforeAfterFlag = beforeAfterFlag;
        return this;
    }

    public HomeApi setDate(String date) {
        this.date = date;
        return this;
    }

    /**
     * Not validated here, although the field note allows only 7 or 30.
     */
    public HomeApi setDays(Integer days) {
        this.days = days;
        return this;
    }

    /**
     * The path has no host and no leading slash, so it is a relative endpoint path.
     */
    @Override
    public String getApi() {
        return "app/v1/health/home";
    }

    public final static class TimeBean {

        private String date;
        private String day;
        /**
         * A primitive boolean, so it reads false whenever the value was never set.
         */
        private boolean isFirst;

        public String getDate() {
            return date;
        }

        public String getDay() {
            return day;
        }

        public boolean isFirst() {
            return isFirst;
        }

        public String getMonth() {
            return month;
        }

        /**
         * 日历对应的月份
         */
        private String month;

    }

    public final static class HomeBean {
        /**
         * 床位卡片，床位ID，用于设备离线文案跳转用的id
         */
        private Integer bedId;

        /**
         * 	日历数据
         */
        private List<TimeBean> calendarList;

        /**
         * 	趋势天数，7或30
         */
        private Integer healthTrendsDays;

        /**
         * 	健康趋势返回true表示当前趋势支持点击,false表示当前趋势不支持点击
         */
        private boolean trendsClickFlag;

        /**
         * 	趋势生成中的文案
         */
        private String trendsClickTips;

        /**
         * 	健康趋势红点标识
         */
        private boolean trendsNewFlag;


        /**
         * Integer, so this can return null; unboxing it straight into an int would throw
         * NullPointerException.
         */
        public Integer getHealthTrendsDays() {
            return healthTrendsDays;
        }

        public boolean isTrendsClickFlag() {
            return trendsClickFlag;
        }

        public String getTrendsClickTips() {
            return trendsClickTips;
        }

        public boolean isTrendsNewFlag() {
            return trendsNewFlag;
        }


        public Integer getBedId() {
            return bedId;
        }

        public List<TimeBean> getCalendarList() {
            return calendarList;
        }


    }
}
