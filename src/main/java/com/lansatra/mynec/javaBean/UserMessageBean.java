/*
 * Holds six string fields with plain accessors; the only logic is isAtStation, which tests whether
 * an id appears as a whole entry in the comma-separated STATIONID.
 */
package com.lansatra.mynec.javaBean;

public class UserMessageBean {


        private String LEVEL;
        private String ROLENAME;
        private String ROLENO;
        private String STATIONID;
        private String STATIONNAME;
        private String TREEIDS;

        public String getLEVEL() {
            return LEVEL;
        }

        public void setLEVEL(String LEVEL) {
            this.LEVEL = LEVEL;
        }

        public String getROLENAME() {
            return ROLENAME;
        }

        public void setROLENAME(String ROLENAME) {
            this.ROLENAME = ROLENAME;
        }

        public String getROLENO() {
            return ROLENO;
        }

        public void setROLENO(String ROLENO) {
            this.ROLENO = ROLENO;
        }

        public String getSTATIONID() {
            return STATIONID;
        }

        public void setSTATIONID(String STATIONID) {
            this.STATIONID = STATIONID;
        }

        public String getSTATIONNAME() {
            return STATIONNAME;
        }

        public void setSTATIONNAME(String STATIONNAME) {
            this.STATIONNAME = STATIONNAME;
        }

        public String getTREEIDS() {
            return TREEIDS;
        }

        public void setTREEIDS(String TREEIDS) {
            this.TREEIDS = TREEIDS;
        }

        /** Whether a station's id is one of the ids in the STATIONID comma list: "1" is in "2,1", not in "12". */
        public boolean isAtStation(String stationId) {
            // Wrapping both sides in commas makes only whole entries match, including the first
            // and last entries: ",2,1," contains ",1,". A null STATIONID becomes the text
            // ",null,", so it matches only a stationId of "null" or null. Spaces are not trimmed,
            // so "2, 1" does not contain 1.
            return ("," + STATIONID + ",").contains("," + stationId + ",");
        }

}
