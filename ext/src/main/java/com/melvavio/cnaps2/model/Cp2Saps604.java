/*
 * Row of CP2_SAPS604: one saps.604 notice, sharing its id with CP2_TXN.CORE_ID.
 */
package com.melvavio.cnaps2.model;

import lombok.Data;

@Data
public class Cp2Saps604 {
    private String id;
}
