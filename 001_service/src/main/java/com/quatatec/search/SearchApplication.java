/*
 * Starts the Spring Boot service and registers every MyBatis mapper interface in the domain mapper
 * package, including the task and template mappers.
 */
package com.quatatec.search;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@MapperScan("com.quatatec.search.domain.mapper")
public class SearchApplication {

    public static void main(String[] args) {
        SpringApplication.run(SearchApplication.class, args);
    }
}
