/*
 * Handles one inward HVPS 111 message carried as JSON under the request's "data" key. execute
 * parses it, has insertCsCustTxn write a pending CsCustTxn row, and passes the returned id to
 * check, which submits a PRC-to-T24 inward STP check. The row id is the id of the Cp2Hvps111 row
 * found by the message's PKG_ID, which links the customer row and the check to that stored
 * message. updateHvps111 later sets a status and a non-STP type across the Cp2Hvps111, Cp2Txn and
 * CsCustTxn rows with that id.
 */
package com.melvavio.cs.busi.service.inward;

import com.alibaba.fastjson.JSON;
import com.melvavio.cnaps2.mapper.Cp2Hvps111Mapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.message.Hvps_111_001_01;
import com.melvavio.cnaps2.model.Cp2Hvps111;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.api.model.CheckRequest;
import com.melvavio.cs.busi.common.CloudResponse;
import com.melvavio.cs.busi.core.IBaseCoreService;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapper;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.dal.model.CsCustTxn;
import com.melvavio.cs.busi.dal.model.CsCustTxnExample;
import com.melvavio.cs.busi.utils.STPCheckHelperService;
import com.melvavio.cs.busi.utils.ServiceUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class Cnaps_hvps_111_t24_2000 implements IBaseCoreService {
    private static final Logger log = LoggerFactory
            .getLogger(Cnaps_hvps_111_t24_2000.class);
    @Resource
    private CsCustTxnMapper csCustTxnMapper;
    @Resource
    private CsCustTxnMapperExt csCustTxnMapperExt;
    @Resource
    private ServiceUtil serviceUtil;
    @Resource
    private Cp2Hvps111Mapper cp2Hvps111Mapper;
    @Resource
    private Cp2TxnMapper cp2TxnMapper  ;
    @Resource
    private STPCheckHelperService stpCheckHelperService;

    @Override
    public Map<String, Object> execute(Map<String, Object> request) {
        log.info("######### T24Txn2000  #########");
        // Only the message type is logged here, under the label "request data".
        log.info("request data{}", request.get("msgType"));
        Hvps_111_001_01 hvps111 =JSON.parseObject(request.get("data").toString(), Hvps_111_001_01.class);
        log.info("Convert JSON-formatted messages to message objects", hvps111);
        log.info("insertCsCustTxn");
        // The insert runs first, and its id becomes the core id of the check.
        String id = insertCsCustTxn(hvps111);

        log.info("use Check");
        check(hvps111, id);

        return CloudResponse.success();
    }

    private void check(Hvps_111_001_01 hvps111, String id) {
        // The keyword check scans all four free-text fields (MEMO, REMARKS, REMARKS2 and MEMO2)
        // together.
        CheckRequest request4InKeyword = CheckRequest.request4InKeyword(new String[]{hvps111.MEMO, hvps111.REMARKS, hvps111.REMARKS2, hvps111.MEMO2});
        CheckRequest request4InNRA = CheckRequest.request4InNRA(hvps111.PAYEE_ACTNO);
        CheckRequest request4InRefund = CheckRequest.request4InRefund(hvps111.BIZ_TYPE_CODE);
        CheckRequest request4OutBlackList = CheckRequest.request4InBlacklist(hvps111.PAYEE_ACTNO);

        // Unlike the BEPS handler, the message type for the check comes from the message header.
        CheckModel<Hvps_111_001_01> entry = new CheckModel.Builder().setSource(CheckModel.CHECK_SYS.PRC.value).setTarget(CheckModel.CHECK_SYS.T24.value).setDirection(CheckModel.CHECK_DIRECTION.INWARD.value)
                .setCoreId(id).setMsg(hvps111).setAmount(serviceUtil.amountInParse(hvps111.AMOUNT)).setMsgType(hvps111.CP2_HEAD.MSG_TYPE).setCheckRequestMap(stpCheckHelperService.setRequestParam(request4InKeyword, request4InNRA, request4InRefund, request4OutBlackList)).builder();
        stpCheckHelperService.sendCheck(entry);

    }

    /**
     * Loads all three rows and applies the changes before issuing any update. A missing row
     * therefore throws before anything is written. The Cp2Hvps111 row takes cp2Status, and the
     * other two rows take desc as their non-STP type.
     */
    public void updateHvps111(Hvps_111_001_01 hvps111,String desc,String cp2Status ){
        Cp2Hvps111 cp2Hvps111 = csCustTxnMapperExt.selectHvps111ByPkgId(hvps111.PKG_ID);
        cp2Hvps111.setStatus(cp2Status);

        Cp2Txn cp2Txn = csCustTxnMapperExt.selectTxnById(cp2Hvps111.getId());
        cp2Txn.setNstpType(desc);

        CsCustTxn csCustTxn = csCustTxnMapperExt.selectCustTxn(cp2Hvps111.getId());
        csCustTxn.setNstpType(desc);
        CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
        csCustTxnExample.createCriteria().andIdEqualTo(csCustTxn.getId());

        // Updates run in this order: the HVPS row in full by key, then the Cp2Txn row in full, and
        // finally the customer row, which is updated selectively by id.
        cp2Hvps111Mapper.updateByPrimaryKey(cp2Hvps111);
        cp2TxnMapper.updateByPrimaryKey(cp2Txn);
        csCustTxnMapper.updateByExampleSelective(csCustTxn, csCustTxnExample);

    }



    public String insertCsCustTxn(Hvps_111_001_01 hvps111) {
        CsCustTxn record = new CsCustTxn();
        // The id is taken from the Cp2Hvps111 row matched by PKG_ID, so an unknown package id
        // throws a NullPointerException before the insert.
        String id = csCustTxnMapperExt.selectHvps111ByPkgId(hvps111.PKG_ID).getId();

        record.setId(id);//从HVPS111根据映射获取
        record.setSysCode(Cnaps2Dict.SYS_CODE.HVPS.value);
        record.setBrno("BEJ");
        record.setSource(Cnaps2Dict.CS_SOURCE_TYPE.CPG.value);
        record.setTxndate(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        record.setWorkdate(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        record.setDrct(Cnaps2Dict.DRCT_TYPE.RCV.value);
        record.setPkgno(hvps111.CP2_HEAD.MSG_TYPE);
        record.setStatus(Cnaps2Dict.CS_CUST_TXN_STATUS.PENDING.value);
        record.setSndStBrno(hvps111.CP2_HEAD.ORG_SENDER);
        record.setRcvStBrno(hvps111.CP2_HEAD.ORG_RECVER);
        record.setPayerName(hvps111.PAYER_NAME);
        record.setPayerAddr(hvps111.PAYER_ADDR);
        record.setPayerActno(hvps111.PAYER_ACTNO);
        record.setPayerAccBrno(hvps111.PAYER_ACC_BRNO);
        // Besides account numbers, the payer and payee account branch names are stored, which the
        // BEPS record does not set.
        record.setPayerAccBrname(hvps111.PAYER_ACC_BRNAME);
        record.setPayerBrno(hvps111.PAYER_BRNO);
        record.setPayeeBrno(hvps111.PAYEE_BRNO);
        record.setPayeeName(hvps111.PAYEE_NAME);
        record.setPayeeAddr(hvps111.PAYEE_ADDR);
        record.setPayeeActno(hvps111.PAYEE_ACTNO);
        record.setPayeeAccBrno(hvps111.PAYEE_ACC_BRNO);
        record.setPayeeAccBrname(hvps111.PAYEE_ACC_BRNAME);
        record.setCurcd(hvps111.AMOUNT_CURCD);
        record.setAmount(serviceUtil.amountInParse(hvps111.AMOUNT));
        record.setBizTypeCode(hvps111.BIZ_TYPE_CODE);
        record.setBizCtgyCode(hvps111.BIZ_CTGY_CODE);
        // Remarks is the fixed text "remarks", not taken from the message's memo fields.
        record.setRemarks("remarks");
        record.setStpFlag("1");
        record.setNstpType(Cnaps2Dict.CS_CUST_TXN_NSTP_TYPE.PASS.value);
        // The edit time is the current time as fourteen digits; the dates above are the current
        // day as eight.
        record.setEdTime(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        csCustTxnMapper.insert(record);

        return id;
    }
}
