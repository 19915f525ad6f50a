/*
 * MyBatis-Plus service for SQL template records, looked up by business code.
 */
package com.quatatec.search.domain.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quatatec.search.domain.model.entity.SysTemplateSqlPO;

/**
 * <p>
 *  sql模板配置表
 服务类
 * </p>
 *
 */
public interface ISysTemplateSqlService extends IService<SysTemplateSqlPO> {

    SysTemplateSqlPO getReportSql(String taskCode);
}
