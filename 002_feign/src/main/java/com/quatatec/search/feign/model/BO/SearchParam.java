/*
 * Request body for running an SQL statement under a query source and batch code, with optional
 * paging by page size and number, a last-seen maximum ID, and an optional total count.
 */
package com.quatatec.search.feign.model.BO;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SearchParam {

    @ApiModelProperty("查询来源")
    @NotNull
    private String source;

    @ApiModelProperty("执行SQL")
    @NotNull
    private String executeSQL;

    @ApiModelProperty("查询批次code")
    @NotNull
    private String queryBatchCode;

    @ApiModelProperty("上次查询最大ID")
    private Long lastMaxID;

    /**
     * When the builder does not set this field, it defaults to false; the all-args constructor
     * takes whatever value is passed, including null.
     */
    @ApiModelProperty("是否分页")
    @Builder.Default
    private Boolean isPaging = false;

    @ApiModelProperty("每页条数")
    private Integer pageSize;

    @ApiModelProperty("当前页码")
    private Integer pageNum;

    /**
     * This field has the same builder default of false as isPaging.
     */
    @ApiModelProperty("是否统计总数")
    @Builder.Default
    private Boolean isCountTotal = false;

    @ApiModelProperty("创建人code")
    private String userCode;

    @ApiModelProperty("创建人")
    private String userName;
}
