/*
 * Forwards the processing result of one stored transaction to T24 as a 1001 XML message. execute
 * reads a transaction id from the request's "data" entry and loads the matching Cp2Txn through
 * csCustMapper. genT24Data copies that row's category, core id, processing code and processing
 * info into a T24Txn1001, serializes it with Simple XML and prefixes an XML declaration. The text
 * is passed to it24CommSend, and a CloudResponse success map is returned.
 */
package com.melvavio.cs.busi.service.inward;

import com.melvavio.cnaps2.mapper.Cp2Saps604Mapper;
import com.melvavio.cnaps2.mapper.Cp2TxnMapper;
import com.melvavio.cnaps2.mapper.ext.CsCustMapper;
import com.melvavio.cnaps2.model.Cp2Txn;
import com.melvavio.cs.busi.common.CloudResponse;
import com.melvavio.cs.busi.core.IBaseCoreService;
import com.melvavio.cs.busi.core.msg.T24Txn1001;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapper;
import com.melvavio.cs.busi.dal.mapper.CsCustTxnMapperExt;
import com.melvavio.cs.busi.utils.STPCheckHelperService;
import com.melvavio.cs.comm.api.IT24CommSend;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.annotation.Resource;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class Cnaps_Saps_604_t24_1001 implements IBaseCoreService {
    private static final Logger log = LoggerFactory
            .getLogger(Cnaps_Saps_604_t24_1001.class);

    @Resource
    private CsCustTxnMapper csCustTxnMapper;
    @Resource
    private CsCustTxnMapperExt csCustTxnMapperExt;
    @Resource
    private Cp2Saps604Mapper cp2Saps604Mapper;
    @Resource
    private STPCheckHelperService stpCheckHelperService;
    @Resource
    private Cp2TxnMapper cp2TxnMapper;
    @Resource
    private CsCustMapper csCustMapper;
    @Resource
    private IT24CommSend it24CommSend;


    @Override
    public Map<String, Object> execute(Map<String, Object> request) {
        log.info("######### T24Txn1001  #########");
        log.info("request data:{}", request);
        log.info("request msgType:{}", request.get("msgType"));
        // The cast requires "data" to be a String holding the transaction id; any other type
        // throws ClassCastException here.
        String id = (String)request.get("data");

        // The row is passed straight to genT24Data, which calls its getters at once, so a missing
        // id surfaces there as a NullPointerException.
        Cp2Txn cp2Txn = csCustMapper.selectCp2Txn(id);
        String pkg1001 = genT24Data(cp2Txn);
        // The reply is built only after send returns, so an exception thrown by the send
        // propagates instead of a success response.
        it24CommSend.send(pkg1001);
           return CloudResponse.success();

    }
    public String genT24Data(Cp2Txn cp2Txn) {
        String xmlStr = null;
        T24Txn1001 t24Txn1001 = new T24Txn1001();
        // Code, source and branch are fixed literals; only the fields set below vary with the
        // stored transaction.
        t24Txn1001.setTxnCode("1001");
        t24Txn1001.setTxnType(cp2Txn.getBizCtgyCode());
        t24Txn1001.setSource("CPG");
        t24Txn1001.setBrNo("BEJ");
        // The core id fills both the sequence number and the CPG reference number.
        t24Txn1001.setSeqNo(cp2Txn.getCoreId());
        t24Txn1001.setCpgRefno(cp2Txn.getCoreId());
        // The processing code and processing info become the T24 status and rejection text.
        t24Txn1001.setProcStatus(cp2Txn.getProcCode());
        t24Txn1001.setRejectInfo(cp2Txn.getProcInfo());
        //序列化
        Serializer serializer = new Persister();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Persister writes the annotated object into the in-memory buffer as UTF-8, and
            // toString decodes it with that charset; a failure is printed and thrown on.
            serializer.write(t24Txn1001, baos);
            xmlStr = baos.toString("utf-8");

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // 添加 XML 声明
        xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xmlStr;
        log.info("转换后xmlStr=\n{}", xmlStr);
        return xmlStr;

    }





}
