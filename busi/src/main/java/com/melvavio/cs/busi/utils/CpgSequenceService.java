/*
 * Hands out the next value of a named MariaDB sequence (e.g. cnaps2_id_seq, see db/schema.sql).
 */
package com.melvavio.cs.busi.utils;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class CpgSequenceService {

    @Resource
    private JdbcTemplate jdbcTemplate;

    public long gen(String name) {
        // A sequence name is an identifier, which JDBC cannot bind as a parameter; callers pass
        // fixed names only.
        return jdbcTemplate.queryForObject("SELECT NEXTVAL(" + name + ")", Long.class);
    }
}
