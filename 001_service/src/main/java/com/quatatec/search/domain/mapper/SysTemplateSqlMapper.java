/*
 * MyBatis-Plus mapper for sys_template_sql rows; all CRUD comes from BaseMapper, picked up by the
 * application's mapper scan.
 */
package com.quatatec.search.domain.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quatatec.search.domain.model.entity.SysTemplateSqlPO;

public interface SysTemplateSqlMapper extends BaseMapper<SysTemplateSqlPO> {
}
