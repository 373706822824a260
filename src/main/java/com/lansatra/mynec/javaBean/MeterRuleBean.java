package com.lansatra.mynec.javaBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The meter-reading rules of one device in a meter task (getMeterTaskRuleList arr0[0]), kept by LitePal
 * with its rules (one-to-many rule_list).
 */
public class MeterRuleBean extends DataSupport {
    /**
     * Stored by LitePal, which fills id on save.
     */
    private long id;
    private String task_id;
    private int device_id;
    private String device_code;
    /**
     * Starts as an empty list, so a bean built here never returns null from getRule_list(). There
     * are no setters, so the fields are filled by LitePal or by parsing.
     */
    private List<MeterRuleChildBean> rule_list = new ArrayList<>();

    public long getId() {
        return id;
    }

    public List<MeterRuleChildBean> getRule_list() {
        return rule_list;
    }
}
