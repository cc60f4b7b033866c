/*
 * Handles an inbound saps.604.001.01 message for a transaction already on record. inward builds a
 * Process, which row-locks the Cp2Txn for the message's core id and loads the matching customer
 * transaction. It then writes the check outcome to both records and returns a T24 1001 XML notice
 * built from the message's processing status and reject information. sendFail marks both records
 * for that core id with SEND_FAIL, and outward does no work for this message type and returns
 * null.
 */
package com.melvavio.cs.busi.service.stp.ops.stpService;

import com.melvavio.cnaps2.mapper.Cp2Saps604Mapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.message.Saps_604_001_01;
import com.melvavio.cnaps2.model.Cp2Saps604;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.core.msg.T24Txn1001;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapper;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.dal.model.CsCustTxn;
import com.melvavio.cs.busi.dal.model.CsCustTxnExample;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;
import com.melvavio.cs.busi.utils.CSValidateUtil;
import com.melvavio.cs.busi.utils.FormatUtil;
import com.melvavio.cs.busi.utils.ServiceUtil;
import com.melvavio.mybatis.ext.plugin.Lock;

import java.io.ByteArrayOutputStream;

import javax.annotation.Resource;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class STPSaps604Service implements STPMsgService<Saps_604_001_01> {

    private static final Logger log = LoggerFactory.getLogger(STPSaps604Service.class);

    /**
     * Returned by getMsgType as the message type this service handles.
     */
    protected final static String PKG_NO = "saps.604.001.01";

    @Resource
    private ServiceUtil serviceUtil;

    @Resource
    private Cp2TxnMapper cp2TxnMapper;

    @Resource
    private CSValidateUtil csValidateUtil;

    @Resource
    private CsCustTxnMapper csCustTxnMapper;

    @Resource
    private CsCustTxnMapperExt csCustTxnMapperExt;

    @Resource
    private Cp2Saps604Mapper cp2Saps604Mapper;

    @Autowired
    public FormatUtil formatUtil;

    @Override
    public String inward(CheckModel<Saps_604_001_01> entry) {
        // The Process constructor already reads and locks the records, so updateInward and
        // genT24Data work on that loaded state, and the database updates run before the XML is
        // built.
        STPSaps604Service.Process process = this.new Process(entry);
        process.updateInward();
        String xmlStr = process.genT24Data();
        return xmlStr;
    }

    @Override
    public Cp2Txn outward(CheckModel<Saps_604_001_01> entry) {
        return null;
    }

    @Override
    public void sendFail(CheckModel entry) {
        // Both updates are keyed by the core id; the transaction status is written first, then the
        // customer transaction status.
        csCustTxnMapperExt.updateTxnStatusById(entry.getCoreId(), SEND_FAIL);
        csCustTxnMapperExt.updateCustTxnStatusById(entry.getCoreId(), SEND_FAIL);
    }

    @Override
    public String getMsgType() {
        return PKG_NO;
    }

    /**
     * Holds the state for one inbound 604 message: the message, its core id and the two records
     * loaded at construction, shared by updateInward and genT24Data.
     */
    private class Process {

        CheckModel<Saps_604_001_01> entry;

        private Saps_604_001_01 saps604;

        private String id;

        private Cp2Txn cp2Txn;

        private CsCustTxn csCustTxn;

        public Process(CheckModel<Saps_604_001_01> entry) {
            this.entry = entry;
            // The id is assigned before lockCp2Txn runs because that lookup reads it through
            // getId.
            this.id = entry.getCoreId();
            this.saps604 = entry.getMsg();
            // Read with Lock.forUpdate, which requests a row lock on the transaction before it is
            // changed.
            this.cp2Txn = this.lockCp2Txn();
            // May be null, in which case updateInward leaves the customer record alone.
            this.csCustTxn = csCustTxnMapperExt.selectCustTxn(this.getId());

        }

        public String getId() {
            return id;
        }

        public Cp2Txn getCp2Txn() {
            return cp2Txn;
        }

        private void updateInward() {
            // Status is always copied, but the check code and remark are copied only when the
            // check is not a focus send, so a focus send keeps the earlier NSTP values.
            this.cp2Txn.setStatus(this.entry.getTxnStatus());
            if (!STPCheckUtils.isFocusSend(this.entry.getEnableCheck())) {
                this.cp2Txn.setNstpType(this.entry.getCheckCode());
                this.cp2Txn.setNstpRemarks(this.entry.getCheckRemark());
            }

            this.updateCp2Txn();
            // The customer record is written only when it exists and the check is not a focus
            // send; otherwise only Cp2Txn is updated.
            if (null != this.csCustTxn) {
                if (!STPCheckUtils.isFocusSend(this.entry.getEnableCheck())) {

                    this.csCustTxn.setStatus(this.entry.getTxnStatus());
                    this.csCustTxn.setNstpType(this.entry.getCheckCode());
                    this.updateCsCustTxn();
                }

            }
        }

        private void updateCp2Txn() {
            // updateByPrimaryKey writes every column of the loaded row, so fields read in the
            // constructor go back unchanged apart from those set in updateInward.
            csValidateUtil.update(cp2TxnMapper.updateByPrimaryKey(this.cp2Txn));
        }

        private void updateCsCustTxn() {
            CsCustTxnExample example = new CsCustTxnExample();
            example.createCriteria().andIdEqualTo(this.csCustTxn.getId());
            // Selective update matched on the record's id, writing only the non-null fields of
            // csCustTxn.
            csValidateUtil.update(csCustTxnMapper.updateByExampleSelective(this.csCustTxn, example));
        }

        protected Cp2Saps604 lockCp2Saps604() {
            return csValidateUtil.orgFind(cp2Saps604Mapper.selectByPrimaryKey(this.getId(), Lock.forUpdate));
        }

        protected Cp2Txn lockCp2Txn() {
            return csValidateUtil.orgFind(cp2TxnMapper.selectByPrimaryKey(this.getId(), Lock.forUpdate));
        }

        public String genT24Data() {
            String xmlStr = null;
            T24Txn1001 t24Txn1001 = new T24Txn1001();
            // Fixed header values for the T24 1001 message; seqNo and cpgRefno both carry the core
            // id.
            t24Txn1001.setTxnCode("1001");
            // The transaction type comes from a separate lookup by core id rather than from the
            // loaded records.
            t24Txn1001.setTxnType(csCustTxnMapper.selectTxnType(id));
            t24Txn1001.setSource("CPG");
            t24Txn1001.setBrNo("BEJ");
            t24Txn1001.setSeqNo(id);
            t24Txn1001.setCpgRefno(id);
            t24Txn1001.setProcStatus(saps604.TNPCPRCINF.PROC_STATUS);
            // When the message carries no reject info, the literal C.reject is sent instead.
            t24Txn1001.setRejectInfo(saps604.TNPCPRCINF.REJECT_INFO == null ? "C.reject" : saps604.TNPCPRCINF.REJECT_INFO);
            Serializer serializer = new Persister();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                // Simple XML writes the object into the byte buffer; on an exception the stack
                // trace is printed and the exception is thrown on.
                serializer.write(t24Txn1001, baos);
                xmlStr = baos.toString("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            // A declaration naming utf-8 is prepended to the serialized body before logging and
            // returning it.
            xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xmlStr;
            log.info("转换后xmlStr=\n{}", xmlStr);
            return xmlStr;

        }

    }
}
