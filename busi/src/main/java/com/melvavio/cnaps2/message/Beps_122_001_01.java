/*
 * beps.122.001.01 batch message; only its entry type is used, as the payload type of the checks.
 */
package com.melvavio.cnaps2.message;

public class Beps_122_001_01 {

    public static class TRANS_INFO {
    }
}
