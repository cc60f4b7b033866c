/*
 * Receives an inward BEPS 121 batch whose JSON sits under the request's "data" key and handles
 * each TRANS_INFO entry in list order. For each entry, insertCsCustTxn writes a pending CsCustTxn
 * row whose id is the id of the Cp2Beps121 row with the same detail number. check then submits an
 * STP check for that entry under the same id. The insert runs before the check, so the check
 * refers to a row that already exists. updateBeps121 separately writes a status and a non-STP type
 * back to the Cp2Beps121, Cp2Txn and CsCustTxn rows that share that id.
 */
package com.melvavio.cs.busi.service.inward;

import com.alibaba.fastjson.JSON;
import com.melvavio.cnaps2.mapper.Cp2Beps121Mapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.message.Beps_121_001_01;
import com.melvavio.cnaps2.model.Cp2Beps121;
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
public class Cnaps_beps_121_t24_2000 implements IBaseCoreService {
    private static final Logger log = LoggerFactory
            .getLogger(Cnaps_beps_121_t24_2000.class);
    @Resource
    private CsCustTxnMapper csCustTxnMapper;
    @Resource
    private ServiceUtil serviceUtil;
    @Resource
    private Cp2Beps121Mapper cp2Beps121Mapper;
    @Resource
    private Cp2TxnMapper cp2TxnMapper;
    @Resource
    private CsCustTxnMapperExt csCustTxnMapperExt;
    @Resource
    private STPCheckHelperService stpCheckHelperService;

    @Override
    public Map<String, Object> execute(Map<String, Object> request) {
        log.info("######### T24Txn2000  #########");
        log.info("request data{}", request);
        log.info("request msyType", request.get("msgType"));
        // toString requires a non-null "data" entry, and fastjson maps the JSON onto the public
        // fields of Beps_121_001_01.
        Beps_121_001_01 beps121 =JSON.parseObject(request.get("data").toString(), Beps_121_001_01.class);
        log.info("Convert JSON-formatted messages to message objects", beps121);

        log.info("insert ");
        // Every entry gets its own insert and check. An empty list does neither, and success is
        // still returned.
        for (Beps_121_001_01.TRANS_INFO trans_info  :beps121 .TRANS_INFOS) {
            log.info("insertCsCustTxn ");
             String id = insertCsCustTxn(beps121,trans_info);

            log.info("use Check");
            check(trans_info,id);
        }

        return CloudResponse.success();
    }

    /**
     * Builds four checks for one entry: a keyword check on REMARK, an NRA check and a blacklist
     * check on the payee account, and a refund check on the business type code. These are bundled
     * with the entry, its amount and the core id into a PRC-to-T24 inward CheckModel.
     */
    private void check(Beps_121_001_01.TRANS_INFO trans_info, String id) {
        CheckRequest request4InKeyword = CheckRequest.request4InKeyword(new String[]{trans_info.REMARK});
        CheckRequest request4InNRA = CheckRequest.request4InNRA(trans_info.PAYEE_ACTNO);
        CheckRequest request4InRefund = CheckRequest.request4InRefund(trans_info.BIZ_TYPE_CODE);
        CheckRequest request4OutBlackList = CheckRequest.request4InBlacklist(trans_info.PAYEE_ACTNO);

        // The message type is the fixed literal for this format, not the value in the message
        // header.
        CheckModel<Beps_121_001_01.TRANS_INFO> entry = new CheckModel.Builder().setSource(CheckModel.CHECK_SYS.PRC.value).setTarget(CheckModel.CHECK_SYS.T24.value).setDirection(CheckModel.CHECK_DIRECTION.INWARD.value)
                .setCoreId(id).setMsg(trans_info).setAmount(serviceUtil.amountInParse(trans_info.AMOUNT)).setMsgType("beps.121.001.01").setCheckRequestMap(stpCheckHelperService.setRequestParam(request4InKeyword, request4InNRA, request4InRefund, request4OutBlackList)).builder();
        log.info("Check Begin");
        stpCheckHelperService.sendCheck(entry);
    }

