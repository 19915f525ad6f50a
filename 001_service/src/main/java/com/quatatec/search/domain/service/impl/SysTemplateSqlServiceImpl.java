/*
 * MyBatis-Plus service that finds the valid SQL template of task type 2 whose business code equals
 * the given code.
 */
package com.quatatec.search.domain.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.search.domain.mapper.SysTemplateSqlMapper;
import com.quatatec.search.domain.model.entity.SysTemplateSqlPO;
import com.quatatec.search.domain.service.ISysTemplateSqlService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  sql模板配置表
 服务实现类
 * </p>
 *
 */
@Service
public class SysTemplateSqlServiceImpl extends ServiceImpl<SysTemplateSqlMapper, SysTemplateSqlPO> implements ISysTemplateSqlService {

    @Override
    public SysTemplateSqlPO getReportSql(String reportCode){
        LambdaQueryWrapper<SysTemplateSqlPO> query = new LambdaQueryWrapper<>();
        query.eq(SysTemplateSqlPO::getBusinessCode, reportCode);
        query.eq(SysTemplateSqlPO::getValid, true);
        query.eq(SysTemplateSqlPO::getTaskType, 2);
        // The single-argument getOne throws when more than one row matches and returns null when
        // none does.
        return this.getOne(query);
    }
}
