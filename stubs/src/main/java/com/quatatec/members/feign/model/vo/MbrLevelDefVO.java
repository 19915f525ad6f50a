package com.quatatec.members.feign.model.vo;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the maker's members library: a member level with its downgrade conditions.
 */
@Data
public class MbrLevelDefVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mbrLevelDefCode;

    private Boolean downTotalConsumerStatus;

    private Integer downTotalConsumerMonthNum;

    private BigDecimal downTotalConsumerAmount;

    private Boolean downTotalFlightStatus;

    private Integer downTotalFlightMonthNum;

    private Integer downTotalFlightNumber;

    private Boolean downTotalIsAnd;
}
