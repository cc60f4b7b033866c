/*
 * Applies the outcome of an STP check to a beps.121.001.01 transaction. For each call the inner
 * Process locks the CP2 BEPS121 row and the Cp2Txn row with a for-update select and loads the
 * matching customer transaction. It then changes these in memory and writes them back. Inward
 * calls also return a T24 XML message built from the BEPS121 row, and outward calls return the
 * updated Cp2Txn. sendFail skips the locking and sets both statuses by core id.
 */
package com.melvavio.cs.busi.service.stp.ops.stpService;

import com.melvavio.cnaps2.mapper.Cp2Beps121Mapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.message.Beps_121_001_01;
import com.melvavio.cnaps2.model.Cp2Beps121;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cs.busi.api.model.CheckModel;
import com.melvavio.cs.busi.core.msg.T24Txn2000;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapper;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.dal.model.CsCustTxn;
import com.melvavio.cs.busi.dal.model.CsCustTxnExample;
import com.melvavio.cs.busi.service.stp.ops.STPCheckUtils;
import com.melvavio.cs.busi.utils.CSValidateUtil;
import com.melvavio.cs.busi.utils.CommUtils;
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
public class STPBeps121Service implements STPMsgService<Beps_121_001_01.TRANS_INFO> {

    private static final Logger log = LoggerFactory.getLogger(STPBeps121Service.class);
    /**
     * PKG_NO is returned by getMsgType and also written as the PkgNo of the T24 message.
     */
    protected final static String PKG_NO = "beps.121.001.01";
    private static final String TABLE = "CP2_BEPS121";

    @Resource
    public ServiceUtil serviceUtil;
    @Resource
    public Cp2TxnMapper cp2TxnMapper;
    @Resource
    public CSValidateUtil csValidateUtil;
    @Resource
    public CsCustTxnMapper csCustTxnMapper;
    @Resource
    public CsCustTxnMapperExt csCustTxnMapperExt;
    @Resource
    public Cp2Beps121Mapper cp2Beps121Mapper;
    @Autowired
    public FormatUtil formatUtil;
    @Autowired
    private CommUtils commUtils;

    @Override
    public String inward(CheckModel<Beps_121_001_01.TRANS_INFO> entry) {
        // The constructor takes the row locks, so the updates and the XML build below all work on
        // the locked rows.
        Process process = new Process(entry);
        process.updateInward();
        return process.genT24Data();
    }

    @Override
    public Cp2Txn outward(CheckModel<Beps_121_001_01.TRANS_INFO> entry) {
        Process process = new Process(entry);
        process.updateOutward();
        return process.getCp2Txn();
    }

    @Override
    public void sendFail(CheckModel entry) {
        // 更新交易状态和客户交易状态为发送失败
        csCustTxnMapperExt.updateTxnStatusById(entry.getCoreId(),SEND_FAIL);
        csCustTxnMapperExt.updateCustTxnStatusById(entry.getCoreId(),SEND_FAIL);
    }

    @Override
    public String getMsgType() {
        return PKG_NO;
    }


    /**
     * Holds one call's state: the entry, its core id and the three rows loaded in the constructor,
     * which the update and XML methods then change and write.
     */
    private class Process {
        CheckModel<Beps_121_001_01.TRANS_INFO> entry;
        private String id;
        private Cp2Beps121 cp2Beps121;
        private Cp2Txn cp2Txn;
        private CsCustTxn csCustTxn;

        public Process(CheckModel<Beps_121_001_01.TRANS_INFO> entry) {
            this.entry = entry;
            // id must be set first because both lock methods read it through getId().
            this.id = entry.getCoreId();
            this.cp2Beps121 = lockCp2Beps121();
            this.cp2Txn = lockCp2Txn();
            // The customer transaction is found by the BEPS121 row's id, so that row must already
            // be loaded; it may be null, and every update path checks for that.
            csCustTxn = csCustTxnMapperExt.selectCustTxn(cp2Beps121.getId());
        }

