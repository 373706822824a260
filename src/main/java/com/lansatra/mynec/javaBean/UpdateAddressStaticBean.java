/*
 * Holds an address id, a task id and an int type, with equality based on the two ids only.
 */
package com.lansatra.mynec.javaBean;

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
     * Two instances are equal when addressID and taskID match; any other object, or null, is not
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UpdateAddressStaticBean)) {
            return false;
        }
        UpdateAddressStaticBean ageStu = (UpdateAddressStaticBean) obj;
        // TextUtils.equals treats two nulls as equal, so beans with null addressID and the same
        // taskID match. Type is never compared, so beans of type 1 and type 2 with equal ids are
        // equal.
        return android.text.TextUtils.equals(this.addressID, ageStu.getAddressID()) && android.text.TextUtils.equals(this.taskID, ageStu.getTaskID());
    }
}
