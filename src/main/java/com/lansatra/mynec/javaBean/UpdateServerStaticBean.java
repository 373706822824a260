/*
 * Holds a task id, a device id and two int counts, with equality based on the ids alone.
 */
package com.lansatra.mynec.javaBean;

public  class UpdateServerStaticBean {

    private String TASK_ID;
    private String DEVICE_ID;
    /**
     * Both counts default to 0 when unset.
     */
    private int UN_FINISH_COUNT;
    private int FINISH_COUNT;

    public String getTASK_ID() {
        return TASK_ID;
    }

    public void setTASK_ID(String TASK_ID) {
        this.TASK_ID = TASK_ID;
    }

    public String getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(String DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }

    public int getUN_FINISH_COUNT() {
        return UN_FINISH_COUNT;
    }

    public void setUN_FINISH_COUNT(int UN_FINISH_COUNT) {
        this.UN_FINISH_COUNT = UN_FINISH_COUNT;
    }

    public int getFINISH_COUNT() {
        return FINISH_COUNT;
    }

    public void setFINISH_COUNT(int FINISH_COUNT) {
        this.FINISH_COUNT = FINISH_COUNT;
    }

    /**
     * Two instances are equal when TASK_ID and DEVICE_ID match, so list lookups ignore the two
     * counts; any other object, or null, is not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UpdateServerStaticBean)) {
            return false;
        }
        UpdateServerStaticBean ageStu = (UpdateServerStaticBean) obj;
        // TextUtils.equals treats two nulls as equal, so beans whose TASK_ID and DEVICE_ID are
        // both null match each other. Example: TASK_ID "t1", DEVICE_ID "d1" and counts 3 and 5 is
        // equal to a bean with "t1", "d1" and counts 0 and 0.
        return android.text.TextUtils.equals(this.TASK_ID, ageStu.getTASK_ID()) && android.text.TextUtils.equals(this.DEVICE_ID, ageStu.getDEVICE_ID());
    }

}
