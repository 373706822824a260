/*
 * LitePal-mapped record that keeps per-task inspection statistics: the task id, how many tasks the
 * user has, the task type, how many devices are unfinished, and two commit-state flags. It holds
 * no logic beyond accessors, so callers decide when hasCommit and isCommitFail change. Like
 * DeviceCountBean, all of its rows are removed by DataCleanManager.clearAllData.
 */
package com.lansatra.mynec.sql;

import org.litepal.crud.DataSupport;

public class TaskCountBean extends DataSupport {
    private long id;
    /**
     * 巡检任务id
     */
    private String RTASK_ID;
    /**
     * 该用户下有多少巡检任务
     */
    private int allCount;
    /**
     *巡检任务项目
     */
    private int type;

    private boolean hasCommit;

    /**
     * 未完成的巡检设备
     */
    private int unfinishCount;

    /**
     * Starts as false, so a newly built record counts as not failed until setCommitFail(true) is
     * called.
     */
    private boolean isCommitFail =false;

    public boolean isCommitFail() {
        return isCommitFail;
    }

    /**
     * The setter name drops the "is" prefix and pairs with isCommitFail above.
     */
    public void setCommitFail(boolean commitFail) {
        isCommitFail = commitFail;
    }

    public boolean isHasCommit() {
        return hasCommit;
    }

    public void setHasCommit(boolean hasCommit) {
        this.hasCommit = hasCommit;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public String getRTASK_ID() {
        return RTASK_ID;
    }

    public void setRTASK_ID(String RTASK_ID) {
        this.RTASK_ID = RTASK_ID;
    }

    public int getUnfinishCount() {
        return unfinishCount;
    }

    public void setUnfinishCount(int unfinishCount) {
        this.unfinishCount = unfinishCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
