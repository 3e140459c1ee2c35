/*
 * Plain holder for the three strings cNId, cCLO and cTimings, each with a getter and setter;
 * nothing is validated, so any may be null.
 */
package com.zaltedor.android.Model;

public class HIAContentLocationModel {

    String cNId;
    String cCLO;
    String cTimings;

    public String getcNId() {
        return cNId;
    }

    public void setcNId(String cNId) {
        this.cNId = cNId;
    }

    public String getcCLO() {
        return cCLO;
    }

    public void setcCLO(String cCLO) {
        this.cCLO = cCLO;
    }

    public String getcTimings() {
        return cTimings;
    }

    public void setcTimings(String cTimings) {
        this.cTimings = cTimings;
    }


}
