/*
 * Request body that pairs a query source with a member level definition from another module's
 * feign model, plus the creator's code and name.
 */
package com.quatatec.search.feign.model.BO;

import com.quatatec.members.feign.model.vo.MbrLevelDefVO;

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
public class downgradeParam {

    @ApiModelProperty("查询来源")
    @NotNull
    private String source;

    @ApiModelProperty("降级等级VO")
    @NotNull
    private MbrLevelDefVO mbrLevelDefVO;

    @ApiModelProperty("创建人code")
    private String userCode;

    @ApiModelProperty("创建人")
    private String userName;
}
