/*
 * Shared helpers used by the services. Fixed code tables map business category codes, transaction
 * types and package numbers to target codes or table names. Amount strings are converted to values
 * scaled by 100. Branch numbers and work dates are looked up through the CPG branch and organ
 * mappers, and lookups that find no row throw KeyNotFindException. Other helpers format today's
 * date, build ids from a database sequence, and turn a map of JSON-bearing values into typed
 * objects. The only state kept between calls is the lazily filled Sequence map.
 */
package com.melvavio.cs.busi.utils;

import com.alibaba.fastjson.JSON;
import com.melvavio.cnaps2.service.common.Cnaps2Dict;
import com.melvavio.cpg.mapper.CpgBranchMapper;
import com.melvavio.cpg.mapper.ext.CpgBranchOrganBizMapper;
import com.melvavio.cpg.mapper.ext.CpgOrganBizMapper;
import com.melvavio.cpg.model.CpgBranch;
import com.melvavio.cpg.model.CpgBranchOrgan;
import com.melvavio.cpg.model.CpgOrgan;
import com.melvavio.cs.busi.exception.KeyNotFindException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceUtil {

    @Autowired
    private CpgSequenceService cpgSequenceService;

    @Resource
    CpgBranchOrganBizMapper cpgBranchOrganBizMapper;

    @Resource
    CpgBranchMapper cpgBranchMapper;

    @Resource
    CpgOrganBizMapper cpgOrganBizMapper;


    @Resource
    CommUtils commUtils;

    /**
     * Only 02104 maps to ITBN; every other code, listed or not, maps to ITCN. A null code throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public String translateBizCtgyCode(String bizCtgyCode) {
        String translateCode = null;
        switch (bizCtgyCode) {
            case "02102":
            case "02103":
            case "02101":
            case "01300":
            case "02108":
                translateCode = "ITCN";
                break;
            case "02104":
                translateCode = "ITBN";
                break;
           default: translateCode = "ITCN";
        }
        return translateCode;
    }

    /**
     * Unlisted types have no default branch and return null; for example 02105 gives null while
     * 02103 gives A100.
     */
    public String convertBizCode(String txnType) {
        String translateCode = null;
        switch (txnType) {
            case "02102":
            case "02103":
                translateCode = "A100";
                break;
            case "02101":
                translateCode = "A108";
                break;
            case "01300":
                translateCode = "A101";
                break;
            case "02108":
                translateCode = "A105";
                break;
            case "02104":
                translateCode = "A112";
                break;
        }
        return translateCode;
    }


    /**
     * Only the two hvps packages have their own tables; any other package number maps to CP2_TXN.
     */
    public String mapTable(String pkgNo) {
        String table = null;
        switch (pkgNo){
            case "hvps.111.001.01" :
                table = "CP2_HVPS111";
                break;
            case "hvps.112.001.01" :
                table = "CP2_HVPS112";
                break;
            default: table = "CP2_TXN";
        }
        return table;
    }

    /**
     * Scales a decimal string by 100 by dropping the point or appending 00: 12.34 becomes 1234 and
     * 12 becomes 1200. The point form expects exactly two digits after the point.
     */
    public String amountInParseToString(String amount) {

        // Null or empty input returns null rather than zero.
        if (isBlank(amount))
            return null;

        if(amount.contains(".")){
            amount = amount.replace(".","");
        } else {
            amount = amount +"00";
        }
        return amount;
    }

    public Long amountInParse(String amount) {

        String amountFormat = amountInParseToString(amount);
        if (isBlank(amountFormat))
            return null;
        // Long.valueOf throws NumberFormatException if what remains is not a plain integer, for
        // example when a thousands separator is present.
        return Long.valueOf(amountFormat);
    }



    /**
     * Resolves a branch number for a bank code and system. No branch-organ row throws
     * KeyNotFindException, one row returns its brno, and several rows return the pre-brno of the
     * first row's branch.
     */
    public String getBrno(String bankCode, String sysType) {


        // 查找分支机构
        List<CpgBranchOrgan> list = cpgBranchOrganBizMapper.selectBySysType(bankCode, sysType);

        if (list.size() == 0) {
            throw new KeyNotFindException("bankCode:" + bankCode + " sysType:" + sysType);
        }
        if (list.size() == 1) {
            return list.get(0).getBrno();
        }

        // 查找上级BRNO
        CpgBranch cpgBranch = cpgBranchMapper.selectByPrimaryKey(list.get(0).getBrno());
        // The parent lookup also throws when the first row's branch record is missing.
        if (cpgBranch == null) {
            throw new KeyNotFindException("bankCode:" + bankCode + " sysType:" + sysType + " Brno: " + list.get(0).getBrno());
        }

        return cpgBranch.getPreBrno();
    }


    /**
     * The work date is the first eight characters of the package id. A blank id returns null, and
     * an id shorter than eight characters throws StringIndexOutOfBoundsException.
     */
    public String getWorkdateByPkgId(String pkgId){

        if(commUtils.isBlank(pkgId)){
            return null;
        }

        return pkgId.substring(0, 8);

    }


    public String getWorkDate(String bankCode, String sysType) {

        // CCMS takes the current system date from CommUtils; any other system reads the organ's
        // current system date and throws when no organ row exists.
        if (Cnaps2Dict.SYS_CODE.CCMS.value.equals(sysType)) {
            return commUtils.getSysDate();
        }


        // 查找Organ
        CpgOrgan cpgOrgan = cpgOrganBizMapper.selectBySysType(bankCode, sysType);
        if(null == cpgOrgan) {
            throw new KeyNotFindException("getWorkDate: not find, bankCode:" + bankCode + " sysType:" + sysType);
        }
        return cpgOrgan.getCurSysDate();
    }

    public boolean isBlank(String buffer) {
        return null == buffer || buffer.length() == 0;
    }


    public String genId(String sysCode) {

        // Joins the system code, today's date as yyyyMMdd and the value generated for the
        // cnaps2_id_seq sequence, so the id length depends on the code and the sequence value.
        return sysCode + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) +cpgSequenceService.gen("cnaps2_id_seq");
    }

    private String getEightRandom() {

        StringBuilder str = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 9; i++) {
            str.append(random.nextInt(10));
        }
        return str.toString();
    }


    protected final Object lock = new Object();

    protected Map<String, Sequence> map = new ConcurrentHashMap<>();

    /**
     * Creates one Sequence per business type on first request; the map is read again inside the
     * lock so that two callers which both missed do not each create one.
     */
    protected Sequence getSequence(String bussType) {

        Sequence sequence = map.get(bussType);
        if (null == sequence) {
            synchronized (lock) {
                sequence = map.get(bussType);
                if (null == sequence) {
                    sequence = new Sequence(bussType);
                    map.put(bussType, sequence);
                }
            }
        }

        return sequence;
    }




    public String getSysDate(String brno, String sysCode) {

        // The branch number is first mapped to its CNAPS bank code, and that bank's date for the
        // system code is returned.
        String bankcode = cpgBranchOrganBizMapper.getCnapsBrno(brno);
        return cpgBranchOrganBizMapper.getSysDate(bankcode, sysCode);
    }

    /**
     * 获取系统日期，格式为"yyyyMMdd"
     */
    public String getTxndate() {

        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }


    /**
     * 查询机构的CPG日期
     */
    public String getCpgdate(String brno) {

        return cpgBranchOrganBizMapper.getCpgdate(brno);
    }

    public String getCnapsStBrno(String payeeBrno) {
        return cpgBranchOrganBizMapper.getCnapsStBrno(payeeBrno);
    }




    /**
     * Counter state for one business type, held in the map under that type; current and max both
     * start at zero.
     */
    protected class Sequence {

        protected final Object lock = new Object();

        protected AtomicLong current = new AtomicLong(0);

        protected long max = 0;

        protected String format;

        protected String type;

        public Sequence(String type) {
            this.type = type;
        }
    }




    public String getWorkdata() {
        // Same result as getTxndate: today's date from the system clock, formatted as yyyyMMdd.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    /**
     * Parses each value's toString as JSON into clz and stores it under the same key in a new map.
     * A null value throws NullPointerException, and the keys must be Strings.
     */
    public static <T> Map<String, T> toResult(Map map, Class<T> clz) {

        Set<String> set = map.keySet();
        HashMap<String, T> res = new HashMap<>();
        for (String s : set) {
            res.put(s, JSON.parseObject(map.get(s).toString(), clz));

        }
        return res;
    }

}
