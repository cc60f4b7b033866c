/*
 * Stand-in for the screening host (see README, "Stand-ins"): an account is a hit when it is listed
 * in the property stub.screening.blacklist (comma-separated account numbers).
 */
package com.melvavio.cs.comm.api;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ScreeningHostStub implements IScreeningHost {

    private static final Logger log = LoggerFactory.getLogger(ScreeningHostStub.class);

    @Value("${stub.screening.blacklist:}")
    private String[] blacklist;

    @Override
    public boolean hit(String account) {
        boolean hit = Arrays.asList(blacklist).contains(account);
        log.info("screening stand-in: account {} hit={}", account, hit);
        return hit;
    }
}
