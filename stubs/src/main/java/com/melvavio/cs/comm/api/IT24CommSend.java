/*
 * Stand-in for the link to the T24 core banking host, which is not rebuilt here (see README,
 * "Stand-ins"): the interface the services send T24 XML messages through.
 */
package com.melvavio.cs.comm.api;

public interface IT24CommSend {

    void send(String message);
}
