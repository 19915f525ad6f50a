/*
 * Serializable result object that pairs a group code with a Long total and a Long calculation
 * duration; Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package com.quatatec.search.feign.model.VO;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class GroupTotalVO implements Serializable {
    private static final long serialVersionUID = 1L;
    @ApiModelProperty(value = "计算时长")
    private Long calculationDuration;
    @ApiModelProperty(value = "查询总数")
    private Long total;
    @ApiModelProperty(value = "分组code")
    private String groupCode;
}
