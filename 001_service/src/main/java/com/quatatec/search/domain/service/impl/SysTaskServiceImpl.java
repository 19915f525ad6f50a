/*
 * MyBatis-Plus service over the task table. Tasks are saved as given, found by code when valid and
 * at status 3, and updated in place. The update matches valid tasks by code, and by type when one
 * is given.
 */
package com.quatatec.search.domain.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.search.domain.mapper.SysTaskMapper;
import com.quatatec.search.domain.model.entity.SysTaskPO;
import com.quatatec.search.domain.service.ISysTaskService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 系统任务表
 服务实现类
 * </p>
 *
 */
@Service
public class SysTaskServiceImpl extends ServiceImpl<SysTaskMapper, SysTaskPO> implements ISysTaskService {


    @Override
    public void insertTask(SysTaskPO sysTaskPO) {
        this.save(sysTaskPO);
    }

    @Override
    public SysTaskPO getGroupTaskStatus(String taskCode) {
        LambdaQueryWrapper<SysTaskPO> query = new LambdaQueryWrapper<>();
        query.eq(SysTaskPO::getTaskCode, taskCode);
        query.eq(SysTaskPO::getValid, true);
        query.eq(SysTaskPO::getStatus,3);
        // With false, more than one match returns the first instead of throwing. No match gives
        // null.
        return this.getOne(query, false);
    }

    @Override
    public Boolean updateTask(SysTaskPO sysTaskPO) {
        LambdaQueryWrapper<SysTaskPO> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(SysTaskPO::getTaskCode, sysTaskPO.getTaskCode());
        queryWrapper.eq(SysTaskPO::getValid, true);
        // The type condition is applied only when the caller set a task type.
        queryWrapper.eq(sysTaskPO.getTaskType() != null, SysTaskPO::getTaskType, sysTaskPO.getTaskType());

        // Building a fresh entity copies over only these four fields. The code, type and other
        // columns of the matched rows are never written from the argument.
        SysTaskPO po = new SysTaskPO();
        po.setStartTime(sysTaskPO.getStartTime());
        po.setStatus(sysTaskPO.getStatus());
        po.setEndTime(sysTaskPO.getEndTime());
        po.setTotalRows(sysTaskPO.getTotalRows());

        return this.update(po, queryWrapper);
    }
}
