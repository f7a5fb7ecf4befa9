/*
 * Describes the request for a sleep health report for one bed on one date, and the reply's bean
 * tree. ReportBean is the root: it carries the score and its label, bed and sleep times as
 * strings, left and right lean flags, heart and breath rate summaries in RateVoBean, a sleep cycle
 * in SleepCycleVoBean made of SleepDataVoListBean rows, and two lists of IndexBean indicators.
 * IndexBean nests its own trend data and several detail beans for breathing events and typical
 * event clips. Every reply bean exposes only getters.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class ReportApi implements IRequestApi {


    /**
     * 报告日期
     */
    private String date;
    /**
     * 床位ID
     */
    private Integer bedId;
    /**
     * 报告周期,1=日周期 2=周周期
     * , 3=月周期
     */
    private Integer reportType;

    /**
     * Chained like the other setters; together with setBedId and setReportType it forms the full
     * request.
     */
    public ReportApi setDate(String date) {
        this.date = date;
        return this;
    }

    public ReportApi setBedId(Integer bedId) {
        this.bedId = bedId;
        return this;
    }

    /**
     * 1 selects a daily report, 2 a weekly one and 3 a monthly one; other values are not rejected
     * here.
     */
    public ReportApi setReportType(Integer reportType) {
        this.reportType = reportType;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/health/report";
    }

    /**
     * Most fields are wrapper types, so each getter can return null when a value is absent; test
     * the Boolean flags with Boolean.TRUE.equals rather than unboxing them in a condition.
     */
    public static final class ReportBean {
        /** 床位ID */
        private Integer bedId;
        /** 呼吸指数列表 */
        private List<IndexBean> breathIndexList;

        /** 呼吸频率VO */
        private RateVoBean breathRateVo;

        /** 报告日期 */
        private String date;

        /** 心率VO */
        private RateVoBean heartRateVo;

        /** 是否左偏 true是 false否 */
        private Boolean isLeft;

        /** 是否右偏 true是 false否 */
        private Boolean isRight;

        /** 上床时间 */
        private String getBedIdx;

        /** 离床时间 */
        private String leaveBedIdx;

        /** 报告类型 1=日周期 2=周周期 3=月周期 */
        private Integer reportType;

        /** 是否出结果 true是 false否 */
        private Boolean resultFlag;

        /** 未出结果原因 */
        private String resultReason;

        /** 睡眠得分 */
        private Integer score;

        /** 睡眠得分标签 */
        private String scoreLabel;

        /** 睡眠周期VO */
        private SleepCycleVoBean sleepCycleVo;

        /** 睡眠结束时间 */
        private String sleepEdIdx;

        /** 睡眠指数列表 */
        private List<IndexBean> sleepIndexList;

        /** 睡眠开始时间 */
        private String sleepStIdx;

        /** 睡眠时间是否建议 true是 false否 */
        private Boolean sleepStIdxSuggest;

        public Integer getBedId() {
            return bedId;
        }

        /**
         * May be null or empty; each IndexBean is one breathing indicator, and indexSort carries
         * its sort number if a fixed order is needed.
         */
        public List<IndexBean> getBreathIndexList() {
            return breathIndexList;
        }

        public RateVoBean getBreathRateVo() {
            return breathRateVo;
        }

        public String getDate() {
            return date;
        }

        public RateVoBean getHeartRateVo() {
            return heartRateVo;
        }

        /**
         * The getter drops the is prefix of the field, so isLeft is read through getLeft and
         * isRight through getRight.
         */
        public Boolean getLeft() {
            return isLeft;
        }

        public Boolean getRight() {
            return isRight;
        }

        /**
         * The field itself is named getBedIdx, which makes its getter getGetBedIdx.
         */
        public String getGetBedIdx() {
            return getBedIdx;
        }

        public String getLeaveBedIdx() {
            return leaveBedIdx;
        }

        public Integer getReportType() {
            return reportType;
        }

        public Boolean getResultFlag() {
            return resultFlag;
        }

        public String getResultReason() {
            return resultReason;
        }

        public Integer getScore() {
            return score;
        }

        public String getScoreLabel() {
            return scoreLabel;
        }

        /**
         * May be null; its lists are read through SleepCycleVoBean's own getters.
         */
        public SleepCycleVoBean getSleepCycleVo() {
            return sleepCycleVo;
        }

        public String getSleepEdIdx() {
            return sleepEdIdx;
        }

        public List<IndexBean> getSleepIndexList() {
            return sleepIndexList;
        }

        public String getSleepStIdx() {
            return sleepStIdx;
        }

        /**
         * A Boolean wrapper like resultFlag, so null is possible and is neither true nor false.
         */
        public Boolean getSleepStIdxSuggest() {
            return sleepStIdxSuggest;
        }

    }

    /**
     * Fields are package-private lists with no setters; minutesList and sleepTableTimeList hold
     * strings, and each SleepDataVoListBean in sleepDataVoList pairs a sleepType with its own
     * dataList.
     */
    public static final class SleepCycleVoBean {
        List<String> minutesList;

        /** 睡眠数据VO列表 */
        List<SleepDataVoListBean> sleepDataVoList;

        List<String> sleepTableTimeList;

        public List<String> getMinutesList() {
            return minutesList;
        }

        public List<String> getSleepTableTimeList() {
            return sleepTableTimeList;
        }

        public List<SleepDataVoListBean> getSleepDataVoList() {
            return sleepDataVoList;
        }

    }

    /**
     * Pairs an Integer sleepType, which may be null, with its list of string values.
     */
    public static final class SleepDataVoListBean {

        List<String> dataList;

        /** 睡眠类型 */
        Integer sleepType;

        public Integer getSleepType() {
            return sleepType;
        }

        public List<String> getDataList() {
            return dataList;
        }

    }

    /**
     * The summary values avg, max and min are Integer, while dataList keeps its points as strings,
     * so code that plots or compares them must parse each point itself.
     */
    public static final class RateVoBean {
        /** 平均值 */
        private Integer avg;

        /** 均值显示值 */
        private String avgLabel;

        /** 数据列表 */
        private List<String> dataList;


        /** 最大值 */
        private Integer max;

        /** 最小值 */
        private Integer min;

        public Integer getMin() {
            return min;
        }

        public Integer getAvg() {
            return avg;
        }

        public Integer getMax() {
            return max;
        }

        public String getAvgLabel() {
            return avgLabel;
        }

        public List<String> getDataList() {
            return dataList;
        }

    }

    /**
     * Used for both the sleep and breath indicator lists. Most normal flags are Integer, but
     * normalFlagTurnOverIndex is declared as String, so comparing it with a code such as 1 needs
     * parsing or a string comparison.
     */
    public static final class IndexBean {
        /** 连续天数 */
        private Integer continuityDays;

        /** 连续天数次数统计，默认为1，比如连续12天，第一次12天，此值为1，隔7天后，再次连续7天，此值变为2，day值为7 */
        private Integer continuityDaysFrequency;

        /**
         * Declared as Object, so its runtime type is whatever the reply put there; a cast to
         * AHIExtendDataBean or BreathExtendDataBean succeeds only if that is the actual type, so
         * check before casting.
         */
        private Object extendData;

        /** 指标 */
        private String index;

        /** 指标名称 */
        private String indexName;

        /** 指标排序序号 */
        private Integer indexSort;

        /** 指标转化后值 */
        private String indexVal;

        /** 夜间时长小时 */
        private Integer indexValHour;

        /** 夜间时长分 */
        private Integer indexValMinute;

        /** 指标原始值 */
        private Integer indexValOriginal;

        /** 指标百分比值 */
        private Integer indexValPct;

        /** 指标标准标识 1=正常 2=偏低 3=偏高 */
        private Integer normalFlag;

        /** 呼吸指数正常标识 1=正常 2=偏低 3=偏高 */
        private Integer normalFlagAhi;

        /** 睡眠指数深睡正常标识 1=正常 2=偏低 3=偏高 */
        private Integer normalFlagDeepDuration;

        /** 睡眠指数总时长正常标识 1=正常 2=偏低 3=偏高 */
        private Integer normalFlagSleepDuration;

        /** 指标标准排序序号 */
        private Integer normalFlagSort;

        /** 指标标准提示 */
        private String normalFlagTips;

        /** 睡眠指数体动正常标识 1=正常 2=偏低 3=偏高 */
        private String normalFlagTurnOverIndex;

        /** 参考值/正常范围 */
        private String referenceValue;

        /** 趋势数据VO */
        private InExRatioDataBean reportTrendsDataVo;

        /** 是否有趋势数据 */
        private Boolean trendsDataFlag;

        public Integer getContinuityDays() {
            return continuityDays;
        }

        public Integer getContinuityDaysFrequency() {
            return continuityDaysFrequency;
        }

        public Object getExtendData() {
            return extendData;
        }

        public String getIndex() {
            return index;
        }

        public String getIndexName() {
            return indexName;
        }

        public Integer getIndexSort() {
            return indexSort;
        }

        public String getIndexVal() {
            return indexVal;
        }

        /**
         * Together with getIndexValMinute this splits a duration into parts, for example 7 hours
         * 30 minutes as 7 and 30; either part may be null.
         */
        public Integer getIndexValHour() {
            return indexValHour;
        }

        public Integer getIndexValMinute() {
            return indexValMinute;
        }

        public Integer getIndexValOriginal() {
            return indexValOriginal;
        }

        /**
         * An Integer cannot hold a fraction, so this is a whole-number percentage, such as 85
         * rather than 0.85.
         */
        public Integer getIndexValPct() {
            return indexValPct;
        }

        public Integer getNormalFlag() {
            return normalFlag;
        }

        public Integer getNormalFlagAhi() {
            return normalFlagAhi;
        }

        public Integer getNormalFlagDeepDuration() {
            return normalFlagDeepDuration;
        }

        public Integer getNormalFlagSleepDuration() {
            return normalFlagSleepDuration;
        }

        public Integer getNormalFlagSort() {
            return normalFlagSort;
        }

        public String getNormalFlagTips() {
            return normalFlagTips;
        }

        public String getNormalFlagTurnOverIndex() {
            return normalFlagTurnOverIndex;
        }

        public String getReferenceValue() {
            return referenceValue;
        }

        public Boolean getTrendsDataFlag() {
            return trendsDataFlag;
        }

        public InExRatioDataBean getReportTrendsDataVo() {
            return reportTrendsDataVo;
        }

        /**
         * Holds two string lists, data and xaxis; nothing here ties their lengths together.
         */
        public static final class InExRatioDataBean {
            List<String> data;
            List<String> xaxis;

            public List<String> getXaxis() {
                return xaxis;
            }

            public List<String> getData() {
                return data;
            }

        }

        /**
         * Groups a BreathEventVoBean, an ExEventVoBean and a BreathExTypicalEventVoBean; any of
         * the three may be null.
         */
        public static final class AHIExtendDataBean {
            BreathEventVoBean breathEventVo;

            ExEventVoBean breathExEventVo;

            BreathExTypicalEventVoBean breathExTypicalEventVo;

            public BreathEventVoBean getBreathEventVo() {
                return breathEventVo;
            }

            public ExEventVoBean getBreathExEventVo() {
                return breathExEventVo;
            }

            public BreathExTypicalEventVoBean getBreathExTypicalEventVo() {
                return breathExTypicalEventVo;
            }

        }

        /**
         * avgDuration and breathEvent are strings, while frequency is an Integer that may be null.
         */
        public static final class BreathEventVoBean {
            private String avgDuration;

            private String breathEvent;

            private Integer frequency;

            public String getBreathEvent() {
                return breathEvent;
            }

            public Integer getFrequency() {
                return frequency;
            }

            public String getAvgDuration() {
                return avgDuration;
            }

        }

        /**
         * data holds Float values and xtimeAxis holds strings; max, min and num are Integer and
         * may be null.
         */
        public static final class ExEventVoBean {
            private List<Float> data;

            private Integer max;

            private Integer min;

            private Integer num;

            private List<String> xtimeAxis;

            public Integer getNum() {
                return num;
            }

            public Integer getMin() {
                return min;
            }

            public Integer getMax() {
                return max;
            }

            public List<Float> getData() {
                return data;
            }

            public List<String> getXtimeAxis() {
                return xtimeAxis;
            }

        }

        /**
         * webUrlList and noWebUrlList share the same WebUrlBean shape of time and url strings;
         * sliceNum is a separate Integer.
         */
        public static final class BreathExTypicalEventVoBean {
            private List<WebUrlBean> noWebUrlList;
            private Integer sliceNum;
            private List<WebUrlBean> webUrlList;

            public Integer getSliceNum() {
                return sliceNum;
            }

            public List<WebUrlBean> getWebUrlList() {
                return webUrlList;
            }

            public List<WebUrlBean> getNoWebUrlList() {
                return noWebUrlList;
            }

            /**
             * Both strings may be null; url is returned as given, with no checks.
             */
            public static final class WebUrlBean {
                String time;
                String url;

                public String getTime() {
                    return time;
                }

                public String getUrl() {
                    return url;
                }

            }
        }

        /**
         * Links a date and a selected-date flag to this class's InExRatioDataBean of data and
         * xaxis lists.
         */
        public static final class BreathExtendDataBean {
            private String date;

            private InExRatioDataBean inExRatioData;

            private Boolean isSelectedDate;

            public String getDate() {
                return date;
            }

            /**
             * As with getLeft, the is prefix is dropped, so isSelectedDate is read through
             * getSelectedDate; the value may be null.
             */
            public Boolean getSelectedDate() {
                return isSelectedDate;
            }

            public InExRatioDataBean getInExRatioData() {
                return inExRatioData;
            }

        }
    }
}
