/*
 * Describes the request for health trends for one bed, a date and a span of 7 or 30 days, and the
 * reply's bean tree. ReportTrendsBean is the root, holding heart and breath rate trends, indicator
 * trends and sleep regularity data. Every bean in the tree except the nested BreathExtendDataBean
 * implements Serializable, so the tree can be written with Java serialization as long as each
 * value it holds is serializable. Several names match beans in ReportApi, but these are separate
 * types with different fields: here RateVoBean's points are DataBean objects, and IndexBean's
 * trend data adds deep and light series.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明：健康趋势接口
 */
public class ReportTrendsApi implements IRequestApi {

    /**
     * 床设备ID
     */
    private Integer bedId;
    /**
     * 传入日期
     */
    private String date;
    /**
     * 报告天数 7,30
     */
    private Integer healthTrendsDays;

    /**
     * Returns this, so a full request reads new
     * ReportTrendsApi().setBedId(id).setDate(d).setHealthTrendsDays(7).
     */
    public ReportTrendsApi setBedId(Integer bedId) {
        this.bedId = bedId;
        return this;
    }

    public ReportTrendsApi setDate(String date) {
        this.date = date;
        return this;
    }

    /**
     * 7 asks for a week of trend data and 30 for a month; no other value is rejected here.
     */
    public ReportTrendsApi setHealthTrendsDays(Integer healthTrendsDays) {
        this.healthTrendsDays = healthTrendsDays;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/health/reportTrends";
    }

    /**
     * Java serialization of this bean reaches the nested RateVoBean, IndexBean and SleepLawVoBean,
     * which also implement Serializable; it can still fail if a list or an IndexBean's Object
     * extendData holds a non-serializable value at runtime.
     */
    public static final class ReportTrendsBean implements Serializable {
        private Integer bedId;

        /**
         * 呼吸频率趋势VO
         */
        private RateVoBean breathRateTrendsVo;

        /**
         * 趋势时长 7或30
         */
        private Integer healthTrendsDays;

        /**
         * 心率趋势VO
         */
        private RateVoBean heartRateTrendsVo;

        /**
         * 是否出结果 true是 false否
         */
        private Boolean resultFlag;

        /**
         * 未出结果原因
         */
        private String resultReason;
        /**
         * 指标趋势列表
         */
        private List<IndexBean> reportIndexList;

        /**
         * 睡眠规律VO
         */
        private SleepLawVoBean sleepLawVo;

        /**
         * This and the three flags below are Boolean wrappers that can be null; compare them with
         * Boolean.TRUE rather than unboxing them.
         */
        private Boolean trendsClickFlagAll;

        private Boolean trendsNewFlag30;

        private Boolean trendsNewFlag7;

        private Boolean trendsNewFlagAll;

        public Integer getBedId() {
            return bedId;
        }

        /**
         * Heart and breath trends share RateVoBean, so both are read the same way through
         * getDataList.
         */
        public RateVoBean getBreathRateTrendsVo() {
            return breathRateTrendsVo;
        }

        public Integer getHealthTrendsDays() {
            return healthTrendsDays;
        }

        public RateVoBean getHeartRateTrendsVo() {
            return heartRateTrendsVo;
        }

        public Boolean getResultFlag() {
            return resultFlag;
        }

        public List<IndexBean> getReportIndexList() {
            return reportIndexList;
        }

        public String getResultReason() {
            return resultReason;
        }

        public SleepLawVoBean getSleepLawVo() {
            return sleepLawVo;
        }

        public Boolean getTrendsClickFlagAll() {
            return trendsClickFlagAll;
        }

        public Boolean getTrendsNewFlag30() {
            return trendsNewFlag30;
        }

        public Boolean getTrendsNewFlag7() {
            return trendsNewFlag7;
        }

        public Boolean getTrendsNewFlagAll() {
            return trendsNewFlagAll;
        }

    }

    /**
     * Unlike ReportApi.RateVoBean, its dataList holds DataBean objects with a per-date avg, max
     * and min rather than plain strings.
     */
    public static final class RateVoBean implements Serializable {
        /**
         * 平均值
         */
        private Integer avg;

        /**
         * 均值显示值
         */
        private String avgLabel;

        /**
         * 数据列表 DataBean
         */
        private List<DataBean> dataList;

        /**
         * 最大值
         */
        private Integer max;

        /**
         * 最小值
         */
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

        public List<DataBean> getDataList() {
            return dataList;
        }

    }

    /**
     * All four values are strings, while RateVoBean's avg, max and min are Integer, so a point
     * such as max "88" must be parsed before it can be compared with a summary value of 88.
     */
    public static final class DataBean implements Serializable {
        /**
         * 日期
         */
        private String date;

        /**
         * 均值
         */
        private String avg;

        /**
         * 最大值
         */
        private String max;

        /**
         * 最小值
         */
        private String min;

        public String getDate() {
            return date;
        }

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }

