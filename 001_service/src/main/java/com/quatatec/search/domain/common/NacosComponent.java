/*
 * Exposes the spring.datasource URL, username and password as strings with Lombok getters,
 * injected once when the bean is created.
 */
package com.quatatec.search.domain.common;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 配置中心下发的查询库连接配置
 */
@Getter
@Component
public class NacosComponent {

    @Value("${spring.datasource.url}")
    private String url;

    @Value("${spring.datasource.username}")
    private String username;

    @Value("${spring.datasource.password}")
    private String password;
}
