/*
 * Request body that carries a query source and a list of groups, plus the creator's code and name;
 * Lombok supplies the accessors, a builder and both constructors.
 */
package com.quatatec.search.feign.model.BO;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GroupTotalParam {

    @ApiModelProperty("查询来源")
    @NotNull
    private String source;

    @ApiModelProperty("分组list")
    @NotNull
    private List<Map<String, String>> groupList;

    @ApiModelProperty("创建人code")
    private String userCode;

    @ApiModelProperty("创建人")
    private String userName;
}
