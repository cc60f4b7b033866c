/*
 * Stand-in interface for the screening host, an outside system that is not rebuilt here (see
 * README, "Stand-ins"): tells whether an account is on the blacklist.
 */
package com.melvavio.cs.comm.api;

public interface IScreeningHost {

    boolean hit(String account);
}