        public String getId() {
            return id;
        }

        public Cp2Txn getCp2Txn() {
            return cp2Txn;
        }

        /**
         * The Cp2Txn status is always set, while NSTP fields and the customer transaction are left
         * alone for a focus send; the Cp2Txn is written once after its fields are set.
         */
        public void updateInward() {

            cp2Txn.setStatus(entry.getTxnStatus());

            //聚焦送审 不更新 nstp_type和NSTP_REMARKS
            if (!STPCheckUtils.isFocusSend(entry.getEnableCheck())) {
                cp2Txn.setNstpType(entry.getCheckCode());
                cp2Txn.setNstpRemarks(entry.getCheckRemark());
            }

            updateCp2Txn();

            if (null != csCustTxn) {
                //聚焦送审 不更新CS_CUST_TXN.STATUS 与NSTP_TYPE
                if (!STPCheckUtils.isFocusSend(entry.getEnableCheck())) {
                    csCustTxn.setStatus(entry.getTxnStatus());
                    csCustTxn.setNstpType(entry.getCheckCode());
                    updateCsCustTxn();
                }
            }
        }

        /**
         * Example: a SUCCESS check code with status CS_QUEUE changes only the Cp2Txn status, and
         * any other SUCCESS status also sets the BEPS121 status and Cp2Txn comStatus to PACK. A
         * non-SUCCESS code changes only the Cp2Txn status and never writes the BEPS121 row.
         */
        public void updateOutward() {
            if (Cnaps2Dict.NSTP_TYPE.SUCCESS.value.equals(entry.getCheckCode())) {
                if (Cnaps2Dict.CP2_STATUS.CS_QUEUE.value.equals(entry.getTxnStatus())) {
                    cp2Txn.setStatus(entry.getTxnStatus());
                } else {
                    cp2Beps121.setStatus(Cnaps2Dict.COM_STATUS.PACK.value);
                    cp2Txn.setStatus(entry.getTxnStatus());
                    cp2Txn.setComStatus(Cnaps2Dict.COM_STATUS.PACK.value);
                }
                // The BEPS121 row is written on both success paths, even when its status was not
                // changed.
                updateBeps121();
                if (null != csCustTxn) {
                    if (!STPCheckUtils.isFocusSend(entry.getEnableCheck())) {
                        csCustTxn.setStatus(entry.getTxnStatus());
                        csCustTxn.setNstpType(entry.getCheckCode());
                        updateCsCustTxn();
                    }
                }
            } else {
                cp2Txn.setStatus(entry.getTxnStatus());
                if (null != csCustTxn) {
                    //聚焦送审 不更新CS_CUST_TXN.STATUS 与NSTP_TYPE
                    if (!STPCheckUtils.isFocusSend(entry.getEnableCheck())) {
                        csCustTxn.setStatus(entry.getTxnStatus());
                        csCustTxn.setNstpType(entry.getCheckCode());
                        updateCsCustTxn();
                    }
                }
            }
            //聚焦送审 不更新 NSTP_TYPE/ NSTP_REMARKS
            if (!STPCheckUtils.isFocusSend(entry.getEnableCheck())) {
                cp2Txn.setNstpType(entry.getCheckCode());
                cp2Txn.setNstpRemarks(entry.getCheckRemark());
            }
            updateCp2Txn();
        }

        private void updateBeps121() {
            // updateByPrimaryKey writes every column of the row; the affected-row count is passed
            // to csValidateUtil.update.
            csValidateUtil.update(cp2Beps121Mapper.updateByPrimaryKey(cp2Beps121));
        }


        private void updateCp2Txn() {
            csValidateUtil.update(cp2TxnMapper.updateByPrimaryKey(cp2Txn));
        }

        private void updateCsCustTxn() {
            CsCustTxnExample csCustTxnExample = new CsCustTxnExample();
            // Only non-null fields of csCustTxn are written, matched by the core id.
            csCustTxnExample.createCriteria().andIdEqualTo(getId());
            csValidateUtil.update(csCustTxnMapper.updateByExampleSelective(csCustTxn, csCustTxnExample));
        }

