/*
 * A resolved branch and whether it came from the asked bank code (false = fallback).
 */
package com.melvavio.cs.busi.dal.model;

import lombok.Data;

@Data
public class BrnoAndQueryResult {
    private String brno;
    private boolean querySuccess;
}