    /**
     * Finds the Cp2Beps121 row by detail number and sets its status. It then sets desc as the
     * non-STP type on the Cp2Txn and CsCustTxn rows that share that row's id. Each row is written
     * right after it is changed, so a missing later row throws only after the earlier updates have
     * been issued.
     */
    public void updateBeps121(Beps_121_001_01.TRANS_INFO trans_info,String desc,String cp2Status ) {
        Cp2Beps121 cp2Beps121 = csCustTxnMapperExt.selectBeps121ByDtlNo(trans_info.DTL_NO);
        cp2Beps121.setStatus(cp2Status);
        // updateByPrimaryKey writes every column of the loaded row, including the new status.
        cp2Beps121Mapper.updateByPrimaryKey(cp2Beps121);

        Cp2Txn cp2Txn = csCustTxnMapperExt.selectTxnById(cp2Beps121.getId());
        cp2Txn.setNstpType(desc);
        cp2TxnMapper.updateByPrimaryKey(cp2Txn);

        CsCustTxn csCustTxn = csCustTxnMapperExt.selectCustTxn(cp2Beps121.getId());
        csCustTxn.setNstpType(desc);
        CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
        csCustTxnExample.createCriteria().andIdEqualTo(csCustTxn.getId());
        // The selective update, limited to this id, writes only the non-null fields of csCustTxn.
        csCustTxnMapper.updateByExampleSelective(csCustTxn, csCustTxnExample);

    }
    /**
     * Builds the customer transaction row for one entry and returns its id. The batch id comes
     * from the header's original sender and message id, while the row id comes from the Cp2Beps121
     * row matched by DTL_NO. A detail number with no matching row throws a NullPointerException
     * before anything is inserted.
     */
    public String insertCsCustTxn(Beps_121_001_01 beps121,Beps_121_001_01.TRANS_INFO trans_info) {

        String btid = csCustTxnMapperExt.queryIDbyMsgBtId(beps121.CP2_HEAD.ORG_SENDER_SID,beps121.CP2_HEAD.MSG_ID);
        CsCustTxn record = new CsCustTxn();
        String id = csCustTxnMapperExt.selectBeps121ByDtlNo(trans_info.DTL_NO).getId();
        record.setId(id);//从BEPS121报文根据映射获取
        record.setBtId(btid);
        record.setSysCode("BEPS");
        record.setBrno("BEJ");
        // The transaction date and work date are each the current day formatted as eight digits,
        // year then month then day.
        record.setTxndate(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        record.setWorkdate(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        record.setDrct(Cnaps2Dict.DRCT_TYPE.RCV.value);
        record.setSource(Cnaps2Dict.CS_SOURCE_TYPE.T24.value);
        record.setPkgno(beps121.CP2_HEAD.MSG_TYPE);
        // A new row starts as pending with STP flag "1" and the pass non-STP type; updateBeps121
        // later rewrites that type.
        record.setStatus(Cnaps2Dict.CS_CUST_TXN_STATUS.PENDING.value);
        record.setSndStBrno(beps121.CP2_HEAD.ORG_SENDER);
        record.setRcvStBrno(beps121.CP2_HEAD.ORG_RECVER);
        record.setPayerName(trans_info.PAYER_NAME);
        record.setPayerAddr(trans_info.PAYER_ADDR);
        record.setPayerActno(trans_info.PAYER_ACTNO);
        record.setPayerAccBrno(trans_info.PAYER_ACC_BRNO);
        record.setPayerBrno(trans_info.PAYER_BRNO);
        record.setPayeeBrno(trans_info.PAYEE_BRNO);
        record.setPayeeName(trans_info.PAYEE_NAME);
        record.setPayeeAddr(trans_info.PAYEE_ADDR);
        record.setPayeeActno(trans_info.PAYEE_ACTNO);
        record.setPayeeAccBrno(trans_info.PAYEE_ACC_BRNO);
        record.setCurcd(trans_info.AMOUNT_CURCD);
        // The amount goes through the same parser that check uses, so the stored amount and the
        // checked amount are derived the same way.
        record.setAmount(serviceUtil.amountInParse(trans_info.AMOUNT));
        record.setBizTypeCode(trans_info.BIZ_TYPE_CODE);
        record.setBizCtgyCode(trans_info.BIZ_CTGY_CODE);
        record.setStpFlag("1");
        record.setNstpType(Cnaps2Dict.CS_CUST_TXN_NSTP_TYPE.PASS.value);
        // The timestamp has fourteen digits: the date followed by hours, minutes and seconds.
        record.setEdTime(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        csCustTxnMapper.insert(record);

        return id;
    }
}
