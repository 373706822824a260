package com.lansatra.mynec.javaBean;

/**
 * Pairs an address with a task. The type field plays no part in equality.
 */
public class UpdateAddressStaticBean {


    private String addressID;
    private String taskID;
    private int type;

    public String getAddressID() {
        return addressID;
    }

    public void setAddressID(String addressID) {
        this.addressID = addressID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Two instances are equal when addressID and taskID match. The argument must be this class, or
     * the cast throws, and both fields must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        UpdateAddressStaticBean ageStu = (UpdateAddressStaticBean) obj;
        return this.addressID.equals(ageStu.getAddressID()) && this.taskID.equals(ageStu.getTaskID());
    }
}
