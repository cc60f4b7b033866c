package com.melvavio.base.common.api.model;

import lombok.Data;

/**
 * Page request: rows [offset, offset + pageSize) of a query.
 */
@Data
public class PageInfo {
    private int offset;
    private int pageSize;
}
