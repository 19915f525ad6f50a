/*
 * Serializable value object with a JSON string that has Lombok getters and setters, plus an SQL
 * string and a Boolean field.
 */
package com.quatatec.search.feign.model.VO;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

public class SearchVO implements Serializable {
    private static final long serialVersionUID = 1L;
    @Getter
    @Setter
    private String json;

    private String executeSQL;

    private Boolean doYouCount;
}
