create table if not exists sys_task (
    id bigint auto_increment primary key,
    task_code varchar(128),
    task_type int,
    task_name varchar(128),
    query_sql text,
    status int,
    start_time timestamp,
    end_time timestamp,
    total_rows bigint,
    create_user_code varchar(64),
    create_user_name varchar(64),
    remark varchar(255),
    valid boolean
);

create table if not exists sys_template_sql (
    id bigint auto_increment primary key,
    business_code varchar(64),
    task_type int,
    template_sql text,
    valid boolean
);

create table if not exists t_mbr_consume_behavior (
    mbr_id bigint,
    mbr_member_id bigint,
    mbr_members_code varchar(64)
);

create table if not exists t_calc_members_temp_group (
    search_day varchar(8),
    query_batch_id varchar(64),
    mbr_member_id bigint,
    mbr_members_code varchar(64)
);

create schema if not exists crm;

create table if not exists crm.t_calc_members_downgrade_results (
    calculation_date varchar(8),
    mbr_level_def_code varchar(64),
    mbr_id bigint,
    mbr_members_code varchar(64),
    scanning_status int default 0
);

create table if not exists crm.t_wrbk_members_downgrade_results (
    mbr_id bigint,
    mbr_members_code varchar(64),
    mbr_level_def_code varchar(64),
    scanning_status int,
    calculation_date varchar(8)
);
