package com.lansatra.mynec.javaBean;

/**
 * A meter-reading rule of a stopped device, set aside (LitePal, a table of its own) until the
 * device is enabled again; the same fields as MeterRuleChildBean.
 */
public class CacheMeterRuleChildBean extends MeterRuleChildBean {
}
