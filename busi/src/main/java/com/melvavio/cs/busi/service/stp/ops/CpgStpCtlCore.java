/*
 * Reads the STP check switches: the enabled CPG_STP_CTL rows keyed by check config name.
 */
package com.melvavio.cs.busi.service.stp.ops;

import com.melvavio.cpg.mapper.CpgStpCtlMapper;
import com.melvavio.cpg.model.CpgStpCtl;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CpgStpCtlCore {

    @Resource
    private CpgStpCtlMapper cpgStpCtlMapper;

    public Map<String, CpgStpCtl> initialCpgStpCtl() {
        Map<String, CpgStpCtl> map = new HashMap<>();
        for (CpgStpCtl ctl : cpgStpCtlMapper.selectEnabled()) {
            map.put(ctl.getCtlName(), ctl);
        }
        return map;
    }
}
