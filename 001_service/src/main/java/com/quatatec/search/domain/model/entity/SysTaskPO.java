/*
 * Maps one sys_task row with Lombok accessors. The camel-case fields meet snake-case columns, as
 * the test's reads of task_code, total_rows and end_time show.
 */
package com.quatatec.search.domain.model.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 系统任务表
 */
@Data
@TableName("sys_task")
public class SysTaskPO {

    /**
     * Filled from the database's auto-increment on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String taskCode;

    private Integer taskType;

    private String taskName;

    private String querySql;

    private Integer status;

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    private Long totalRows;

    private String createUserCode;

    private String createUserName;

    private String remark;

    private Boolean valid;
}
