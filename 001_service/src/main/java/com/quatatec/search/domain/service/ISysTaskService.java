/*
 * MyBatis-Plus service for task records: insert one, find a successful task by code, and update a
 * task's progress.
 */
package com.quatatec.search.domain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.search.domain.model.entity.SysTaskPO;

/**
 * <p>
 * 系统任务表
 服务类
 * </p>
 *
 */
public interface ISysTaskService extends IService<SysTaskPO> {

    void insertTask(SysTaskPO sysTaskPO);

    SysTaskPO getGroupTaskStatus(String taskCode);

    Boolean updateTask(SysTaskPO entity);

}
