/*
 * Request body naming a report by code, with an optional time window, a querying user and the
 * report data as one JSON string; it has no builder, so it is created through constructors or
 * setters.
 */
package com.quatatec.search.feign.model.BO;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ReportParam {

    @ApiModelProperty("报表code")
    @NotNull
    private String reportCode;

    /**
     * Start and end times are plain strings, and nothing here checks their format or that start
     * comes before end.
     */
    @ApiModelProperty("开始时间")
    private String startTime;

    @ApiModelProperty("结束时间")
    private String endTime;

    @ApiModelProperty("查询人")
    private String queryUserCode;

    @ApiModelProperty("数据json")
    @NotNull
    private String dataJSON;
}