        public String getAvg() {
            return avg;
        }

    }

    /**
     * Same fields as ReportApi.IndexBean, but reportTrendsDataVo here is this class's
     * InExRatioDataBean, which adds deepData and lightData; normalFlagTurnOverIndex is again a
     * String.
     */
    public static final class IndexBean implements Serializable {
        /**
         * 连续日期
         */
        private Integer continuityDays;

        /**
         * 连续天数次数统计，默认为1，比如连续12天，第一次12天，此值为1，隔7天后，再次连续7天，此值变为2，day值为7
         */
        private Integer continuityDaysFrequency;

        /**
         * 扩展数据
         */
        private Object extendData;

        /**
         * 指标
         */
        private String index;

        /**
         * 指标名称
         */
        private String indexName;

        /**
         * 指标排序序号
         */
        private Integer indexSort;

        /**
         * 指标转化后值
         */
        private String indexVal;

        /**
         * 夜间时长小时
         */
        private Integer indexValHour;

        /**
         * 夜间时长分
         */
        private Integer indexValMinute;

        /**
         * 指标原始值
         */
        private Integer indexValOriginal;

        /**
         * 指标百分比值
         */
        private Integer indexValPct;

        /**
         * 指标标准标识 1=正常 2=偏低 3=偏高
         */
        private Integer normalFlag;

        /**
         * 呼吸指数正常标识 1=正常 2=偏低 3=偏高
         */
        private Integer normalFlagAhi;

        /**
         * 睡眠指数深睡正常标识 1=正常 2=偏低 3=偏高
         */
        private Integer normalFlagDeepDuration;

        /**
         * 睡眠指数总时长正常标识 1=正常 2=偏低 3=偏高
         */
        private Integer normalFlagSleepDuration;

        /**
         * 指标标准排序序号
         */
        private Integer normalFlagSort;

        /**
         * 指标标准提示
         */
        private String normalFlagTips;

        /**
         * 睡眠指数体动正常标识 1=正常 2=偏低 3=偏高
         */
        private String normalFlagTurnOverIndex;

        /**
         * 参考值/正常范围
         */
        private String referenceValue;

        /**
         * 趋势数据VO
         */
        private InExRatioDataBean reportTrendsDataVo;

        /**
         * 是否有趋势数据
         */
        private Boolean trendsDataFlag;

        public Integer getContinuityDays() {
            return continuityDays;
        }

        public Integer getContinuityDaysFrequency() {
            return continuityDaysFrequency;
        }

        /**
         * Returns the raw Object; its runtime type must be checked before casting, and it also
         * decides whether this IndexBean can be serialized.
         */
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
         * Paired with getIndexValMinute, for example 7 and 30 for 7 hours 30 minutes; either part
         * may be null.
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
         * Does not implement Serializable, and its inExRatioData is ReportApi's InExRatioDataBean
         * with data and xaxis only, not the deepData and lightData variant declared next to it.
         */
        public static final class BreathExtendDataBean {
            private String date;
            private ReportApi.IndexBean.InExRatioDataBean inExRatioData;
            private Boolean isSelectedDate;

            public String getDate() {
                return date;
            }

            public Boolean getSelectedDate() {
                return isSelectedDate;
            }

            public ReportApi.IndexBean.InExRatioDataBean getInExRatioData() {
                return inExRatioData;
            }
        }

        /**
         * Four separate string lists; nothing here ties their lengths together, and any of them
         * may be null.
         */
        public static final class InExRatioDataBean implements Serializable {

            List<String> deepData;

            List<String> lightData;

            /**
             * 指标指数折线图构建的数据
             */
            List<String> data;

            List<String> xaxis;

            public List<String> getDeepData() {
                return deepData;
            }

            public List<String> getLightData() {
                return lightData;
            }

            public List<String> getXaxis() {
                return xaxis;
            }

            public List<String> getData() {
                return data;
            }

        }
    }

    /**
     * sleepLawIrregularFlag is a Boolean wrapper that may be null, and sleepLawType is a String,
     * so it must be compared as text.
     */
    public static final class SleepLawVoBean implements Serializable {
        /**
         * 睡眠规律数据列表
         */
        private List<SleepLawDataBean> sleepLawDataList;

        /**
         * 睡眠时间是否规律
         */
        private Boolean sleepLawIrregularFlag;

        /**
         * 睡眠规律类型
         */
        private String sleepLawType;

        /**
         * May be null or empty; each SleepLawDataBean in it covers one date.
         */
        public List<SleepLawDataBean> getSleepLawDataList() {
            return sleepLawDataList;
        }

        public Boolean getSleepLawIrregularFlag() {
            return sleepLawIrregularFlag;
        }

        public String getSleepLawType() {
            return sleepLawType;
        }

    }

    /**
     * Each entry holds one date's bed and sleep times, all as strings; the field name getBedIdx
     * again gives the getter getGetBedIdx.
     */
    public static final class SleepLawDataBean implements Serializable {
        /**
         * 规律日期
         */
        private String date;

        /**
         * 上床时间
         */
        private String getBedIdx;

        /**
         * 离床时间
         */
        private String leaveBedIdx;

        /**
         * 睡眠结束时间
         */
        private String sleepEdIdx;

        /**
         * 睡眠开始时间
         */
        private String sleepStIdx;

        public String getDate() {
            return date;
        }

        public String getGetBedIdx() {
            return getBedIdx;
        }

        public String getLeaveBedIdx() {
            return leaveBedIdx;
        }

        public String getSleepEdIdx() {
            return sleepEdIdx;
        }

        public String getSleepStIdx() {
            return sleepStIdx;
        }

    }


}
