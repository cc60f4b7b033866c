/*
 * saps.604.001.01 processing notice; TNPCPRCINF carries the processing status and reject text.
 */
package com.melvavio.cnaps2.message;

public class Saps_604_001_01 {
    public TNPCPRCINF TNPCPRCINF;

    public static class TNPCPRCINF {
        public String PROC_STATUS;
        public String REJECT_INFO;
    }
}
