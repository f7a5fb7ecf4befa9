/*
 * Fetches option lists for several health-profile categories, such as action ability, sex,
 * insomnia, snore and breath. The request declares no fields. Each category arrives as a list of
 * maps; in the sample each map has the keys code, name and sort, all with string values.
 * GetBedInformationBean exposes each list through a getter named after its snake_case key, so the
 * field names must match those keys.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;
import java.util.Map;

/**
 * 当前得卧室类别详情 api
 */
public class GetBedInformationApi implements IRequestApi {

    @Override
    public String getApi() {
        return "bedInformation/getType";
    }


    /**
     * A category absent from the reply leaves its getter returning null. Sort values are strings,
     * so lexical ordering would put "10" before "2"; the largest sort in the sample is "7".
     */
    public static final class GetBedInformationBean {

        /**
         * night_frequency : [{"code":"02-01","name":"1次","sort":"1"},{"code":"02-02","name":"2次","sort":"2"},{"code":"02-03","name":"3次","sort":"3"},{"code":"02-04","name":"4次","sort":"4"},{"code":"02-05","name":"5次","sort":"5"}]
         * action_ability : [{"code":"01-01","name":"完全不能活动","sort":"1"},{"code":"01-02","name":"小部分能活动","sort":"2"},{"code":"01-03","name":"基本能活动","sort":"3"},{"code":"01-04","name":"能基本完成微小的自主运动","sort":"4"},{"code":"01-05","name":"可以完成正常的移动活动","sort":"5"}]
         * age_group : [{"code":"04-01","name":"18-29岁","sort":"1"},{"code":"04-02","name":"30-39岁","sort":"2"},{"code":"04-03","name":"40-49岁","sort":"3"},{"code":"04-04","name":"50-59岁","sort":"4"},{"code":"04-05","name":"60-69岁","sort":"5"}]
         * sex : [{"code":"03-01","name":"男","sort":"1"},{"code":"03-02","name":"女","sort":"2"}]
         * fall_history : [{"code":"9-1","name":"无","sort":"1"},{"code":"9-2","name":"有","sort":"2"}]
         * heart : [{"code":"05-01","name":"4.心衰","sort":"4"},{"code":"05-02","name":"5.心肌梗死","sort":"5"},{"code":"05-03","name":"6.冠心病","sort":"6"},{"code":"05-04","name":"7.房颤","sort":"7"}]
         * insomnia : [{"code":"06-01","name":"从不","sort":"1"},{"code":"06-02","name":"偶尔","sort":"2"},{"code":"06-03","name":"经常","sort":"3"},{"code":"06-04","name":"每天都有","sort":"4"}]
         * snore : [{"code":"07-01","name":"从不","sort":"1"},{"code":"07-02","name":"偶尔","sort":"2"},{"code":"07-03","name":"经常","sort":"3"},{"code":"07-04","name":"每天都有","sort":"4"}]
         * breath : [{"code":"08-01","name":"1.慢阻肺疾病","sort":"1"},{"code":"08-02","name":"2.肺气肿","sort":"2"},{"code":"08-03","name":"3.反复支气管炎","sort":"3"}]
         * cognitive_state : [{"code":"10-1","name":"无","sort":"1"},{"code":"10-2","name":"有","sort":"2"}]
         * infusion : [{"code":"11-1","name":"无","sort":"1"},{"code":"11-2","name":"有","sort":"2"}]
         * sleep_disordered_breathing : [{"code":"12-1","name":"1.鼾症","sort":"1"},{"code":"12-2","name":"2.阻塞性睡眠暂停症","sort":"2"},{"code":"12-3","name":"3.睡眠低通气综合征","sort":"3"},{"code":"12-4","name":"4.无","sort":"4"}]
         * medical_diagnosis : [{"code":"05-01","name":"冠心病","sort":"1"},{"code":"05-02","name":"心肌梗死","sort":"2"},{"code":"05-03","name":"心衰","sort":"3"},{"code":"05-04","name":"房颤","sort":"4"}]
         */

        private List<Map<String, String>> night_frequency;
        private List<Map<String, String>> action_ability;
        private List<Map<String, String>> age_group;
        private List<Map<String, String>> sex;
        private List<Map<String, String>> fall_history;
        /**
         * Codes are not unique across categories. In the sample, 05-01 is "4.心衰" here but "冠心病" in
         * medical_diagnosis, so an entry should be looked up by category and code together.
         */
        private List<Map<String, String>> heart;
        private List<Map<String, String>> insomnia;
        private List<Map<String, String>> snore;
        /**
         * The sample names carry a numeric prefix such as "1.", and the HealthInfoBean sample
         * stores these full names, prefix included, rather than codes like 08-01.
         */
        private List<Map<String, String>> breath;
        private List<Map<String, String>> cognitive_state;
        private List<Map<String, String>> infusion;
        /**
         * Code widths vary: 12-1 here and 9-1 in fall_history drop the zero padding seen in 02-01.
         * Compare codes as whole strings rather than splitting them by fixed width.
         */
        private List<Map<String, String>> sleep_disordered_breathing;
        private List<Map<String, String>> medical_diagnosis;

        public List<Map<String, String>> getNight_frequency() {
            return night_frequency;
        }

        public List<Map<String, String>> getAction_ability() {
            return action_ability;
        }

        public List<Map<String, String>> getAge_group() {
            return age_group;
        }

        public List<Map<String, String>> getSex() {
            return sex;
        }

        public List<Map<String, String>> getFall_history() {
            return fall_history;
        }

        public List<Map<String, String>> getHeart() {
            return heart;
        }

        public List<Map<String, String>> getInsomnia() {
            return insomnia;
        }

        public List<Map<String, String>> getSnore() {
            return snore;
        }

        public List<Map<String, String>> getBreath() {
            return breath;
        }

        public List<Map<String, String>> getCognitive_state() {
            return cognitive_state;
        }

        public List<Map<String, String>> getInfusion() {
            return infusion;
        }

        public List<Map<String, String>> getSleep_disordered_breathing() {
            return sleep_disordered_breathing;
        }

        public List<Map<String, String>> getMedical_diagnosis() {
            return medical_diagnosis;
        }
    }
}
