/*
 * Records HVPS and BEPS payment exceptions in the exception table. handle reads the HVPS exception
 * data for a coreId, sets that transaction's status to "22", then inserts a row built from the
 * data it read. The genCpgExceptionInf overloads turn an HVPS model, a BEPS model or a CNAPS2
 * message header into a CpgExceptionInf with status "00" and an id from serviceUtil.genId("SYSM").
 * CommUtils is injected through a setter and the other helpers through fields.
 */
package com.melvavio.cs.busi.service.exception;

import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.mapper.bizMapper.CpgExceptionInfBizMapper;
import com.melvavio.cnaps2.message.CNAPS2_HEAD;
import com.melvavio.cnaps2.model.bizModel.BepsExceptionBizModel;
import com.melvavio.cnaps2.model.bizModel.HvpsExceptionBizModel;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cpg.mapper.CpgExceptionInfMapper;
import com.melvavio.cpg.model.CpgExceptionInf;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.utils.CommUtils;
import com.melvavio.cs.busi.utils.ServiceUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CsExceptionInfoSave {
    private static final Logger logger = LoggerFactory
            .getLogger(CsExceptionInfoSave.class);
    /**
     * Assigned by setCommUtils and read only when a record is built from a message header.
     */
    private CommUtils commUtils;
    @Resource
    CpgExceptionInfBizMapper cpgExceptionInfBizMapper;
    @Resource
    Cp2TxnMapper cp2TxnMapper;
    @Resource
    CpgExceptionInfMapper cpgExceptionInfMapper;
    @Autowired
    ServiceUtil serviceUtil;
    @Resource
    CsCustTxnMapperExt csCustTxnMapperExt;

    /**
     * The exception data is read before the status update, so the inserted record reflects the
     * transaction as it was before the change.
     */
    public void handle(String coreId, String exceptionType) {
        HvpsExceptionBizModel hvps = cpgExceptionInfBizMapper
                .getHvpsExceptionInfById(coreId);
        //2.1更新大额请求表状态
        csCustTxnMapperExt.updateTxnComStatusById(coreId, "22");
        //2.2插入异常信息
        cpgExceptionInfMapper.insertSelective(genCpgExceptionInf(hvps, exceptionType));
    }

    /**
     * Maps the HVPS biz model field by field; brno comes from kinbr and the packet number from
     * pkgNoTmp.
     */
    public CpgExceptionInf genCpgExceptionInf(HvpsExceptionBizModel hvps, String exceptionType) {
        CpgExceptionInf cpgExceptionInf = new CpgExceptionInf();
        cpgExceptionInf.setId(serviceUtil.genId("SYSM"));
        cpgExceptionInf.setTxnId(hvps.getTxnId());
        cpgExceptionInf.setBrno(hvps.getKinbr());
        // The system code is fixed per overload: "HVPS" here, "BEPS" for the BEPS overload.
        cpgExceptionInf.setSysCode("HVPS");
        cpgExceptionInf.setPkgNo(hvps.getPkgNoTmp());
        cpgExceptionInf.setWorkdate(hvps.getWorkdate());
        cpgExceptionInf.setCpgdate(hvps.getCpgDate());
        cpgExceptionInf.setAmount(hvps.getAmt());
        cpgExceptionInf.setMsgId(hvps.getMsgId());
        cpgExceptionInf.setOrgSender(hvps.getOrgSnder());
        cpgExceptionInf.setOrgSenderDate(hvps.getOrgSndDate());
        cpgExceptionInf.setDrct(hvps.getDrct());
        cpgExceptionInf.setSndTime(hvps.getSndTime());
        cpgExceptionInf.setRcvTime(hvps.getRcvTime());
        // Every overload starts new exception records at status "00".
        cpgExceptionInf.setStatus("00");
        // The exception type is whatever the caller passes in; only the header overload fixes it
        // to a dictionary constant.
        cpgExceptionInf.setExceptionType(exceptionType);
        cpgExceptionInf.setProcCode(hvps.getProcCode());
        cpgExceptionInf.setRejectInfo(hvps.getRejeInfo());
        return cpgExceptionInf;
    }

    /**
     * Unlike the HVPS overload, brno and cpgdate are not read from the model; they come from the
     * map that getBrNoDate returns.
     */
    private CpgExceptionInf genCpgExceptionInf(BepsExceptionBizModel beps, String exceptionType) {
        CpgExceptionInf cpgExceptionInf = new CpgExceptionInf();
        String cpgDate = null;
        String brNo = null;
        // Called with the transaction id of the BEPS record, before any field of the new record is
        // set.
        Map<String, Object> brNoDate = cpgExceptionInfBizMapper.getBrNoDate(beps.getTxnId(), brNo, cpgDate);
        if (brNoDate != null) {
            brNo = (String) brNoDate.get("BRNO");
            cpgDate = (String) brNoDate.get("CPG_DATE");
        }
        cpgExceptionInf.setId(serviceUtil.genId("SYSM"));
        cpgExceptionInf.setTxnId(beps.getTxnId());
        cpgExceptionInf.setBrno(brNo);
        cpgExceptionInf.setSysCode("BEPS");
        cpgExceptionInf.setPkgNo(beps.getPkgNo());
        cpgExceptionInf.setWorkdate(beps.getWorkdate());
        cpgExceptionInf.setCpgdate(cpgDate);
        cpgExceptionInf.setAmount(beps.getAmt());
        cpgExceptionInf.setMsgId(beps.getMsgId());
        cpgExceptionInf.setOrgSender(beps.getOrgSnder());
        cpgExceptionInf.setOrgSenderDate(beps.getOrgSndDate());
        cpgExceptionInf.setDrct(beps.getDrct());
        cpgExceptionInf.setSndTime(beps.getSndTime());
        cpgExceptionInf.setRcvTime(beps.getRcvTime());
        cpgExceptionInf.setStatus("00");
        cpgExceptionInf.setExceptionType(exceptionType);
        cpgExceptionInf.setProcCode(beps.getProcCode());
        cpgExceptionInf.setRejectInfo(beps.getRejeInfo());
        // Only BEPS records get rsv1 set to "01".
        cpgExceptionInf.setRsv1("01");
        return cpgExceptionInf;
    }

    /**
     * Builds a record from the message header alone, with no transaction id or amount.
     */
    private CpgExceptionInf genCpgExceptionInf(CNAPS2_HEAD cnaps2_head) {
        CpgExceptionInf cpgExceptionInf = new CpgExceptionInf();

        cpgExceptionInf.setId(serviceUtil.genId("SYSM"));
        //HVPS前置无系统运营机构号 通过ORG_SENDER_SID 查
        cpgExceptionInf.setBrno(serviceUtil.getBrno(cnaps2_head.ORG_SENDER, cnaps2_head.ORG_SENDER_SID));
        // The sender SID becomes the system code here, instead of a fixed "HVPS" or "BEPS".
        cpgExceptionInf.setSysCode(cnaps2_head.ORG_SENDER_SID);
        cpgExceptionInf.setPkgNo(cnaps2_head.MSG_TYPE); //使用报文类型作为包号
        cpgExceptionInf.setWorkdate(serviceUtil.getWorkDate(cnaps2_head.ORG_SENDER, cnaps2_head.ORG_SENDER_SID));
        cpgExceptionInf.setMsgId(cnaps2_head.MSG_ID);
        cpgExceptionInf.setOrgSender(cnaps2_head.ORG_SENDER);
        cpgExceptionInf.setOrgSenderDate(cnaps2_head.ORG_SENDER_DATE);
        // Records from a header are always marked as received, with the current system time as
        // receive time.
        cpgExceptionInf.setDrct(Cnaps2Dict.DRCT_TYPE.RCV.value);
        cpgExceptionInf.setRcvTime(commUtils.getSysDateTime());
        cpgExceptionInf.setStatus("00");
        cpgExceptionInf.setExceptionType(Cnaps2Dict.EXCEPTION_TYPE.EXCEPTION_TYPE_11.value);
        return cpgExceptionInf;
    }

    /**
     * Setter injection fills commUtils, which the header overload depends on.
     */
    @Autowired
    public void setCommUtils(CommUtils commUtils) {
        this.commUtils = commUtils;
    }
}