        protected Cp2Beps121 lockCp2Beps121() {
            // The select uses Lock.forUpdate, so the row stays locked for the surrounding
            // transaction; the result goes through csValidateUtil.orgFind.
            return csValidateUtil.orgFind(cp2Beps121Mapper.selectByPrimaryKey(getId(), Lock.forUpdate));
        }

        protected Cp2Txn lockCp2Txn() {
            return csValidateUtil.orgFind(cp2TxnMapper.selectByPrimaryKey(getId(), Lock.forUpdate));
        }

        /**
         * Fills a T24Txn2000 from the locked BEPS121 row and lookups, serializes it with the
         * Simple XML Persister and prepends an XML declaration.
         */
        public String genT24Data() {
            log.debug("---> 组装T24报文");
            String xmlStr = null;
            T24Txn2000 t24Txn2000 = new T24Txn2000();
            t24Txn2000.setTxnType(cp2Beps121.getBizTypeCode());
            t24Txn2000.setTxnCode("2000");
            t24Txn2000.setSource("CPG");
            t24Txn2000.setBrNo("BEJ");
            t24Txn2000.setSeqNo(this.id);
            t24Txn2000.setCpgRefno(this.id);
            t24Txn2000.setPkgId(cp2Beps121.getPkgId());
            t24Txn2000.setPkgNo(PKG_NO);
            // The work date is the first eight characters of pkgId, so a pkgId shorter than eight
            // characters throws StringIndexOutOfBoundsException.
            t24Txn2000.setWorkdate(cp2Beps121.getPkgId().substring(0, 8));
            // The sender time takes two lookups: first a btId by the BEPS121 id, then the send
            // datetime by that btId.
            String btId = csCustTxnMapperExt.selectBtId(cp2Beps121.getId());
            t24Txn2000.setSenderDatetime(csCustTxnMapperExt.selectSendDatetime(btId));
            t24Txn2000.setE2eId(cp2Beps121.getId());
            t24Txn2000.setAmount(cp2Beps121.getAmount());
            t24Txn2000.setDownstreamTxnType(serviceUtil.translateBizCtgyCode(cp2Beps121.getBizCtgyCode()));
            t24Txn2000.setCurcd(cp2Beps121.getCurcd());
            t24Txn2000.setPayerName(cp2Beps121.getPayerName());
            t24Txn2000.setPayerAddr(cp2Beps121.getPayerAddr());
            t24Txn2000.setPayerActno(cp2Beps121.getPayerActno());
            t24Txn2000.setPayerAccBrno(cp2Beps121.getPayerAccBrno());
            t24Txn2000.setPayerAccBrname(csCustTxnMapperExt.selectName(cp2Beps121.getPayerAccBrno()));
            t24Txn2000.setPayeeName(cp2Beps121.getPayeeName());
            t24Txn2000.setPayeeActno(cp2Beps121.getPayeeActno());
            t24Txn2000.setPayeeAccBrno(cp2Beps121.getPayeeAccBrno());
            t24Txn2000.setPayeeAccBrname(csCustTxnMapperExt.selectName(cp2Beps121.getPayeeAccBrno()));
            t24Txn2000.setCdIndicator("DBIT");
            // A null remark is replaced by the placeholder text.
            t24Txn2000.setRemarks(cp2Beps121.getRemark() == null ? "C.Remarks" : cp2Beps121.getRemark());
            t24Txn2000.setRemarks2("C.Remarks2");
            t24Txn2000.setMemo("C.Memo");
            t24Txn2000.setMemo2("C.Memo2");
            Serializer serializer = new Persister();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // If writing fails, the stack trace is printed and the failure is thrown on.
            try {
                serializer.write(t24Txn2000, baos);
                xmlStr = baos.toString("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xmlStr;
            log.info("转换后xmlStr=\n{}", xmlStr);
            return xmlStr;
        }

    }

}
