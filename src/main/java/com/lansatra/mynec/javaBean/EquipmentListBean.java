/*
 * Wraps a list of minimal device entries, each an Arr0Bean with only a DEVICE_NAME string and a
 * DEVICE_ID int, whose accessors store and return values unchanged.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper; Arr0Bean is Serializable as well, so filled lists serialize too.
 */
public class EquipmentListBean implements Serializable {

    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean implements Serializable {

        private String DEVICE_NAME;
        /**
         * An int, so it reads 0 until setDEVICE_ID is called.
         */
        private int DEVICE_ID;

        public String getDEVICE_NAME() {
            return DEVICE_NAME;
        }

        public void setDEVICE_NAME(String DEVICE_NAME) {
            this.DEVICE_NAME = DEVICE_NAME;
        }

        public int getDEVICE_ID() {
            return DEVICE_ID;
        }

        public void setDEVICE_ID(int DEVICE_ID) {
            this.DEVICE_ID = DEVICE_ID;
        }
    }
}
