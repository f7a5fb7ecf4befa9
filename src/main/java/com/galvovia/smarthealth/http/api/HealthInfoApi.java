/*
 * Fetches the health profile linked to one device serial code. HealthInfoBean returns the record
 * id together with single-choice Integers and multi-choice string lists whose names and types
 * match those in the add and edit requests.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 获取用户健康信息 api
 */
public class HealthInfoApi implements IRequestApi {

    private String snCode;

    public HealthInfoApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/healthInfo";
    }

    public static final class HealthInfoBean {
        /**
         * id : 3
         * actionAbility : 1
         * breath : ["1.慢阻肺疾病","2.肺气肿","3.反复支气管炎"]
         * heart : ["4.心衰","6.冠心病","7.房颤"]
         * insomnia : 3
         * sleepDisorderedBreathing : ["1.鼾症","2.阻塞性睡眠暂停症","3.睡眠低通气综合征"]
         * snore : 2
         */

        Integer id;
        /**
         * The fields are package-private and have only getters. Every one is boxed or a list, so
         * each may be null.
         */
        Integer actionAbility;
        List<String> breath;
        List<String> heart;
        Integer insomnia;
        List<String> sleepDisorderedBreathing;
        Integer snore;

        public Integer getActionAbility() {
            return actionAbility;
        }

        /**
         * The sample lists hold the full option names, numeric prefix included, such as "1.慢阻肺疾病",
         * rather than option codes.
         */
        public List<String> getBreath() {
            return breath;
        }

        public List<String> getHeart() {
            return heart;
        }

        public Integer getId() {
            return id;
        }

        public Integer getInsomnia() {
            return insomnia;
        }

        public List<String> getSleepDisorderedBreathing() {
            return sleepDisorderedBreathing;
        }

        public Integer getSnore() {
            return snore;
        }
    }
}
