/*
 * Describes the request that adds a user's health profile for one device serial code. Callers
 * chain the setters, each of which returns this, and then hand the object to the HTTP library,
 * which calls getApi for the path. Any field that is never set stays null.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 添加用户健康信息 api
 */
public class AddHealthInfoApi implements IRequestApi {

    private String snCode;
    /**
     * Multi-choice answers go as lists of strings. The single-choice answers below are boxed
     * Integers, so they can stay null when unset.
     */
    private List<String> breath;
    private List<String> heart;
    private List<String> sleepDisorderedBreathing;
    private Integer actionAbility;
    private Integer insomnia;
    private Integer snore;

    public AddHealthInfoApi setSnCode(String snCode) {
        this.snCode = snCode;
        return this;
    }

    public AddHealthInfoApi setBreath(List<String> breath) {
        this.breath = breath;
        return this;
    }

    public AddHealthInfoApi setHeart(List<String> heart) {
        this.heart = heart;
        return this;
    }

    public AddHealthInfoApi setSleepDisorderedBreathing(List<String> sleepDisorderedBreathing) {
        this.sleepDisorderedBreathing = sleepDisorderedBreathing;
        return this;
    }

    public AddHealthInfoApi setActionAbility(Integer actionAbility) {
        this.actionAbility = actionAbility;
        return this;
    }

    public AddHealthInfoApi setInsomnia(Integer insomnia) {
        this.insomnia = insomnia;
        return this;
    }

    public AddHealthInfoApi setSnore(Integer snore) {
        this.snore = snore;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/basicInfo/addHealthInfo";
    }
}
