/*
 * Maps one sys_template_sql row holding a SQL template whose {name} placeholders
 * SqlTemplateUtils.buildSql fills in.
 */
package com.quatatec.search.domain.model.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * sql模板配置表
 */
@Data
@TableName("sys_template_sql")
public class SysTemplateSqlPO {

    @TableId(type = IdType.AUTO)
    private Long id;

    private String businessCode;

    private Integer taskType;

    private String templateSql;

    private Boolean valid;
}
