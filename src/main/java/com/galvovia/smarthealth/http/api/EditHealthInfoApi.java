/*
 * Updates an existing health profile, chosen by its record id, with the same answers the add
 * request carries. Single-choice values are boxed Integers and multi-choice values are string
 * lists. Callers chain the setters, each returning this, and any field never set stays null.
 */
package com.galvovia.smarthealth.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 编辑用户健康 api
 */
public class EditHealthInfoApi implements IRequestApi {

    /**
     * The add request identifies the profile by serial code; this edit request identifies it by
     * record id instead.
     */
    private Integer id;
    private Integer actionAbility;
    private List<String> breath;
    private List<String> heart;
    private Integer insomnia;
    private List<String> sleepDisorderedBreathing;
    private Integer snore;


    public EditHealthInfoApi setId(Integer id) {
        this.id = id;
        return this;
    }

    public EditHealthInfoApi setActionAbility(Integer actionAbility) {
        this.actionAbility = actionAbility;
        return this;
    }

    public EditHealthInfoApi setBreath(List<String> breath) {
        this.breath = breath;
        return this;
    }

    public EditHealthInfoApi setHeart(List<String> heart) {
        this.heart = heart;
        return this;
    }

    public EditHealthInfoApi setInsomnia(Integer insomnia) {
        this.insomnia = insomnia;
        return this;
    }

    public EditHealthInfoApi setSleepDisorderedBreathing(List<String> sleepDisorderedBreathing) {
        this.sleepDisorderedBreathing = sleepDisorderedBreathing;
        return this;
    }

    public EditHealthInfoApi setSnore(Integer snore) {
        this.snore = snore;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/my/editHealthInfo";
    }

}
