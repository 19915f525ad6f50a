package com.quatatec.members.feign.model.vo;

import lombok.Data;

import java.io.Serializable;

/**
 * Stand-in for the maker's members library: a member as a group search returns it.
 */
@Data
public class MbrMembersVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long mbrMemberId;

    private String mbrMembersCode;
}
