/*
 * Entry point of the STP check for the message handlers: keys the requests by check type and runs
 * the check on an entry.
 */
package com.melvavio.cs.busi.utils;

import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.service.stp.StpCheckCall;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class STPCheckHelperService {

    @Resource
    private StpCheckCall stpCheckCall;

    public Map<String, CheckRequest> setRequestParam(CheckRequest... requests) {
        Map<String, CheckRequest> map = new LinkedHashMap<>();
        for (CheckRequest request : requests) {
            map.put(request.getCheckType().text, request);
        }
        return map;
    }

    public CheckModel sendCheck(CheckModel entry) {
        return stpCheckCall.execute(entry);
    }
}
